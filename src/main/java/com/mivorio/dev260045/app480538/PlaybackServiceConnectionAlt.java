/*
 * Connects the radio screen to the audio playback service and reconciles their playlists once
 * bound. On connect it stores the service, marks it bound and refreshes the playback UI. It starts
 * the time blink if the service is paused on this screen's playlist. It then either hands the
 * screen's playlist to an empty service or adopts the service's matching copy. A pending sync
 * request plays the first track and then calls clearPlaylistSync. Disconnect only clears the bound
 * flag.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt implements ServiceConnection {
    final Radio106937 radio;

    PlaybackServiceConnectionAlt(Radio106937 r) {
        this.radio = r;
    }

    @Override
    public final void onServiceConnected(ComponentName cn, IBinder binder) {
        this.radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.radio.serviceBound = true;
        this.radio.refreshPlaybackUi();

        // Restore the paused UI if the service is paused on this playlist
        if (this.radio.audioService != null && this.radio.isPlayingThisPlaylist() && this.radio.audioService.getPlaybackState() == PlaybackState.Paused) {
            this.radio.startTimeBlink();
        }

        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            // A missing or empty service playlist receives the screen's playlist, and auto-resume
            // is switched off so it does not start by itself.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.notifyPlaylistChanged();
                this.radio.audioService.setAutoResume(false);
            } else if (this.radio.playlist.isSamePlaylist(servicePlaylist)) {
                this.radio.playlist = servicePlaylist;
                this.radio.audioService.notifyPlaylistChanged();
                this.radio.audioService.setAutoResume(false);
                PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // Checked only when the screen has a playlist, after the service already holds a
            // matching one.
            if (this.radio.needsPlaylistSync) {
                this.radio.playFirstTrack();
                this.radio.clearPlaylistSync();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName cn) {
        this.radio.serviceBound = false;
    }
}
