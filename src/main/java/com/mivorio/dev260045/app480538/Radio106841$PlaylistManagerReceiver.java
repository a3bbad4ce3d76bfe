/*
 * Applies playlist-manager broadcasts to Radio106841. A loaded or expanded playlist is read from
 * the static slot Radio106841_PlaylistManager.getCurrentPlaylist. It is given the off repeat mode
 * and the activity's playlist mode, aligned with the audio service and shown in the list. The
 * loaded path also saves the playlist and refreshes the now-playing controls. A not-loaded result
 * starts an expansion, whose EXPANDED broadcast, or an ERROR carrying ERROR_EXPANDING, later hides
 * the refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106841$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio106841 activity;

	public Radio106841$PlaylistManagerReceiver(Radio106841 radio) {
		this.activity = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean attachToService = true;
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// attachToService becomes false when no service is bound or when the service holds a
			// different playlist. Because && binds tighter than ||, a service whose playlist is
			// null still counts as attachable.
			if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
					&& !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
				attachToService = false;

			RepeatMode repeatMode = Radio106841.getDefaultRepeatMode();
			PlaylistMode playlistMode = this.activity.getPlaylistMode();
			// The playlist travels through the manager's static slot, not the intent. A null
			// result leaves the current playlist and the screen untouched.
			Playlist loaded = Radio106841_PlaylistManager.getCurrentPlaylist();
			if (loaded != null) {
				this.activity.playlist = loaded;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlaylistMode(playlistMode);
				Radio106841.syncServicePlaylist(this.activity, this.activity.playlist);
				Radio106841.refreshListAdapter(this.activity, this.activity.getListView());
				this.activity.savePlaylist();
				// attachToService is false whenever audioService is null, so this block can't
				// reach a null service.
				if (attachToService) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.notifyPlaylistChanged();
				}
				Radio106841.showsAlbumArt();
				Radio106841.showsSeekBar();
				this.activity.refreshNowPlaying();
				// Restarts the blinking time label if the service has this playlist paused, since
				// the refresh above doesn't do that.
				if (this.activity.audioService != null && this.activity.isPlayingThisPlaylist()
						&& this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
					Radio106841.startBlinking(this.activity);
				}
				Radio106841.showsDownloadStatus();
			}
		} else if ("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			this.activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
					&& !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))
				attachToService = false;

			RepeatMode repeatMode = Radio106841.getDefaultRepeatMode();
			PlaylistMode playlistMode = this.activity.getPlaylistMode();
			Playlist expanded = Radio106841_PlaylistManager.getCurrentPlaylist();
			if (expanded != null) {
				this.activity.playlist = expanded;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlaylistMode(playlistMode);
				Radio106841.syncServicePlaylist(this.activity, this.activity.playlist);
				Radio106841.refreshListAdapter(this.activity, this.activity.getListView());
				if (attachToService) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.notifyPlaylistChanged();
				}
				Radio106841.showsDownloadStatus();
			}
			// Hidden even when no playlist came back, which ends the spinner that expandPlaylist
			// showed.
			this.activity.hideRefreshProgress();
		} else if (!"com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.ERROR".equals(action)) {
			String playlistStatus = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
			if (playlistStatus != null) {
				PlaylistStatus status;
				try {
					status = PlaylistStatus.valueOf(playlistStatus);
				} catch (IllegalArgumentException e) {
					return;
				}

				switch (status) {
				default:
					break;
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;
				}
			}
		}
	}
}
