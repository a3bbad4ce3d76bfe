/*
 * Connects the Radio106922 activity to the audio service. It stores the service, sets bound, syncs
 * the playback controls, and starts the time blink when the service is paused on this activity's
 * playlist. Playlists are then reconciled: an empty or missing service list receives the
 * activity's list, and a differing non-empty service list replaces the activity's list and the
 * adapter's. A pending pendingSync request plays track 0 once, after reconciliation. On
 * disconnection only bound is cleared.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106922AudioServiceConnection   implements ServiceConnection {

	final Radio106922 radio;

	Radio106922AudioServiceConnection(final Radio106922 host) {
		radio = host;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// Both casts assume the binder is a ServiceBinder wrapping an AudioService; anything else
		// throws ClassCastException.
		radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		radio.bound = true;
		radio.syncPlaybackUi();
		// A service paused on this activity's playlist starts the blinking of the time.
		if (radio.audioService != null && radio.isPlayingOurPlaylist()) {
			if (radio.audioService.getPlaybackState() == PlaybackState.Paused) {
				radio.startBlinking();
			}
		}
		if (radio.playlist != null && radio.audioService != null) {
			final Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A missing or empty service playlist is replaced with ours.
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
			// Checked only when both playlist and service exist, so with no playlist the flag
			// stays set for a later connection.
			if (radio.pendingSync) {
				radio.playTrack(0);
				radio.pendingSync = false;
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		radio.bound = false;
	}
}
