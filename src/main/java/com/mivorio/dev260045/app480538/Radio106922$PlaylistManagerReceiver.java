/*
 * Applies playlist manager broadcasts to the radio list activity. A loaded or expanded playlist is
 * taken from the manager's static current playlist, gets the activity's current repeat and order
 * modes, and is passed to the audio service and the list; a loaded one is also saved again. A
 * not-loaded result starts an expansion, and both the expanded result and an expansion error take
 * down the refresh progress indicator. The receiver works only through the activity's
 * package-private fields and helper methods.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106922$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio106922 activity;

    public Radio106922$PlaylistManagerReceiver(Radio106922 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        /*
         * PLAYLIST_LOADED and PLAYLIST_EXPANDED deliver a new playlist, which
         * replaces ours and is handed to the audio service. PLAYLIST_NOT_LOADED
         * asks for the playlist to be expanded. An ERROR while expanding ends
         * the refresh progress.
         */

        if ("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Whether the service uses our playlist (or none)
            boolean isPlaying;
            // Computed before the playlist is replaced, because isSamePlaylist compares against
            // the old activity.playlist. False when no service is bound; true when the service has
            // no playlist at all.
            isPlaying = (activity.audioService != null) ?
                activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)
                    : false;

            // The modes are read before the replacement, since getPlaylistMode prefers
            // activity.playlist and would afterwards return the new list's own mode.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist fromLoad = Radio106922_PlaylistManager.getCurrentPlaylist();
            // When the manager has no current playlist, nothing changes, including the UI.
            if (fromLoad != null) {
                activity.playlist = fromLoad;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                // Called after activity.playlist has been replaced, so its comparison of the
                // service list with the activity playlist is made against the new list.
                activity.syncServicePlaylist(activity.playlist);

                activity.refreshList(activity.getListView());

                // Writes the loaded list back through the manager, which also places it in the
                // manager's static current playlist.
                activity.savePlaylist();

                if (isPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
                activity.syncPlaybackUi();
                if (activity.audioService != null) {
                    // If our list is paused in the service, the elapsed-time blink is restarted,
                    // as the Paused broadcast would do.
                    if (activity.isPlayingOurPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                        activity.startBlinking();
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No usable saved playlist was found, so the list is rebuilt from the resource arrays;
            // expandPlaylist also shows the refresh progress.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Whether the service uses our playlist (or none)
            boolean isPlaying;
            // Same steps as PLAYLIST_LOADED, but with no save here; the expand request itself asks
            // the manager to save after expanding.
            isPlaying = (activity.audioService != null) ?
                activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)
                    : false;

            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist fromLoad = Radio106922_PlaylistManager.getCurrentPlaylist();
            if (fromLoad != null) {
                activity.playlist = fromLoad;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                activity.refreshList(activity.getListView());

                if (isPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }

            // Runs whether or not a playlist came back, so the progress indicator is removed after
            // every expansion result.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Nothing to do
        } else if ("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // valueOf throws for a status name that is not a PlaylistStatus constant; only
                // ERROR_EXPANDING has an effect.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status) {
                    case ERROR_EXPANDING: {
                        activity.hideRefreshProgress();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
