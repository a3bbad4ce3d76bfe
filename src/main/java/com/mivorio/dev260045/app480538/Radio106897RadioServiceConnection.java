/*
 * On binding to the playback service, it stores the service, refreshes the UI and starts the time
 * blink if the service is paused on this activity's playlist. It then reconciles the activity's
 * playlist with the service's, and finally plays track 0 if a restore is pending.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioService (playback service).
 */
final class Radio106897RadioServiceConnection implements ServiceConnection {
    final Radio106897 radio;

    Radio106897RadioServiceConnection(Radio106897 r) {
        radio = r;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Any binder that is not a ServiceBinder wrapping an AudioService makes these casts throw
        // ClassCastException.
        radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        radio.serviceConnected = true;
        // Called before the playlists are reconciled below.
        radio.refreshPlaybackUi();

        if (radio.audioService != null
                && radio.isPlayingPlaylist()
                && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            // A service paused on this activity's playlist blinks its time at once.
            radio.startProgressIndicator();
        }

        if (radio.playlist == null || radio.audioService == null) {
            return;
        }

        Playlist playlist = radio.audioService.getPlaylist();
        // An empty service playlist counts as none. Ours is pushed and auto-resume is
        // turned off.
        if (playlist == null || playlist.size() == 0) {
            radio.audioService.setPlaylist(radio.playlist);
            radio.audioService.notifyPlaylistChanged();
            radio.audioService.setAutoResume(false);
        } else if (radio.playlist.differsFrom(playlist)) {
            radio.playlist = playlist;
            radio.audioService.notifyPlaylistChanged();
            radio.audioService.setAutoResume(false);
            PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        if (radio.pendingRestore) {
            // Runs after reconciliation, so it plays the first track of whichever playlist was
            // kept; the flag is then cleared so it only happens once.
            radio.playTrack(0);
            radio.pendingRestore = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is reset; audioService keeps its last reference.
        radio.serviceConnected = false;
    }
}
