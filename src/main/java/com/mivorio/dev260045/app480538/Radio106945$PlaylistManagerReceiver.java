/*
 * Reacts to playlist manager broadcasts for the Radio106945 activity. A loaded or expanded
 * playlist is taken from the manager's shared current playlist, given repeat off and the saved
 * shuffle mode, handed to the audio service and shown in the list. A not-loaded result starts an
 * expansion instead of showing an error. Expansion results and expansion errors both end the
 * refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106945$PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio106945 activity;

    public Radio106945$PlaylistManagerReceiver(Radio106945 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String status;

        if ("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Stays true when the service exists and either holds no playlist or holds the same
            // playlist as the activity; it turns false when the service is unbound or plays a
            // different playlist.
            boolean servicePlayingOldPlaylist = true;
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                servicePlayingOldPlaylist = false;
            }

            RepeatMode repeat = RepeatMode.OFF;
            PlaylistMode shuffle = activity.getPlaybackMode();

            // Read after the check above, so that check compared against the activity's previous
            // playlist. A null result leaves the activity unchanged.
            Playlist loaded = Radio106945_PlaylistManager.getCurrentPlaylist();
            if (loaded != null) {
                activity.playlist = loaded;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlaylistMode(shuffle);

                activity.syncServicePlaylist(activity.playlist);

                activity.updateListView(activity.getListView());

                // Only the loaded branch saves here; the expanded branch does not, since
                // expandPlaylist asks the manager to save after expanding.
                activity.savePlaylist();

                // When this flag is true the service was non-null at the check, so the dereference
                // below does not hit a null service.
                if (servicePlayingOldPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }

                activity.refreshNowPlaying();

                // A service paused on this playlist gets the blinking controls fader restarted
                // after the new playlist is shown.
                if (activity.audioService != null && activity.isServicePlayingPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    activity.startControlsFader();
                }
            }
        } else if ("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A failed load falls back to rebuilding the playlist from resources through the
            // manager's expansion.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean servicePlayingOldPlaylist = true;
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                servicePlayingOldPlaylist = false;
            }

            RepeatMode repeat = RepeatMode.OFF;
            PlaylistMode shuffle = activity.getPlaybackMode();

            Playlist expanded = Radio106945_PlaylistManager.getCurrentPlaylist();
            if (expanded != null) {
                activity.playlist = expanded;
                activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlaylistMode(shuffle);

                activity.syncServicePlaylist(activity.playlist);

                activity.updateListView(activity.getListView());

                if (servicePlayingOldPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }

            // Runs whether or not an expanded playlist was obtained, so the spinner stops in both
            // cases.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved.
        } else if ("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.ERROR".equals(action)) {
            status = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");

            if (status != null) {
                // valueOf throws if the status extra names no PlaylistStatus constant; of the
                // known statuses only ERROR_EXPANDING has an effect here.
                switch (PlaylistStatus.valueOf(status)) {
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
