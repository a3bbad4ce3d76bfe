package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioService (playback service).
 */
final class RadioServiceConnectionV2 implements ServiceConnection {
    final Radio106912 radio;

    RadioServiceConnectionV2(Radio106912 r) {
        radio = r;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder, or this cast throws ClassCastException.
        radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        radio.serviceBound = true;
        Radio106912.logServiceState();
        radio.updateNowPlaying();

        if (radio.audioService != null
                && radio.isPlayingPlaylist()
                && radio.audioService.getPlayerState() == PlaybackState.Paused) {
            // A service paused on this activity's playlist is resumed as soon as it connects.
            Radio106912.resumePlaying(radio);
        }

        if (radio.playlist == null || radio.audioService == null) {
            return;
        }

        Playlist playlist = radio.audioService.getPlaylist();
        // An empty service playlist counts as none. Ours is pushed and playback starts at
        // getPlaybackIndex().
        if (playlist == null || playlist.size() == 0) {
            radio.audioService.setPlaylist(radio.playlist);
            radio.audioService.load();
            radio.audioService.playIndex(Radio106912.getPlaybackIndex());
        } else if (radio.playlist.differsFrom(playlist)) {
            radio.playlist = playlist;
            radio.audioService.load();
            radio.audioService.playIndex(Radio106912.getPlaybackIndex());
            Radio106912.getPlaybackIndex();
            // Only when the playlists differ does the service's copy win. The adapter is updated
            // here to match it.
            PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
            if (adapter != null) {
                adapter.updatePlaylist(playlist);
            }
        }

        Radio106912.getPlaybackIndex();

        if (radio.needsSync) {
            Radio106912.restoreListState(radio);
            Radio106912.restoreScrollPosition(radio);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
