/*
 * Handles playlist-manager broadcasts for the radio activity. A loaded or expanded playlist is
 * taken from the manager's static current playlist and given the default repeat mode and the
 * activity's playlist mode. It is then pushed to the audio service and shown in the list. A failed
 * load starts an expansion. A finished expansion, or an ERROR_EXPANDING status, hides the refresh
 * progress indicator, and PLAYLIST_SAVED needs no action.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106872$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio106872 activity;

	public Radio106872$PlaylistManagerReceiver(Radio106872 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// Computed before the activity's playlist field is replaced, so the service is
			// compared with the old list; also true when the service has no playlist yet, but
			// false when no service is attached.
			boolean isCurrentPlaylist = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null
					|| this.activity.audioService.getPlaylist().isSamePlaylist(
							this.activity.playlist));
			// Loaded playlists always start with repeat OFF, whatever REPEAT_MODE is stored, while
			// the shuffle mode is carried over from getPlaylistMode.
			RepeatMode newRepeatMode = Radio106872.getDefaultRepeatMode();
			PlaylistMode newPlaylistMode = this.activity.getPlaylistMode();
			Playlist newPlaylist = Radio106872_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				this.activity.playlist = newPlaylist;
				this.activity.playlist.setRepeatMode(newRepeatMode);
				this.activity.playlist.setPlaylistMode(newPlaylistMode);
				Radio106872.syncServicePlaylist(this.activity, this.activity.playlist);
				Radio106872.showPlaylist(this.activity, this.activity.getListView());
				// Only the load path writes the playlist back through the manager; the expansion
				// request already asks the manager to save after expanding.
				this.activity.savePlaylist();

				// syncServicePlaylist returns early without handing over the list when the service
				// holds an unrelated playlist; this second hand-off runs only when the service had
				// no playlist or the old one matched.
				if (isCurrentPlaylist) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.notifyPlaylistChanged();
				}
				Radio106872.hasTitleView();
				Radio106872.hasElapsedTimeView();
				this.activity.updatePlaybackUi();
				// A paused service gets the blinking time display back, which the fresh UI update
				// does not start.
				if (this.activity.audioService != null && this.activity.isServicePlayingPlaylist()&&
						this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
					Radio106872.startBlinking(this.activity);
				}
				Radio106872.hasShareMenuItem();
			}
		} else if ("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// No saved playlist could be used, so it is rebuilt from the resource arrays through
			// the manager's EXPAND action.
			this.activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			// Same sequence as the loaded case, but without saving, because the expand request
			// carries SAVE_AFTER_EXPANDING.
			boolean isCurrentPlaylist = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null
					|| this.activity.audioService.getPlaylist().isSamePlaylist(
							this.activity.playlist));
			RepeatMode newRepeatMode = Radio106872.getDefaultRepeatMode();
			PlaylistMode newPlaylistMode = this.activity.getPlaylistMode();
			Playlist newCurrentPlaylist = Radio106872_PlaylistManager
					.getCurrentPlaylist();
			if (newCurrentPlaylist != null) {
				this.activity.playlist = newCurrentPlaylist;
				this.activity.playlist.setRepeatMode(newRepeatMode);
				this.activity.playlist.setPlaylistMode(newPlaylistMode);
				Radio106872.syncServicePlaylist(this.activity, this.activity.playlist);
				Radio106872.showPlaylist(this.activity, this.activity.getListView());
				if (isCurrentPlaylist) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.notifyPlaylistChanged();
				}
				Radio106872.hasShareMenuItem();
			}
			// Runs even when the manager returned no playlist, so the spinner started by
			// expandPlaylist is always cleared on this broadcast.
			this.activity.hideProgressIndicator();
		} else if ("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
		} else if ("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.ERROR"
				.equals(action)) {
			String strStatus = intent
					.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
			if (strStatus != null) {
				// valueOf throws on a status string that is not a PlaylistStatus name; only
				// ERROR_EXPANDING changes the UI, because it ends the expansion that the spinner
				// tracks.
				PlaylistStatus status = PlaylistStatus
						.valueOf(strStatus);
				switch (status) {
				case ERROR_EXPANDING:
					this.activity.hideProgressIndicator();
				break;
				default:
				break;
				}
			}
		}
	}
}
