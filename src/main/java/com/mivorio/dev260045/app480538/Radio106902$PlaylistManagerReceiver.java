/*
 * Reacts to the playlist manager's broadcasts for the Radio106902 screen. A loaded or expanded
 * playlist is read from Radio106902_PlaylistManager's shared current playlist, set to repeat OFF
 * with the saved shuffle mode, synced into the audio service and bound to the list adapter. Only a
 * load also saves the list back and refreshes the playback UI. When nothing could be loaded, an
 * expansion is requested instead, and an expansion error only stops the refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106902$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio106902 activity;

    public Radio106902$PlaylistManagerReceiver(Radio106902 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean bThisPlaylist;
            // The flag is computed before activity.playlist is replaced, so it compares against
            // the old list. It is false when the service is unbound or holds another playlist, and
            // true when the service has no playlist or holds the same one. For example, with the
            // service unbound it is false and the service hand-off below is skipped.
            if ((activity.audioService == null) ||
                    ((activity.audioService.getPlaylist() != null) &&
                            !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                bThisPlaylist = false;
            } else {
                bThisPlaylist = true;
            }

            RepeatMode repeatMode = RepeatMode.OFF;

            PlaylistMode playlistMode = activity.getPlaylistMode();

            // getCurrentPlaylist can return null; the screen then keeps its old playlist and the
            // list is not rebound.
            Playlist playlist = Radio106902_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);
                activity.setupListAdapter(activity.getListView());
                // The loaded list is written back through the manager right after it is installed.
                activity.savePlaylist();
                if (bThisPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }

                activity.refreshPlaybackUi();

                // refreshPlaybackUi does not start the blinking, so a session that is paused on
                // this playlist starts it here.
                if ((activity.audioService != null) &&
                        activity.isPlayingThisPlaylist() &&
                        (activity.audioService.getPlaybackState() == PlaybackState.Paused)) {
                    activity.startBlinking();
                }
            }
        } else if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // When no saved playlist could be loaded, the screen asks for an expansion from
            // resources; that result later arrives as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean bThisPlaylist;
            if ((activity.audioService == null) ||
                    ((activity.audioService.getPlaylist() != null) &&
                            !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                bThisPlaylist = false;
            } else {
                bThisPlaylist = true;
            }

            RepeatMode repeatMode = RepeatMode.OFF;

            PlaylistMode playlistMode = activity.getPlaylistMode();

            Playlist playlist = Radio106902_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);
                activity.setupListAdapter(activity.getListView());
                if (bThisPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }
            // The spinner is hidden even when no playlist came back, so the refresh action does
            // not keep spinning after an expansion ends.
            activity.hideProgressIndicator();
        } else if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Nothing to update once the playlist is saved.
        } else if ("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent
                    .getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws for a status name that PlaylistStatus does not define; only
                // ERROR_EXPANDING has an effect, stopping the spinner that expandPlaylist started.
                PlaylistStatus theStatus = PlaylistStatus.valueOf(status);
                switch (theStatus) {
                    case ERROR_EXPANDING:
                        activity.hideProgressIndicator();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
