/*
 * Applies the playlist manager service's results to the activity. A loaded or expanded playlist
 * replaces the activity's list, is handed to the audio service and is shown in the list. A failed
 * load starts an expansion, and an expansion error hides the refresh progress. The playlist itself
 * does not travel in the intent: it is read from the static
 * Radio106917_PlaylistManager.getCurrentPlaylist(), so the sender must store it there before it
 * broadcasts. Each received list gets repeat mode OFF and the shuffle mode from
 * activity.getPlaylistMode().
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106917$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio106917 activity;

    public Radio106917$PlaylistManagerReceiver
            (Radio106917 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced, because it compares the service's
            // list with the old one. It is true when the service has no list or is on the same
            // list, and in that case the service is pointed at the new object afterwards.
            boolean forceSync = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist receivedPlaylist = Radio106917_PlaylistManager.getCurrentPlaylist();
            if (receivedPlaylist != null) {
                activity.playlist = receivedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                // syncServicePlaylist keeps the service's playing track selected in the new list
                // and copies the service's playback state into it.
                activity.syncServicePlaylist(activity.playlist);

                activity.refreshListAdapter(activity.getListView());

                // Only the loaded branch saves again. The expanded branch skips this, since
                // expandPlaylist already asks the manager to save after expanding.
                activity.savePlaylist();

                if (forceSync) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }

                activity.updatePlaybackUi();

                // When this list is loaded while its playback is paused, the updater is restarted,
                // matching how the audio receiver handles the Paused state.
                if (activity.audioService != null && activity.isPlayingFromPlaylist() && activity.audioService.getPlaybackState() ==
                        PlaybackState.Paused) {
                    if (activity.updater != null) {
                        activity.updater.start();
                    }
                }
            }
        } else if ("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // When no stored playlist can be loaded, the list is rebuilt by expansion, which also
            // shows the refresh progress.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Nothing to do once the playlist is saved.
        } else if ("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean forceSync = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist receivedPlaylist = Radio106917_PlaylistManager.getCurrentPlaylist();
            if (receivedPlaylist != null) {
                activity.playlist = receivedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                activity.refreshListAdapter(activity.getListView());

                if (forceSync) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }

            // The progress is hidden even when the manager supplied no playlist.
            activity.hideProgressAction();
        } else if ("com.mivorio.dev260045.app480538.Radio106917.PlaylistManager.broadcast.ERROR".equals(action)) {
            String errorCode = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (errorCode != null) {
                // PlaylistStatus.valueOf throws for a name that matches no constant; a null status
                // is skipped. Only ERROR_EXPANDING has an effect here.
                PlaylistStatus status = PlaylistStatus.valueOf(errorCode);
                switch (status) {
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
