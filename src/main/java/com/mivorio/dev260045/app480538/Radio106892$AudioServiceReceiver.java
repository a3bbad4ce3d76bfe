/*
 * Mirrors AudioService broadcasts onto the Radio106892 screen it was built with, choosing the
 * branch by the intent's action string. Every broadcast is dropped unless the activity's playlist
 * is the one the service is playing. State changes set the title, the play/pause buttons, the
 * blinking time view and the seek bar, then redraw the list. Position changes move the seek bar
 * and the time text, now-playing changes set the title with a fallback, and errors show their
 * message as the title.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Receiver for AudioService broadcasts
 */
public class Radio106892$AudioServiceReceiver extends BroadcastReceiver
{
  /**
   * Fixed at construction; every UI update below goes through this activity's fields and helpers.
   */
  final Radio106892 activity;
  
  public Radio106892$AudioServiceReceiver(Radio106892 activity) {
     this.activity = activity;
  }
  
  /**
     * Receiver for AudioService broadcasts
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action=intent.getAction();
        // Guards the whole dispatch, so broadcasts about another playlist never touch this screen.
        if ( activity.isPlayingPlaylist() )
        {
            if      ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action))
            {
                String serviceState=intent.getStringExtra        ("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws if the state extra is missing or names no PlaybackState
                // constant.
                switch (PlaybackState.valueOf(serviceState))
                {
                    case Preparing:
                        if(activity.audioService!=null) activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        // Passing true shows pause and hides play, because the guard above already
                        // confirmed the service plays our playlist.
                        activity.updatePlayPauseButtons(true);
                        Radio106892.stopBlinking(activity);
                        // The seek bar is reset only if it was already looked up; the time text is
                        // reset either way.
                        if (activity.seekBar!=null) activity.seekBar.setProgress(0);
                        activity.setTimeText("0:00");
                        break;
                    case Stopped:
                        Radio106892.resetProgress(activity);
                        activity.updatePlayPauseButtons(false);
                        Radio106892.stopBlinking(activity);
                        // Clear the title unless it already says there's no track.
                        if ((activity.statusText != null)
                                && !activity.statusText.equals(activity.getString(R.string
                                .no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        activity.updateNowPlaying();
                        activity.updatePlayPauseButtons(true);
                        Radio106892.stopBlinking(activity);
                        break;
                    // Paused leaves the time where it is and starts the blink, so the UI shows
                    // that playback is held.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        Radio106892.startBlinking(activity);
                        break;
                    default:
                        break;
                }
                // Redraws every row so the list reflects the new state; this assumes the adapter
                // is a BaseAdapter.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action))
            {                // Update the seek bar slider
                if (activity.seekBar != null)
                {
                    // A missing position extra counts as 0. Both branches set the time text, and
                    // only this one also moves the slider.
                    int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setTimeText(TimeFormatter.formatTime(seekPosition));
                } else {
                    int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormatter.formatTime(seekPosition));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text =
                        intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                // Null or empty text falls back to the no_track string, so the title is never
                // blank for this reason.
                if ((text == null) || (text.length() == 0)) {
                    text = activity.getString(R.string.no_track);
                } else {
                    // If playback has stopped, clear the text instead.
                    if ((activity.audioService != null)
                            && (activity.audioService.getPlaybackState() == PlaybackState.Stopped)) {
                        // Example: while stopped with title "Song A", new text "Song B" becomes
                        // "". If the title already reads no_track, "Song B" is shown.
                        if ((activity.statusText != null) && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                }
                activity.setTrackTitle(text);
            } 
            else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action))
            {
              // Nothing to update when the track changes.
			}
            else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action))
            {
                // If the AudioService gives us an error message, print it out
                String msg = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                // A null message leaves the current title unchanged.
                if (msg != null) {
                    activity.setTrackTitle(msg);
                }                
            }
        }
    }
}
