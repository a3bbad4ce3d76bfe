/*
 * Binding callback that connects Radio106857 to the audio player service. On connect it stores the
 * service, refreshes the playback UI and restarts the blinking time display if playback is paused.
 * It then reconciles the screen's playlist with the service's and runs any pending playback
 * restore. On disconnect it only clears serviceBound.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioPlayerConnection implements ServiceConnection {
    final Radio106857 radio;
    
    RadioPlayerConnection(Radio106857 r) {
        radio = r;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // Requires the binder to be a ServiceBinder that wraps an AudioService.
        radio.audioService = (AudioService) ((ServiceBinder) service)
                .getService();
        radio.serviceBound = true;
        Radio106857.isSeekBarEnabled();
        radio.updatePlaybackUi();

        if (radio.audioService != null && radio.isServicePlaying()) {
            // The time blinks only when paused; while playing, the ticker keeps it
            // current.
            if (radio.audioService.getPlaybackState() == PlaybackState.Paused) {
                Radio106857.startControlsFader(radio);
            }
        }

        // Playlist handoff has three outcomes: a service with no playlist or an empty one takes
        // this playlist; a matching playlist replaces the local one so both share the service's
        // instance; a different non-empty playlist is left alone on both sides.
        if (radio.playlist != null && radio.audioService != null) {
            final Playlist servicePlaylist = radio.audioService.getPlaylist();

            // If the service holds no playlist, or an empty one, it takes this one, with
            // auto-resume off.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106857.isCacheEnabled());
            } else if (radio.playlist.isSamePlaylist(servicePlaylist)) {
                // The adapter is pointed at the same instance, so the list shows the object the
                // service updates.
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106857.isCacheEnabled());
                Radio106857.isCacheEnabled();
                final PlaylistAdapter playAdapter = (PlaylistAdapter) radio
                        .getListAdapter();

                if (playAdapter != null) {
                    playAdapter.setPlaylist(servicePlaylist);
                }
            }
            Radio106857.isCacheEnabled();

            // Reached only when both the playlist and the service are present. The flag is cleared
            // right after, so one request starts playback once.
            if (radio.restorePlaybackPending) {
                Radio106857.playFirstTrack(radio);
                Radio106857.clearRestorePlaybackPending(radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // audioService keeps its reference; only the flag changes.
        radio.serviceBound = false;
    }
}
