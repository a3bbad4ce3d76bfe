/*
 * Reacts to playlist manager broadcasts by installing the manager's current playlist into the
 * Radio106937 activity. On LOADED or EXPANDED it reads
 * Radio106937_PlaylistManager.getCurrentPlaylist() and reapplies the activity's repeat and
 * playlist modes. It then syncs the playlist with the playback service and rebinds the list. A
 * NOT_LOADED broadcast falls back to expanding the playlist from resources. The receiver hands the
 * playlist to the service a second time only when the service had none or already held the same
 * playlist.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106937$PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio106937 activity;

    public Radio106937$PlaylistManagerReceiver(Radio106937 radio1106937)
    {
        super();
        activity = radio1106937;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The flag is computed before the activity's playlist is replaced, so it compares the
        // service with the old playlist.
        boolean flag = true;
        String s = intent.getAction();
        if("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s))
        {
            // The flag is false when there is no service or the service holds a different
            // playlist. This also keeps the later setPlaylist call from running on a null service.
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
                flag = false;
            RepeatMode repeatmode = Radio106937.getRepeatMode();
            PlaylistMode playlistmode = activity.getPlaylistMode();
            Playlist playlist = Radio106937_PlaylistManager.getCurrentPlaylist();
            if(playlist != null)
            {
                // The activity's repeat and playlist modes override those carried by the new
                // playlist. getRepeatMode returns OFF in every case.
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlaylistMode(playlistmode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                // Only the loaded path writes the playlist back. The expand request sent by
                // expandPlaylist already asks the manager to save after expanding.
                activity.savePlaylist();
                if(flag)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
                activity.refreshPlaybackUi();
                // A paused track of this playlist restarts the blinking time display, which
                // refreshPlaybackUi does not start.
                if(activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused)
                    activity.startTimeBlink();
            }
        } else
        if("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s))
        {
            // When a load reports not loaded, the playlist is rebuilt from the resource arrays
            // through expandPlaylist, which also starts the spinner.
            activity.expandPlaylist();
        } else
        if("com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s))
        {
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
                flag = false;
            RepeatMode repeatmode1 = Radio106937.getRepeatMode();
            PlaylistMode playlistmode1 = activity.getPlaylistMode();
            Playlist playlist4 = Radio106937_PlaylistManager.getCurrentPlaylist();
            if(playlist4 != null)
            {
                activity.playlist = playlist4;
                activity.playlist.setRepeatMode(repeatmode1);
                activity.playlist.setPlaylistMode(playlistmode1);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                if(flag)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.notifyPlaylistChanged();
                }
            }
            // The spinner is hidden even when no playlist came back, so it cannot keep running.
            activity.hideProgress();
        } else
        if(!"com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s) && "com.mivorio.dev260045.app480538.Radio106937.PlaylistManager.broadcast.ERROR".equals(s))
        {
            String s1 = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
            if(s1 != null)
            {
                switch(PlaylistStatus.valueOf(s1))
                {
                case ERROR_EXPANDING:
                    activity.hideProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
