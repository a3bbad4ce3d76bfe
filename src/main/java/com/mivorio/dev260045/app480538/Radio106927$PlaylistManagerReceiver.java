/*
 * Reacts to broadcasts from the playlist manager service. A loaded or expanded playlist is read
 * from the manager's static current-playlist holder, set to repeat OFF with the saved playlist
 * mode, installed as the activity's playlist, shown in the list and handed to the audio service. A
 * not-loaded result starts an expansion. The refresh spinner is hidden once an expansion finishes
 * or an ERROR broadcast reports ERROR_EXPANDING.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106927$PlaylistManagerReceiver extends BroadcastReceiver {
    
    final Radio106927 activity;
    
    public Radio106927$PlaylistManagerReceiver(Radio106927 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Radio106927 activity = this.activity;
            
        String action = intent.getAction();
        
        if ( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action) ) {
            // This is decided before activity.playlist is replaced, so the comparison is against
            // the old playlist: true when the service has no playlist or holds the same one as
            // this screen. It stays false while the service is unbound, which also keeps the later
            // setPlaylist call away from a null service.
            boolean syncPlaylist = false;
            
            if (activity.audioService != null) {
                syncPlaylist = activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
            }
            
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist playlist = Radio106927_PlaylistManager.getCurrentPlaylist();
            
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                // syncServicePlaylist may already hand the playlist to the service. The later
                // setPlaylist repeats that only when the service had no playlist or matched the
                // old one.
                activity.syncServicePlaylist(activity.playlist);

                activity.updateListView(activity.getListView());
                // Only the load path saves here; the expand request itself asked the manager to
                // save after expanding.
                activity.savePlaylist();

                if ( syncPlaylist ) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }                        
                
                activity.updatePlaybackUi();
                
                // If the service is paused on this playlist, the blink timer restarts, as a Paused
                // state broadcast would do.
                if ((activity.audioService != null)
                      && activity.isServicePlayingPlaylist()
                      && (activity.audioService.getPlaybackState() == PlaybackState.Paused)) {
                    if (activity.blinkTimer != null) {
                        activity.blinkTimer.start();
                    }
                }
            }                
        } else if ( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action) ) {
            activity.expandPlaylist();            
        } else if ( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action) ) {
            // This is the same sequence as PLAYLIST_LOADED, but without saving, without
            // updatePlaybackUi and without blink-timer handling.
            boolean shouldSyncPlaylist = false;
                
            if (activity.audioService != null) {
                shouldSyncPlaylist = activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
            }
            
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist playlist = Radio106927_PlaylistManager.getCurrentPlaylist();

            if ( playlist != null ) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.syncServicePlaylist(activity.playlist);

                activity.updateListView(activity.getListView());

                if ( shouldSyncPlaylist ) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }
                
            // The spinner is hidden even when the manager holds no playlist.
            activity.hideRefreshProgress();
        } else if ( !"com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.ERROR".equals(action) ) {
            String statusText = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");

            if ( statusText != null ) {
                // valueOf throws on a STATUS string that names no PlaylistStatus. Only
                // ERROR_EXPANDING has an effect, and PLAYLIST_SAVED never enters this branch.
                PlaylistStatus status = PlaylistStatus.valueOf(statusText);

                switch (status) {
                    case ERROR_EXPANDING: {
                        activity.hideRefreshProgress();
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }
}
