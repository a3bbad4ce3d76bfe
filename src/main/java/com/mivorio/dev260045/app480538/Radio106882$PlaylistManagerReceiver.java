/*
 * Handles broadcasts from Radio106882_PlaylistManager for the Radio106882 activity. A loaded or
 * expanded playlist is read from the manager's static current playlist and given the default
 * repeat mode and the current shuffle mode. It is then stored in the activity, synced to the audio
 * service and shown in the list. A load that found nothing triggers an expansion from resources,
 * which ends in another broadcast. The end of an expansion, or an expansion error, hides the
 * refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106882$PlaylistManagerReceiver extends BroadcastReceiver {

	// Reference back to the enclosing instance.
	final Radio106882 radio;

	public Radio106882$PlaylistManagerReceiver(Radio106882 source) {
		radio = source;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Taken before radio.playlist is replaced. It is true when the service has no playlist
			// or already holds this activity's one, so the new object is handed over afterwards.
			boolean wasPlaying = (radio.audioService != null &&
					(radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));

			// Always RepeatMode.OFF, so a stored repeat preference is not applied to a freshly
			// loaded playlist.
			RepeatMode repeatMode = Radio106882.getDefaultRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();

			// Get the current playlist.
			Playlist playlist = Radio106882_PlaylistManager.getCurrentPlaylist();

			if (playlist != null) {
				// Cache it for future use.
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);

				// Update the audio service with the new playlist.
				Radio106882.syncServicePlaylist(radio, radio.playlist);

				// Update the view with the loaded playlist.
				Radio106882.refreshTrackList(radio, radio.getListView());
				// The loaded playlist is written back through the manager's SAVE action; the
				// expand request already carries SAVE_AFTER_EXPANDING.
				radio.savePlaylist();

				if (wasPlaying) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.notifyPlaylistChanged();
				}

				Radio106882.access$3100();
				Radio106882.access$3800();
				radio.updateNowPlaying();

				// A playlist reloaded while the service is paused on it restarts the blinking
				// time.
				if (radio.audioService != null && radio.isPlayingPlaylist()
						&& radio.audioService.getPlaybackState() == PlaybackState.Paused) {
					Radio106882.startTimeBlink(radio);
				}

				Radio106882.isAutoResume();
			}
		} else if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// No saved playlist could be loaded, so the list is rebuilt from the resource arrays.
			radio.expandPlaylist();
		} else if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			boolean wasPlaying = (radio.audioService != null &&
					(radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist)));

			RepeatMode repeatMode = Radio106882.getDefaultRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();

			// Get the current playlist.
			Playlist playlist = Radio106882_PlaylistManager.getCurrentPlaylist();

			if (playlist != null) {
				// Cache it for future use.
				radio.playlist = playlist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);

				// Update the audio service with the new playlist.
				Radio106882.syncServicePlaylist(radio, radio.playlist);

				// Update the view with the expanded playlist.
				Radio106882.refreshTrackList(radio, radio.getListView());

				if (wasPlaying) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.notifyPlaylistChanged();
				}

				Radio106882.isAutoResume();
			}
			// Every PLAYLIST_EXPANDED broadcast hides the spinner, even when no playlist came
			// back.
			radio.hideRefreshProgress();
		} else if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
			// Nothing to do once the playlist is saved.
		} else if ("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusValue = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
			// An ERROR broadcast without a status is ignored; an unknown status name makes valueOf
			// throw IllegalArgumentException.
			if (statusValue == null) return;
			PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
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
