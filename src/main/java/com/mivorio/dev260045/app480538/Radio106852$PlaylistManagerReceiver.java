/*
 * Handles the playlist manager service's broadcasts for the owning activity. A loaded or expanded
 * list is read from the manager's static slot, given the current playlist mode with repeat turned
 * off, installed as the activity's playlist, handed to the audio service and shown in the list. A
 * failed load starts an expansion from the resource arrays. A finished expansion, or an ERROR
 * broadcast whose status is ERROR_EXPANDING, hides the refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106852$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio106852 activity;

	public Radio106852$PlaylistManagerReceiver(Radio106852 player) {
		super();
		activity = player;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is worked out before the activity's playlist is replaced, so it asks whether
			// the service had no list or was playing the old one; only then does the service get
			// the new list.
			final boolean playingFromPlaylist = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist()
							.isSamePlaylist(activity.playlist));
			final RepeatMode repeatMode = RepeatMode.OFF;
			// The mode is read from the old list (or the service, or preferences) before the swap,
			// so the new list keeps whatever shuffle setting was in effect.
			final PlaylistMode playlistMode = activity.getPlaylistMode();
			final Playlist newList = Radio106852_PlaylistManager.getPlaylist();
			// A null slot leaves the old playlist and UI untouched.
			if (newList != null) {
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshList(activity.getListView());
				// A list that was just loaded is written back through the manager's SAVE action.
				activity.savePlaylist();
				if (playingFromPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
				}
				activity.updatePlaybackUi();
				// If the service is still paused on this list, the paused-state timer is
				// restarted, because replacing the list does not send a new state broadcast.
				if (activity.audioService != null && activity.isPlayingFromPlaylist()
						&& activity.audioService.getPlaybackState() == PlaybackState.Paused) {
					activity.startPlaybackTimer();
				}
			}
		} else if ("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// A load that finds no usable saved list falls back to building the list from the
			// resource arrays.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			final boolean playingFromPlaylist = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist()
							.isSamePlaylist(activity.playlist));
			final RepeatMode repeatMode = RepeatMode.OFF;
			final PlaylistMode playlistMode = activity.getPlaylistMode();
			final Playlist newList = Radio106852_PlaylistManager.getPlaylist();
			if (newList != null) {
				activity.playlist = newList;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshList(activity.getListView());
				if (playingFromPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.notifyPlaylistChanged();
				}
			}
			// The spinner is hidden even when the slot held no list, so it cannot spin forever.
			activity.hideProgress();
		} else if ("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
		} else if ("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent
					.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
			if (status != null) {
				// Enum.valueOf throws IllegalArgumentException for a status name PlaylistStatus
				// does not define.
				final PlaylistStatus st = PlaylistStatus.valueOf(status);
				switch (st) {
				case ERROR_EXPANDING:
					activity.hideProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
