/*
 * Mirrors the audio service's broadcasts onto the activity's playback controls: state changes,
 * seek position, now-playing text and error messages. Every broadcast is dropped unless the
 * service is working on the activity's own playlist. The receiver writes straight into the
 * activity's package-visible fields (seekBar, timer, timeCurrentView) and calls its setTimeText,
 * setTitleText and setPlayPauseVisibility helpers. Radio106932.onStart registers it and onStop
 * unregisters it, so it only runs while the activity is started.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio106932$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor; every update in onReceive goes through this activity's fields
     * and helpers.
     */
    final Radio106932 activity;
    
    public Radio106932$AudioServiceReceiver(Radio106932 rnbActivity) {
        super();
        activity = rnbActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Guards against playback that belongs to another playlist, so these controls never follow
        // a track this list didn't start.
        if (activity.isPlayingPlaylist()) {
            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                String value = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                int type = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws if the STATE extra is missing or isn't a constant name, so
                // the service must always send a valid state with this action.
                PlaybackState state = PlaybackState.valueOf(value);
                switch (state) {
                case Stopped:
                    // The bar is looked up again here because Radio106932.onStop nulls seekBar,
                    // and a Stopped broadcast can arrive before anything else has restored it.
                    if (activity.seekBar == null) {
                        activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeText("0:00");
                    activity.setPlayPauseVisibility(false);
                    // The paused-time blink timer can leave the time view hidden, so stopping the
                    // timer also forces the view visible again; Preparing and Playing repeat this
                    // for the same reason.
                    if (activity.timer != null && activity.timeCurrentView != null) {
                        activity.timer.stop();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    
                    // The title is blanked only when it isn't already the no_track message, so
                    // that message stays on screen after a stop.
                    if (activity.statusText != null && 
                            !activity.statusText.equals(
                                    activity.getString(R.string.no_track))) {
                        activity.setTitleText("");
                    }
                    break;
                    
                case Preparing:
                    if (activity.audioService != null) {
                        // Only possible while the service is connected; otherwise the old title
                        // stays until a NOW_PLAYING_TEXT_CHANGED broadcast arrives.
                        activity.setTitleText(activity.audioService.getNowPlayingText());
                    }
                    activity.setPlayPauseVisibility(true);
                    if (activity.timer != null && activity.timeCurrentView != null) {
                        activity.timer.stop();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeText("0:00");
                    break;
                    
                case Playing:
                    activity.refreshNowPlaying();
                    activity.setPlayPauseVisibility(true);
                    if (activity.timer != null && activity.timeCurrentView != null) {
                        activity.timer.stop();
                        activity.timeCurrentView.setVisibility(View.VISIBLE);
                    }
                    break;
                    
                // Paused starts the timer, whose blink runnable flashes the time; every other
                // state stops it.
                case Paused:
                    activity.setPlayPauseVisibility(false);
                    if (activity.timer != null) {
                        activity.timer.start();
                    }
                    break;
                
                default:
                    break;
                }
                
                // Runs for every state change, so list rows can redraw whichever track is now
                // marked playing or paused.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                // With a seek bar both the bar and the time text move to the new second count;
                // without one only the time text changes, which is what the second check covers.
                boolean seekBarWasNull = false;
                if (activity.seekBar != null) {
                    int seekSecs = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekSecs);
                    activity.setTimeText(TimeFormatter.formatTime(seekSecs));
                } else {
                    seekBarWasNull = true;
                }
                if (activity.seekBar == null && seekBarWasNull) {
                    int seekSecs = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormatter.formatTime(seekSecs));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // An empty or missing text shows the no_track message instead.
                String text = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.no_track);
                } else if (activity.audioService != null && 
                        activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                    if (activity.statusText != null && 
                            !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        text = "";
                    }
                }
                activity.setTitleText(text);
            } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                // A missing message leaves the current title untouched.
                String text = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                if (text != null) {
                    activity.setTitleText(text);
                }
            }
        }
    }

}
