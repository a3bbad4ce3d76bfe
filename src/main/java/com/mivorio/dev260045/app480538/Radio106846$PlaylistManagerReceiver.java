/*
 * Handles the results that Radio106846_PlaylistManager broadcasts for load, expand, save and error
 * requests. After a load or an expansion, it takes the playlist the manager holds in static state.
 * It forces repeat off on that playlist, applies the screen's current shuffle mode, and installs
 * it as the activity's playlist. It then passes the playlist to the audio service and refreshes
 * the list. A failed load starts an expansion from resources, and that expansion later comes back
 * here as EXPANDED. An expansion, whether it succeeds or fails, hides the refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106846$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor. The activity registers the receiver in onStart and drops it in
     * onStop.
     */
    final Radio106846 activity;

    public Radio106846$PlaylistManagerReceiver(final Radio106846 radio) {
      activity = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
      final String action = intent.getAction();
      RepeatMode repeatMode;
      PlaylistMode playlistMode;
      Playlist playlist;
      boolean resyncService;
      if ("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        // Computed before activity.playlist is replaced, so the service is compared with the old
        // playlist. The value is true when the service is bound and either holds no playlist or
        // holds the same one as this screen.
        resyncService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
        // Repeat is forced off on every load, whatever REPEAT_MODE is stored in the shared
        // preferences.
        repeatMode = RepeatMode.OFF;
        // Read before the swap, so the mode comes from the old playlist, or if there is none from
        // the service, or failing that from the preferences.
        playlistMode = activity.getPlaylistMode();
        playlist = Radio106846_PlaylistManager.getPlaylist();
        // If the manager holds no playlist, the screen keeps its current one and nothing else
        // happens for this broadcast.
        if (playlist != null) {
          activity.playlist = playlist;
          activity.playlist.setRepeatMode(repeatMode);
          activity.playlist.setPlaylistMode(playlistMode);
          // syncServicePlaylist may already give the service this playlist. The resyncService
          // block below sets it again without that method's check on whether the playlists match.
          Radio106846.syncServicePlaylist(activity, activity.playlist);
          Radio106846.refreshList(activity, activity.getListView());
          // Writes the playlist back through the manager so that the forced modes are saved as
          // well.
          activity.savePlaylist();
          if (resyncService) {
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.notifyPlaylistChanged();
          }
          // Brings the time and buttons up to date. A service paused on this playlist restarts the
          // repeating controls task, which the reload does not otherwise touch.
          activity.updateProgress();
          if (activity.audioService != null && activity.isPlayingPlaylist()) {
            if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
              if (activity.controlsView != null) {
                activity.controlsView.start();
              }
            }
          }
        }
      } else if ("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        // A load that finds no usable saved copy falls back to expanding the track resources.
        activity.expandPlaylist();
      } else if ("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        // Same steps as after a load, except that nothing is saved here and the progress display
        // is not refreshed, because expandPlaylist asks the manager to save after expanding.
        resyncService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
        repeatMode = RepeatMode.OFF;
        playlistMode = activity.getPlaylistMode();
        playlist = Radio106846_PlaylistManager.getPlaylist();
        if (playlist != null) {
          activity.playlist = playlist;
          activity.playlist.setRepeatMode(repeatMode);
          activity.playlist.setPlaylistMode(playlistMode);
          Radio106846.syncServicePlaylist(activity, activity.playlist);
          Radio106846.refreshList(activity, activity.getListView());
          if (resyncService) {
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.notifyPlaylistChanged();
          }
        }
        // Runs even when the manager returned no playlist, so the spinner never stays up after an
        // expansion result.
        activity.hideRefreshProgress();
      } else if ("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
      } else if ("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.ERROR".equals(action)) {
        // The status extra must name a PlaylistStatus constant, otherwise valueOf throws. Only
        // ERROR_EXPANDING is acted on.
        final String msg = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
        if (msg != null) {
          final PlaylistStatus status = PlaylistStatus.valueOf(msg);
          switch (status) {
          case ERROR_EXPANDING:
            activity.hideRefreshProgress();
            break;
          default:
            break;
          }
        }
      }
    }
  }
