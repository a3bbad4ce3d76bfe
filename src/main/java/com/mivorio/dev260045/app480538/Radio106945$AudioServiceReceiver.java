/*
 * Receives playback broadcasts from the audio service and mirrors them onto the owning Radio106945
 * activity's controls, title and time display. Each broadcast is dropped unless the service is
 * playing the activity's own playlist. State changes switch the play and pause buttons and the
 * blinking controls fader. Position updates move the seek bar and time text. Text and error
 * broadcasts replace the track title shown above the list.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106945$AudioServiceReceiver extends BroadcastReceiver {
    final Radio106945 activity;

    public Radio106945$AudioServiceReceiver(Radio106945 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Returns before any extra is read: when the service is unbound, the activity has no
        // playlist, or the service plays a different playlist, this screen ignores the broadcast.
        if (!activity.isServicePlayingPlaylist()) return;

        if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
            String stateDescription = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
            intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);

            BaseAdapter adapter = null;
            // Enum valueOf throws IllegalArgumentException when the extra names no PlaybackState
            // constant, and NullPointerException when the extra is absent.
            PlaybackState state = PlaybackState.valueOf(stateDescription);

            switch(state) {
                case Paused:
                    activity.updateControls(false);
                    activity.startControlsFader();
                    break;
                case Stopped:
                    activity.resetProgress();
                    activity.updateControls(false);
                    activity.stopControlsFader();
                    // The title is cleared only when it shows something other than the no-track
                    // string, so that placeholder stays visible after a stop.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                case Preparing:
                    if (activity.audioService != null) activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    activity.updateControls(true);
                    activity.stopControlsFader();
                    // The seek bar and time restart from zero while the next track prepares,
                    // before it reports any position.
                    if (activity.seekBar != null) activity.seekBar.setProgress(0);
                    activity.setTimeText("0:00");
                    break;
                case Playing: 
                    activity.refreshNowPlaying();
                    activity.updateControls(true);
                    activity.stopControlsFader();
                    break;
                default:
                    break;
            }

            // Runs after every state, including the ones the switch ignores, so list rows redraw
            // with the new playback state.
            adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
        } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
            // seekBar is nulled in onStop and looked up again only by resetProgress, so while it
            // is null only the time text follows the position.
            if (activity.seekBar != null) { 
                int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
                activity.setTimeText(TimeFormatter.formatTime(position));
            } else {
                int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                activity.setTimeText(TimeFormatter.formatTime(position));
            }
        } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
            // A missing or empty text falls back to the no-track string. A real text is blanked
            // instead when the service is stopped and the title already shows something other than
            // no-track.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
                nowPlayingText = activity.getString(R.string.no_track);
            } else if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped
                    && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                nowPlayingText = "";
            }
            activity.setTrackTitle(nowPlayingText);
        } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do on a track change.
        } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
            String message = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
            // A null message leaves the current title in place.
            if (message != null) activity.setTrackTitle(message);
        }
    }
}
