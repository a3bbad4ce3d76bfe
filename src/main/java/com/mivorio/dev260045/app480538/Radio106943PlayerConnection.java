package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the player service and reconciles the activity's playlist with the
 * service's.
 */
final class Radio106943PlayerConnection implements ServiceConnection {
    private final Radio106943 radio;
    Radio106943PlayerConnection(final Radio106943 r) {
        radio = r;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder boundService) {
        radio.audioService = (AudioService) ((ServiceBinder)boundService).getService();
        radio.connected = true;
        // Progress views are refreshed as soon as the service is bound.
        radio.updateProgress();
        // The paused look is restored only when the service is paused on this activity's playlist.
        if(radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            radio.startProgressTicker();
        }
        if(radio.playlist != null && radio.audioService != null) {
            final Playlist servicePlaylist = radio.audioService.getPlaylist();
            // An absent or empty service playlist is replaced by ours, with auto-resume off.
            // Otherwise a differing service playlist wins and the adapter is pointed at it.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(false);
            } else if (radio.playlist.differsFrom(servicePlaylist)) {
                radio.playlist = servicePlaylist;
                radio.audioService.notifyPlaylistChanged();
                radio.audioService.setAutoResume(false);
                final PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // A pending start plays the first track, only after the playlist has been settled
            // above.
            if(radio.pendingSync) {
                radio.playTrack(0);
                radio.pendingSync = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        radio.connected = false;
    }
}
