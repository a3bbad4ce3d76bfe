package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts from the playlist manager service.
 */
public class Radio106892$PlaylistManagerReceiver extends BroadcastReceiver
{
  final Radio106892 activity;
  
  public Radio106892$PlaylistManagerReceiver(Radio106892 activity) {
     this.activity = activity;
  }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced, so the service's playlist is compared
            // with the previous one. A service with no playlist counts as using ours.
            boolean isPlayerUsingOurPlaylist = activity.audioService != null && (activity
                    .audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity
                    .playlist));
            // Also read before the swap, so the loaded playlist keeps the current shuffle mode.
            PlaylistMode playlistMode = activity.getPlaylistMode();

            // Get the playlist from the Radio106892_PlaylistManager as a convenience
            Playlist loadedPlaylist = Radio106892_PlaylistManager.getCurrentPlaylist();

            // A null result from the manager leaves the screen unchanged.
            if (loadedPlaylist != null) {

                // Set up the playlist and list of tracks.
                activity.playlist = loadedPlaylist;

                // Loaded playlists always start with RepeatMode.OFF.
                activity.playlist.setRepeatMode(RepeatMode.OFF);
                activity.playlist.setPlaylistMode(playlistMode);

                // Update the audio service's playlist if necessary.
                Radio106892.syncPlayerPlaylist(activity, activity.playlist);

                // Update the list view using the active playlist.
                activity.updateListView(activity.getListView());
                // Save the playlist
                activity.savePlaylist();
                // If the play service is using our playlist, send it the playlist
                // loaded from the manager service.
                if (isPlayerUsingOurPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
                // update the player UI
                activity.updateNowPlaying();
                if ((activity.audioService != null)
                        && activity.isPlayingPlaylist()) {
                    // OK, it's paused.  Make it look that way.
                    PlaybackState playState = activity.audioService.getPlaybackState();
                    if (playState == PlaybackState.Paused) {
                        Radio106892.startBlinking(activity);
                    }
                }
            }

        } else if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A failed load falls back to expanding the playlist from the bundled track arrays.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same steps as the load branch, except that savePlaylist is not called.
            boolean playerUsingOurPlaylist = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            PlaylistMode playlistMode = activity.getPlaylistMode();

            // Get the playlist from the Radio106892_PlaylistManager as a convenience
            Playlist p = Radio106892_PlaylistManager.getCurrentPlaylist();
            if (p != null) {

                // Set up the playlist and list of tracks.
                activity.playlist = p;
                activity.playlist.setRepeatMode(RepeatMode.OFF);
                activity.playlist.setPlaylistMode(playlistMode);

                // Update the audio service's playlist if necessary.
                Radio106892.syncPlayerPlaylist(activity, activity.playlist);

                // Update the list view using the active playlist.
                activity.updateListView(activity.getListView());
                // If the play service is using our playlist, send it the playlist
                // loaded from the manager service.
                if (playerUsingOurPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }
            // The spinner is hidden even when the manager returned no playlist.
            activity.hideProgress();
        } else if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Do nothing when the playlist has been saved.
        } else if ("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (status != null) {
                // valueOf throws if STATUS names no PlaylistStatus. Only ERROR_EXPANDING is acted
                // on.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch (playlistStatus) {
                    case ERROR_EXPANDING:
                        // The playlist could not be expanded; stop the progress spinner.
                        activity.hideProgress();
                        break;

                    default:
                        break;

                }
            }
        }
    }
  
}
