/*
 * Reacts to the playlist manager's broadcasts for the radio screen. After a load or an expansion
 * it takes the manager's static current playlist, forces repeat mode OFF, applies the screen's
 * playlist mode, passes the playlist to the service and rebinds the list. It hands the playlist to
 * the service a second time when the service held no playlist or one matching the screen's
 * previous playlist. A failed load starts an expansion, and an expansion result or an expansion
 * error removes the refresh progress indicator.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106867$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio106867 activity;

    public Radio106867$PlaylistManagerReceiver(Radio106867 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // sameList is computed before activity.playlist is replaced, so it compares the
            // service's playlist with the screen's previous one. It is false while no service is
            // bound, which keeps the later audioService calls off a null reference.
            boolean sameList = ((activity.audioService != null) &&
                                ((activity.audioService.getPlaylist() == null) ||
                                 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();

            // The playlist is read from the manager's static accessor, not from the intent; a null
            // value leaves the screen's playlist and list untouched.
            Playlist playlist = Radio106867_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                activity.updateList(activity.getListView());

                // Only a load writes the playlist back to the file; savePlaylist hands the same
                // object to the manager through setCurrentPlaylist before requesting the save.
                activity.savePlaylist();

                if (sameList) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }

                activity.refreshPlaybackUi();

                // When the service is already paused on this playlist, the blinking time display
                // is started here, as the Paused state broadcast does in the audio receiver.
                if ((activity.audioService != null) &&
                    activity.isPlaylistActive() &&
                    (activity.audioService.getPlaybackState() == PlaybackState.Paused)) {
                    if (activity.timeUpdater != null) {
                        activity.timeUpdater.start();
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // A playlist that could not be loaded from the saved file is rebuilt from the bundled
            // resource arrays.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean sameList = ((activity.audioService != null) &&
                                ((activity.audioService.getPlaylist() == null) ||
                                 activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            RepeatMode repeatMode = RepeatMode.OFF;

            PlaylistMode playlistMode = activity.getPlaylistMode();

            Playlist playlist = Radio106867_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                activity.updateList(activity.getListView());

                if (sameList) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }

            // The progress indicator is removed even when no playlist came back, so the refresh
            // action does not keep spinning.
            activity.hideProgressAction();
        } else if ("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws for a status name that is not a PlaylistStatus constant;
                // ERROR_EXPANDING is the only status that changes the screen.
                PlaylistStatus type = PlaylistStatus.valueOf(status);
                switch (type) {
                    case ERROR_EXPANDING:
                        activity.hideProgressAction();
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
