/*
 * Reacts to the playlist manager service by installing a loaded or expanded playlist into
 * Radio106943 and its audio service, or by starting an expansion when loading failed. The new
 * playlist is read from the static Radio106943_PlaylistManager.getCurrentPlaylist; the intent
 * carries none of it. ERROR broadcasts only hide the refresh spinner when expansion failed.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106943$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio106943 radio;

    public Radio106943$PlaylistManagerReceiver(final Radio106943 radio) {
        super();

        this.radio = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before radio.playlist is replaced: the service is pushed the new playlist
            // only if it holds none or already holds the playlist being replaced.
            final boolean connected = null != radio.audioService
                    && (null == radio.audioService.getPlaylist()
                    || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
            // Repeat is forced to OFF on every load, while the shuffle mode is carried over from
            // the old playlist, the service or the stored preference.
            final RepeatMode repeatMode = RepeatMode.OFF;
            final PlaylistMode playlistMode = radio.getPlaylistMode();
            final Playlist newPlaylist = Radio106943_PlaylistManager.getCurrentPlaylist();
            if (null != newPlaylist) {
                radio.playlist = newPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                // syncServicePlaylist keeps the service's current track selected in the new
                // playlist before the list adapter is pointed at it.
                radio.syncServicePlaylist(radio.playlist);
                radio.restoreListState(radio.getListView());
                // A freshly loaded playlist is saved back at once; the expanded branch skips this
                // because its expand request already asks the manager to save.
                radio.savePlaylist();
                if (connected) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.notifyPlaylistChanged();
                }
                radio.updateProgress();
                // If the service was left paused on this playlist, the ticker is restarted so the
                // paused display resumes.
                if (null != radio.audioService
                        && radio.isPlayingPlaylist()
                        && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
                    radio.startProgressTicker();
                }
            }
        } else if ("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // A failed load falls back to a full expansion, which also shows the refresh spinner
            // until PLAYLIST_EXPANDED or ERROR arrives.
            radio.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            final boolean connected = null != radio.audioService
                    && (null == radio.audioService.getPlaylist()
                    || radio.audioService.getPlaylist().isSamePlaylist(radio.playlist));
            final RepeatMode repeatMode = RepeatMode.OFF;
            final PlaylistMode playlistMode = radio.getPlaylistMode();
            final Playlist newPlaylist = Radio106943_PlaylistManager.getCurrentPlaylist();
            if (null != newPlaylist) {
                radio.playlist = newPlaylist;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);
                radio.restoreListState(radio.getListView());
                if (connected) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.notifyPlaylistChanged();
                }
            }
            // The spinner is hidden even when no playlist was available to install.
            radio.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String status = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (null != status) {
                // valueOf throws on a STATUS that is not a PlaylistStatus name; only
                // ERROR_EXPANDING changes the screen.
                switch (PlaylistStatus.valueOf(status)) {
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
