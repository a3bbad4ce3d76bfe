package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On connect, stores the audio service, refreshes playback UI and reconciles the playlists.
 */
final class AudioServiceConnection4    implements ServiceConnection {

	final Radio106917 radio;

	AudioServiceConnection4(final Radio106917 host) {
		radio = host;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		radio.serviceBound = true;
		radio.prepareProgressDisplay();
		radio.updatePlaybackUi();
		// A service paused on this activity's playlist is passed to resumeFromPaused.
		if (radio.audioService != null && radio.isPlayingOurPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
			radio.resumeFromPaused();
		}
		if (radio.playlist != null && radio.audioService != null) {
			final Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A missing or empty service playlist is replaced with ours and playback starts.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				radio.audioService.loadPlaylist(radio.playlist);
				radio.audioService.play();
				radio.audioService.setCacheFile(radio.getCacheFileName());
	        } else if (radio.playlist.needsUpdate(servicePlaylist)) {
				radio.playlist = servicePlaylist;
				radio.audioService.play();
				radio.audioService.setCacheFile(radio.getCacheFileName());
				radio.getCacheFileName();
				final PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			radio.getCacheFileName();
			// Row sync runs only when flagged and the service is available.
			if (radio.listNeedsSync) {
				radio.syncPlaylistState();
				radio.refreshPlaylistView();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the bound flag is cleared; audioService keeps its last reference.
		radio.serviceBound = false;
	}
}
