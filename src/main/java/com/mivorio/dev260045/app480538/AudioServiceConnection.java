package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Listens for a connection to the {@link AudioService} instance.
 */
final class AudioServiceConnection implements ServiceConnection {

    final Radio106836 activity;

    AudioServiceConnection(Radio106836 a) {
        activity = a;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast works only for a ServiceBinder from a service in the same process.
        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        activity.serviceConnected = true;
        activity.updateNowPlaying();
        // A track paused on this playlist blinks its time.
        if (activity.isServicePlayingPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            activity.blinkTimer.start();
        }
        if (activity.playlist != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            // With no playlist of its own, the service takes this one; on the same playlist, this
            // screen takes the service's instance, which holds the current track.
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume(false);
            } else if (activity.playlist.isSamePlaylist(playlist)) {
                activity.playlist = playlist;
                activity.audioService.notifyPlaylistChanged();
                activity.audioService.setAutoResume(false);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceConnected = false;
    }
}
