package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106947PlayerConnection implements ServiceConnection {
    Radio106947PlayerConnection(Radio106947 radio) {
        this.radio = radio;
    }

    /**
     * The service reference and flag are set first so every step below sees the bound service.
     */
    public final void onServiceConnected(ComponentName className, IBinder service) {
        ServiceBinder binder = (ServiceBinder)service;
        radio.audioService = (AudioService)binder.getService();
        radio.serviceConnected = true;
        Radio106947.access$3800();
        radio.updateNowPlaying();

        if(radio.audioService != null) {
            if(radio.isServicePlayingPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
                Radio106947.access$6700(radio);
            }
        }

        // Syncing needs both our playlist and the service. If either is missing, pendingAutoPlay
        // is not handled here.
        if(radio.playlist != null && radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();

            if(servicePlaylist == null || servicePlaylist.size() == 0) {
                // The service has no playlist yet, so hand it ours.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setMode(Radio106947.access$4600());
            }
            else if(radio.playlist.matches(servicePlaylist)) {
                // Use the service's copy of a matching playlist.
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setMode(Radio106947.access$4600());
                Radio106947.access$4600();

                // Update the current list adapter.
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                // The adapter gets the same instance the activity now holds.
                if(adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            // Reached on every path, including when the service keeps a different non-empty
            // playlist and ours stays unchanged.
            Radio106947.access$4600();

            if(radio.pendingAutoPlay) {
                Radio106947.access$7300(radio);
                Radio106947.access$7400(radio);
            }
        }
    }

    /**
     * Only the flag is cleared; audioService keeps its last value.
     */
    public final void onServiceDisconnected(ComponentName className) {
        radio.serviceConnected = false;
    }

    final Radio106947 radio;
}
