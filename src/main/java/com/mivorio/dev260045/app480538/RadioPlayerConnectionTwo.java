/*
 * Binding callback that connects Radio106862 to the audio player service. On connect it stores the
 * service, refreshes the playback UI and starts the frosting effect if playback of this playlist
 * is paused. It then reconciles the playlists and, if a sync is pending, plays the first track. On
 * disconnect it only clears serviceBound.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioPlayerConnectionTwo implements ServiceConnection {
    final Radio106862 radio;
    
    RadioPlayerConnectionTwo(Radio106862 r) {
        radio = r;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // Requires the binder to be a ServiceBinder that wraps an AudioService.
        radio.audioService = (AudioService) ((ServiceBinder) service)
                .getService();
        radio.serviceBound = true;
        Radio106862.getLogTag();
        radio.refreshPlaybackUi();

        if (radio.audioService != null && radio.isPlayingThisPlaylist()) {
            // The time blinks only when paused; while playing, the ticker keeps it
            // current.
            if (radio.audioService.getPlaybackState() == PlaybackState.Paused) {
                radio.frosting.start();
            }
        }

        // Playlist handoff has three outcomes: an empty service adopts this playlist; a matching
        // one replaces the local copy so both sides share the service's instance; a different
        // non-empty one is not touched.
        if (radio.playlist != null && radio.audioService != null) {
            final Playlist servicePlaylist = radio.audioService.getPlaylist();

            // If the service holds no playlist, or an empty one, it takes this one, with
            // auto-resume off.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106862.getOwnerTag());
            } else if (radio.playlist.isSamePlaylist(servicePlaylist)) {
                // The adapter is pointed at the service's instance too, so list and service stay
                // on one object.
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106862.getOwnerTag());
                Radio106862.getOwnerTag();
                final PlaylistAdapter playAdapter = (PlaylistAdapter) radio
                        .getListAdapter();

                if (playAdapter != null) {
                    playAdapter.setPlaylist(servicePlaylist);
                }
            }
            Radio106862.getOwnerTag();

            // Needs both the playlist and the service. pendingSync is cleared after
            // playTrackAt(0), so one request plays once.
            if (radio.pendingSync) {
                radio.playTrackAt(0);
                radio.pendingSync = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // audioService keeps its reference; only the flag changes.
        radio.serviceBound = false;
    }
}
