/*
 * Binds a Radio106892 activity to its AudioService. On connect it stores the service, refreshes
 * the now-playing display and blinking, then reconciles the two playlists. The service gets the
 * activity's list if it has none, and the activity adopts the service's list if the two differ. On
 * disconnect only the bound flag is cleared.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionB implements ServiceConnection {
    final Radio106892 radio;
    AudioServiceConnectionB(Radio106892 r) { radio = r; }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects an in-process ServiceBinder; any other binder type throws
        // ClassCastException here.
        ServiceBinder binder = (ServiceBinder) service;
        radio.audioService = (AudioService) binder.getService();
        radio.serviceBound = true;
        Radio106892.checkSession();
        radio.updateNowPlaying();
        // Blinking starts only for a paused playlist; a playing or stopped one leaves it alone.
        if (radio.audioService != null && radio.isPlayingPlaylist() &&
                radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            Radio106892.startBlinking(radio);
        }
        if (radio.playlist != null && radio.audioService != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106892.getPlaylistName());
            } else if (radio.playlist.differsFrom(servicePlaylist)) {
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(Radio106892.getPlaylistName());
                Radio106892.getPlaylistName();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) adapter.setPlaylist(servicePlaylist);
            }
            Radio106892.getPlaylistName();
            // Runs once: the flag is cleared after starting track 0, so a later reconnect does not
            // restart playback.
            if (radio.needsRefresh) {
                radio.playTrack(0);
                radio.needsRefresh = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        radio.serviceBound = false;
    }
}
