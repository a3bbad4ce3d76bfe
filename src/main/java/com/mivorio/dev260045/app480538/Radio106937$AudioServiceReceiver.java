/*
 * Turns AudioService broadcasts into screen updates on the Radio106937 activity it is built with.
 * A broadcast is dropped unless the activity's playlist is the one the service holds. Otherwise
 * the action picks a handler, which calls the activity's setters and refresh helpers and reads its
 * package-private fields, such as seekBar and statusText, directly.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106937$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Set once at construction. The activity registers this receiver in onStart and unregisters it
     * in onStop, so callbacks arrive only while the activity is started.
     */
    final Radio106937 activity;

    public Radio106937$AudioServiceReceiver(Radio106937 radio1106937)
    {
        super();
        activity = radio1106937;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // This guard keeps broadcasts about another playlist from changing this screen's buttons,
        // title or seek bar.
        if(activity.isPlayingThisPlaylist())
        {
            if("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(s))
            {
                String s1 = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // valueOf throws IllegalArgumentException when STATE holds a name not in
                // PlaybackState, and NullPointerException when the extra is absent.
                switch(PlaybackState.valueOf(s1))
                {
                // Preparing shows the pause button and resets the seek bar and time to 0:00 before
                // the track starts.
                case Preparing:
                    if(activity.audioService != null)
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();
                    if(activity.seekBar != null)
                        activity.seekBar.setProgress(0);
                    activity.setTimeText("0:00");
                    break;

                // On stop the title is blanked only when something other than the no-track text is
                // shown, so that message stays visible.
                case Stopped:
                    activity.resetProgress();
                    activity.updatePlayPauseButtons(false);
                    activity.stopTimeBlink();
                    if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                        activity.setTrackTitle("");
                    break;

                case Playing:
                    activity.refreshPlaybackUi();
                    activity.updatePlayPauseButtons(true);
                    activity.stopTimeBlink();
                    break;

                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startTimeBlink();
                    break;

                default:
                    break;
                }
                // Each state change redraws the list rows so the adapter can reflect the new
                // state.
                BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
                if(baseadapter != null)
                    baseadapter.notifyDataSetChanged();
            } else
            if("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(s))
            {
                // Both branches format the same position. Only the seek bar update depends on the
                // bar having been found.
                if(activity.seekBar != null)
                {
                    int i = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(i);
                    activity.setTimeText(Radio106937.formatTime(i));
                } else
                {
                    int j = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.setTimeText(Radio106937.formatTime(j));
                }
            } else
            if("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(s))
            {
                String s2 = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                // Non-empty text is shown, except that it is blanked when the service is stopped
                // and the title is not the no-track text. Null or empty text becomes the no-track
                // text.
                if(s2 != null && s2.length() != 0)
                {
                    if(activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                        s2 = "";
                } else
                {
                    s2 = activity.getString(R.string.no_track);
                }
                activity.setTrackTitle(s2);
            } else
            if(!"com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(s) && "com.mivorio.dev260045.app480538.broadcast.ERROR".equals(s))
            {
                String s3 = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                if(s3 != null)
                    activity.setTrackTitle(s3);
            }
        }
    }
}
