/*
 * Binds a Radio106882 to its audio service and reconciles playlists once connected. It stores the
 * service, marks it bound and updates the now-playing display. When a playlist is playing and
 * paused, it starts the time blink. If the activity has a playlist, a missing or empty service
 * playlist receives it. A non-empty one replaces the activity's and the adapter's playlist only
 * when isSamePlaylist holds. A pending auto-play then plays the first track.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106882RadioServiceConnection implements ServiceConnection {
    private final Radio106882 radio;

    Radio106882RadioServiceConnection(Radio106882 radio) {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName className, IBinder localBinder) {
        ServiceBinder binder = (ServiceBinder) localBinder;
        radio.audioService = (AudioService) binder.getService();
        radio.serviceBound = true;
        Radio106882.access$3800();
        radio.updateNowPlaying();
        if ((radio.audioService != null) && (radio.isPlayingPlaylist()) && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            Radio106882.startTimeBlink(radio);
        }
        if ((radio.playlist != null) && (radio.audioService != null)) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            // A null service playlist and a zero-size one both take the else branch.
            if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
                // Adopt the playlist the service already holds
                if (radio.playlist.isSamePlaylist(servicePlaylist)) {
                    radio.playlist = servicePlaylist;
                    radio.audioService.notifyPlaylistChanged();
                    // The service gets the activity's current auto-resume setting along with the
                    // adopted playlist.
                    radio.audioService.setAutoResume(Radio106882.isAutoResume());
                    Radio106882.isAutoResume();
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // The service has no playlist yet, hand it ours
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106882.isAutoResume());
            }
            Radio106882.isAutoResume();
            if (radio.autoPlayPending) {
                Radio106882.playFirstTrack(radio);
                Radio106882.clearAutoPlayPending(radio);
            }
        }
    }

    public final void onServiceDisconnected(ComponentName arg0) {
        radio.serviceBound = false;
    }
}
