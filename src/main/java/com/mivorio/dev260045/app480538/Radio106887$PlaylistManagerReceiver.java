/*
 * Applies the playlist manager's results to the radio activity. After a load or an expansion it
 * takes the manager's current playlist, forces repeat off, applies the stored playlist mode, lines
 * its current track up with the service and rebinds the list. When the service held no playlist or
 * the same one, the new playlist is handed to the service. A failed load starts an expansion, and
 * a finished expansion or an ERROR_EXPANDING status hides the ActionBar progress.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106887$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio106887 radio;

	public Radio106887$PlaylistManagerReceiver(Radio106887 activity)
	{
		radio = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();

		if ("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Taken before radio.playlist is replaced, so it compares the service's playlist with
			// the old one; a service with no playlist also counts as a match, and with no bound
			// service it is false and the service is left alone.
			boolean playlistMatch = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist))) ? true : false;

			// Repeat is always reset to OFF on a new playlist, whatever REPEAT_MODE holds; only
			// the playlist mode comes from the stored preference.
			RepeatMode repeatMode = RepeatMode.OFF;

			PlaylistMode playlistMode = radio.getPlaylistMode();
			Playlist playlist = Radio106887_PlaylistManager.getCurrentPlaylist();
			if (playlist != null)
			{
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);

				// Syncing runs before the list is rebuilt, so the current index taken from the
				// service is already set when the adapter receives the playlist.
				radio.syncPlaylistWithService(radio.playlist);

				radio.refreshList(radio.getListView());
				// Only the load path saves here; the expansion path relies on the
				// SAVE_AFTER_EXPANDING extra that expandPlaylist sends.
				radio.savePlaylist();
				if (playlistMatch)
				{
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.notifyPlaylistChanged();
				}

				radio.refreshPlaybackUi();

				// Restart the blinking in case it was stopped while waiting for the playlist to load
				if (radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getPlaybackState() == PlaybackState.Paused)
					radio.startTimeBlink();
			}
		}
		else if ("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// When no saved playlist could be loaded, the playlist is rebuilt by expansion, which
			// also shows the progress icon.
			radio.expandPlaylist();
		}
		else if ("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			// Same match check as the load path, likewise taken before the playlist is replaced.
			boolean playlistMatch = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist))) ? true : false;

			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playlistMode = radio.getPlaylistMode();
			Playlist newPlaylist = Radio106887_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null)
			{
				radio.playlist = newPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);

				radio.syncPlaylistWithService(radio.playlist);
				radio.refreshList(radio.getListView());
				if (playlistMatch)
				{
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.notifyPlaylistChanged();
				}
			}
			// Runs even when the manager has no playlist, so the progress icon does not stay up
			// after an expansion broadcast.
			radio.hideProgress();
		}
		else if (!"com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.ERROR".equals(action))
		{
			// PLAYLIST_SAVED is registered but not handled; only ERROR reaches this status lookup.
			final String resultText = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
			if (resultText != null)
			{
				// An unknown STATUS name makes valueOf throw; statuses other than ERROR_EXPANDING
				// are ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(resultText);
				switch (status)
				{
				case ERROR_EXPANDING:
					radio.hideProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
