/*
 * Applies the playlist manager's broadcasts to the Radio106836 screen. On PLAYLIST_LOADED or
 * PLAYLIST_EXPANDED it takes the manager's static current playlist and makes it the screen's
 * playlist. It resets repeat to OFF and sets the saved playlist mode, pushes the playlist into the
 * audio service and redraws the list. PLAYLIST_NOT_LOADED starts an expansion, whose result comes
 * back here as PLAYLIST_EXPANDED, and an ERROR_EXPANDING status ends the refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles broadcasts from the playlist service
 */
public class PlaylistManagerReceiver extends BroadcastReceiver {

	final Radio106836 radio;

	public PlaylistManagerReceiver(Radio106836 activity) {
		super();
		radio = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before radio.playlist is replaced, so it compares against the old
			// playlist: true when the service has none or already plays this one.
			final boolean replacing = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = radio.getPlaylistMode();
			// Null when the manager holds no playlist; then the screen keeps its old list.
			final Playlist image = Radio106836_PlaylistManager.getCurrentPlaylist();
			if (image != null) {
				radio.playlist = image;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(shuffleMode);
				radio.syncServicePlaylist(radio.playlist);
				radio.refreshList(radio.getListView());
				// After a load the playlist goes back for saving with the modes just set; the
				// expand branch skips this because expandPlaylist already asks for
				// SAVE_AFTER_EXPANDING.
				radio.savePlaylist();
				if (replacing) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.notifyPlaylistChanged();
				}
				radio.updateNowPlaying();
				// A service paused on this playlist restarts the blink, as the Paused branch of
				// AudioServiceReceiver would.
				if (radio.audioService != null && radio.isServicePlayingPlaylist() && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
					if (radio.blinkTimer != null) {
						radio.blinkTimer.start();
					}
				}
			}
		} else if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No usable saved playlist, so the tracks are rebuilt from resources.
			radio.expandPlaylist();
		} else if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			final boolean replacing = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));
			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode shuffleMode = radio.getPlaylistMode();
			final Playlist image = Radio106836_PlaylistManager.getCurrentPlaylist();
			if (image != null) {
				radio.playlist = image;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(shuffleMode);
				radio.syncServicePlaylist(radio.playlist);
				radio.refreshList(radio.getListView());
				if (replacing) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.notifyPlaylistChanged();
				}
			}
			// Runs whether or not a playlist came back, ending the spinner started by
			// expandPlaylist.
			radio.hideRefreshProgress();
		} else if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

		} else if ("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String result = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
			if (result != null) {
				// valueOf throws for a status name PlaylistStatus does not define.
				PlaylistStatus status = PlaylistStatus.valueOf(result);
				switch (status) {
				case ERROR_EXPANDING:
					radio.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
