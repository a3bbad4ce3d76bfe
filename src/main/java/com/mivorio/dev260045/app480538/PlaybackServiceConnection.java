package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Radio106932 radio;

    PlaybackServiceConnection(Radio106932 r) {
        this.radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName cn, IBinder binder) {
        // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
        this.radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.radio.serviceBound = true;
        Radio106932.syncServiceState();
        this.radio.updatePlaybackUi();

        // Restore the paused UI if the service is paused on this playlist
        if (this.radio.audioService != null && this.radio.isServicePlayingPlaylist() && this.radio.audioService.getState() == PlaybackState.Paused) {
            Radio106932.resumePlaybackUi(this.radio);
        }

        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            // A missing or empty service playlist is filled with this screen's playlist.
            if (servicePlaylist == null || servicePlaylist.getCount() == 0) {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refresh();
                this.radio.audioService.setPlaylistKey(Radio106932.getPlaylistKey());
            } else if (this.radio.playlist.hasSameItems(servicePlaylist)) {
                this.radio.playlist = servicePlaylist;
                this.radio.audioService.refresh();
                this.radio.audioService.setPlaylistKey(Radio106932.getPlaylistKey());
                Radio106932.getPlaylistKey();
                PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Radio106932.getPlaylistKey();
            // A pending sync runs only after the playlist has been settled above.
            if (this.radio.needsPlaylistSync) {
                Radio106932.restoreListState(this.radio);
                Radio106932.applyPendingSync(this.radio);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName cn) {
        this.radio.serviceBound = false;
    }
}
