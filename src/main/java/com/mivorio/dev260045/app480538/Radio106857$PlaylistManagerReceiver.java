/*
 * Handles the results of the playlist manager service for the activity. A loaded or expanded
 * playlist is read from the manager's static current playlist, given the repeat mode and the
 * stored playlist mode, synced to the audio service and bound to the list. A failed load starts an
 * expansion instead. An expansion error clears the refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106857$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Radio106857 activity;

	public Radio106857$PlaylistManagerReceiver(Radio106857 activity) {
		super();
		this.activity = activity;
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, so it tells whether the service had
			// no playlist or had the old one. After replacement the comparison would be made
			// against the new playlist.
			boolean hadPlaylist = activity.audioService != null &&
				(activity.audioService.getPlaylist() == null
				 || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			// getRepeatMode always returns OFF, so each loaded playlist starts with repeat off.
			RepeatMode repeatMode = Radio106857.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Radio106857_PlaylistManager.getCurrentPlaylist();
			
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				// Sync services when we have a new playlist
				Radio106857.syncServicePlaylist(activity, activity.playlist);
				
				Radio106857.callRestoreListView(activity, activity.getListView());
				
				// Only the loaded branch saves the playlist again and refreshes the playback UI
				// and pause fader; the expanded branch skips these steps.
				activity.savePlaylist();
				
				// If the service had this playlist, hand it the new one
				if (hadPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
				}
				
				Radio106857.isAlbumArtEnabled();
				Radio106857.isSeekBarEnabled();
				activity.updatePlaybackUi();
				
				// Restore pause fader when restoring playlist
				if (activity.audioService != null && activity.isServicePlaying() &&
						activity.audioService.getPlaybackState() == PlaybackState.Paused) {
					Radio106857.startControlsFader(activity);
				}
				
				Radio106857.isCacheEnabled();
			}
		}
		else if ("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A playlist that could not be loaded from its file is rebuilt by expansion, whose
			// result comes back as PLAYLIST_EXPANDED or ERROR.
			this.activity.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean hadPlaylist = activity.audioService != null &&
				(activity.audioService.getPlaylist() == null
				 || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			
			RepeatMode repeatMode = Radio106857.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = Radio106857_PlaylistManager.getCurrentPlaylist();
			
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				// Sync services when we have a new playlist
				Radio106857.syncServicePlaylist(activity, activity.playlist);
				
				Radio106857.callRestoreListView(activity, activity.getListView());
				
				// If the service had this playlist, hand it the new one
				if (hadPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
				}
				
				Radio106857.isCacheEnabled();
			}
			
			// The spinner started by expandPlaylist is hidden even when the manager holds no
			// playlist.
			activity.hideRefreshProgress();
		}
		else if ("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		}
        else if ("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.ERROR".equals(action)) {
        	String statusString = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
        	if (statusString != null) {
        		PlaylistStatus status;
        		try {
        			// An unknown status name is ignored. Of the known statuses, only
        			// ERROR_EXPANDING has an effect, which is to hide the refresh spinner.
        			status = PlaylistStatus.valueOf(statusString);
        		}
        		catch (IllegalArgumentException e) {
        			return;
        		}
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
