/*
 * Connects Radio106947 to the audio service. On connect it stores the service and refreshes the
 * now-playing display. It starts the blink timer when the service is paused on this screen's
 * playlist, then reconciles the two playlists and runs any pending autoplay. On disconnect only
 * serviceConnected is cleared, and the audioService reference stays.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106947PlayerConnection implements ServiceConnection {
    Radio106947PlayerConnection(Radio106947 radio) {
        this.radio = radio;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        ServiceBinder binder = (ServiceBinder)service;
        radio.audioService = (AudioService)binder.getService();
        radio.serviceConnected = true;
        radio.updateNowPlaying();

        // getService may return null, so the later blocks check audioService again.
        if(radio.audioService != null) {
            if(radio.isServicePlayingPlaylist() && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
                radio.blinkTimer.start();
            }
        }

        if(radio.playlist != null && radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();

            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                // The service has no playlist yet, so hand it ours.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(false);
            }
            else if(radio.playlist.isSamePlaylist(servicePlaylist)) {
                // Use the service's copy of a matching playlist.
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(false);

                // Update the current list adapter.
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if(adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }


            // A different, non-empty service playlist is left in place. Autoplay starts at track 0
            // and then clears the flag, and when playlist or service is null the flag stays set.
            if(radio.pendingAutoPlay) {
                radio.playTrack(0);
                radio.pendingAutoPlay = false;
            }
        }
    }

    public final void onServiceDisconnected(ComponentName className) {
        radio.serviceConnected = false;
    }

    final Radio106947 radio;
}
