/*
 * Reacts to the playlist manager service's results for the radio screen. A loaded or expanded
 * playlist is read from the manager's static current playlist, given repeat off and the screen's
 * current order, attached to the audio service and shown in the list. A failed load falls back to
 * building the list from resources, and the end or failure of that build hides the refresh
 * spinner. The activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106947$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * The screen whose playlist, list adapter and spinner are updated.
     */
    final Radio106947 activity;

    public Radio106947$PlaylistManagerReceiver(Radio106947 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

            // This is computed before the screen's playlist field is replaced, so it compares the
            // service against the old list. It is true when the service has no playlist or holds
            // one with the same identity.
            boolean playing = false;
            if (activity.audioService != null) {
                Playlist servicePlaylist = activity.audioService.getPlaylist();

                if ((servicePlaylist == null) || (servicePlaylist.isSamePlaylist(activity.playlist))) {

                    playing = true;
                }
            }

            RepeatMode repeatMode = RepeatMode.OFF;
            // The order is read while the old list is still in place, so its mode, or the
            // service's mode, or SEQUENTIAL carries over to the new list.
            PlaylistMode shuffleMode = activity.getPlaylistOrder();
            // The manager hands back its result through this static slot rather than in the
            // intent. When it is null, nothing on screen changes.
            Playlist playlist = Radio106947_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(shuffleMode);

                // attachPlaylistToService carries the service's current track and playback state
                // into the new list. When playing is true, the list is then set on the service
                // again with a change notice.
                activity.attachPlaylistToService(activity.playlist);

                activity.updateListAdapter(activity.getListView());

                // The loaded list is written back after its repeat and order were overridden here.
                activity.savePlaylist();

                if (playing) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }

                activity.updateNowPlaying();
                // If the service is paused on this playlist after a reload, the elapsed-time blink
                // is restarted so the pause stays visible.
                if ((activity.audioService != null) && activity.isServicePlayingPlaylist()) {
                    if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                        if (activity.blinkTimer != null) {
                            activity.blinkTimer.start();
                        }
                    }
                }
            }
        }
        else if ("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When no saved copy can be loaded, the list is rebuilt from the resource arrays. That
            // shows the spinner until PLAYLIST_EXPANDED or ERROR arrives.
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean playing = false;
            if (activity.audioService != null) {
                Playlist servicePlaylist = activity.audioService.getPlaylist();

                if ((servicePlaylist == null) || (servicePlaylist.isSamePlaylist(activity.playlist))) {

                    playing = true;
                }
            }

            // These are the same steps as a load, but without a save, since the expand request
            // already carries SAVE_AFTER_EXPANDING.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode shuffleMode = activity.getPlaylistOrder();
            Playlist playlist = Radio106947_PlaylistManager.getCurrentPlaylist();

            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(shuffleMode);

                activity.attachPlaylistToService(activity.playlist);

                activity.updateListAdapter(activity.getListView());

                if (playing) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }

            // Runs even when the manager returned no playlist, so the spinner always ends with an
            // expansion result.
            activity.hideRefreshProgress();
        }
        else if ("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        }
        else if ("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.ERROR".equals(action)) {

            // Only the ERROR_EXPANDING status acts, by ending the spinner started in
            // expandPlaylist. valueOf throws if the status is not a PlaylistStatus constant name.
            String typeName = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if (typeName != null) {
                PlaylistStatus type = PlaylistStatus.valueOf(typeName);

                switch (type) {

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
