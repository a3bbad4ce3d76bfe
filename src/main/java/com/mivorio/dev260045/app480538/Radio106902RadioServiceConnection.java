package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioService (playback service).
 */
final class Radio106902RadioServiceConnection implements ServiceConnection {
    final Radio106902 radio;

    Radio106902RadioServiceConnection(Radio106902 r) { this.radio = r; }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        radio.serviceBound = true;

        // Update UI state from current service state
        radio.refreshPlaybackUi();

        // The service is paused on this activity's playlist
        if (radio.audioService != null
                && radio.isPlayingThisPlaylist()
                && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            // A service paused on this activity's playlist makes the time blink as soon as the
            // connection comes up.
            radio.startBlinking();
        }

        // Playlist sync needs both objects. Without them, connecting only refreshes the UI and may
        // resume.
        if (radio.playlist == null || radio.audioService == null) {
            return;
        }

        Playlist playlist = radio.audioService.getPlaylist();
        // An empty service playlist counts as none. Ours is pushed and auto-resume is
        // turned off.
        if (playlist == null || playlist.size() == 0) {
            // Service has no playlist yet -- give it ours
            radio.audioService.setPlaylist(radio.playlist);
            radio.audioService.notifyPlaylistChanged();
            radio.audioService.setAutoResume(false);
        } else if (radio.playlist.differsFrom(playlist)) {
            // Playlists differ -- adopt the service's
            radio.playlist = playlist;
            radio.audioService.notifyPlaylistChanged();
            radio.audioService.setAutoResume(false);
            // Only in the "differs" branch does the service's playlist win. The adapter is rebuilt
            // from it here, because it still shows the old one.
            PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        // Restore list state if needed
        if (radio.needsSync) {
            radio.playTrack(0);
            radio.needsSync = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the bound flag is cleared; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
