/*
 * Applies the results that Radio106932_PlaylistManager broadcasts back to the activity. A loaded
 * or expanded playlist is read from the manager's static current playlist, becomes the activity's
 * playlist with repeat off and the stored playlist mode, is rebound to the list and is handed to
 * the audio service. A failed load starts an expansion instead, and an expansion error just hides
 * the refresh spinner. PLAYLIST_SAVED is in the activity's filter but has no branch here, so it
 * changes nothing.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106932$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * The activity whose playlist, list adapter and service this receiver updates.
     */
    final Radio106932 activity;

    public Radio106932$PlaylistManagerReceiver(Radio106932 rnbActivity) {
        super();
        activity = rnbActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced, so it compares the service with the
            // old playlist: the service is switched to the new one only if it had no playlist or
            // was playing the old one.
            boolean syncAudioService = 
                activity.audioService != null && 
                (activity.audioService.getPlaylist() == null ||
                activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            
            // Each load resets repeat to OFF, while the playlist mode comes from
            // currentPlaylistMode, which prefers the value stored in preferences.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.currentPlaylistMode();
            Playlist newPlaylist = Radio106932_PlaylistManager.getCurrentPlaylist();
            
            // A null result leaves the current playlist and list unchanged.
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                
                // syncServicePlaylist may already hand the playlist to the service and carry its
                // current track across; the setPlaylist call below repeats the hand-over when
                // syncAudioService is set.
                activity.syncServicePlaylist(activity.playlist);
                
                activity.bindPlaylist(activity.getListView());
                // Only the load path saves here; the expand request already carries
                // SAVE_AFTER_EXPANDING.
                activity.savePlaylist();

                if (syncAudioService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }

                activity.refreshNowPlaying();
                // If the service is paused on this playlist, the blink timer is restarted so the
                // paused time keeps flashing after the reload.
                if (activity.audioService != null && activity.isPlayingPlaylist() &&
                    activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    if (activity.timer != null) {
                        activity.timer.start();
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When no saved playlist could be used, the playlist is rebuilt from the resource
            // arrays instead, and that result arrives later as PLAYLIST_EXPANDED or ERROR.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean syncAudioService = 
                activity.audioService != null && 
                (activity.audioService.getPlaylist() == null ||
                activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.currentPlaylistMode();
            Playlist newPlaylist = Radio106932_PlaylistManager.getCurrentPlaylist();
            
            if (newPlaylist != null) {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                
                activity.syncServicePlaylist(activity.playlist);
                
                activity.bindPlaylist(activity.getListView());
                if (syncAudioService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }
            // The spinner is hidden even when the manager returned no playlist, so it never spins
            // forever after an expansion.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app480538.Radio106932.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // PlaylistStatus.valueOf throws on a name it doesn't know, so the STATUS extra
                // must be an exact constant name; only ERROR_EXPANDING changes anything.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
    
}
