/*
 * Relays playback broadcasts from the audio service into the activity's controls: play and pause
 * buttons, seek bar, elapsed-time text, track title and the pause blink timer. Each call reads the
 * action and acts only while the service holds the same playlist as the activity, so broadcasts
 * about another playlist leave this screen untouched. STATE_CHANGED drives per-state UI and then
 * redraws the list rows. POSITION_CHANGED moves the seek bar and time text.
 * NOW_PLAYING_TEXT_CHANGED and ERROR set the title line.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio106927$AudioServiceReceiver extends BroadcastReceiver {
    
    final Radio106927 activity;
    
    public Radio106927$AudioServiceReceiver(Radio106927 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Radio106927 activity = this.activity;
            
            String action = intent.getAction();
        
        // The guard uses isSamePlaylist and not the playback state, so it also passes while the
        // service is stopped or paused on this playlist. A service that is not yet bound fails it,
        // and the broadcast is dropped.
        if (activity.isServicePlayingPlaylist()) {
            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                
                // Enum valueOf throws when the STATE extra is missing (null) or names no
                // PlaybackState constant, so such a broadcast ends this call with an exception
                // before any UI changes.
                PlaybackState playbackState = PlaybackState.valueOf(state);
                
                switch ( playbackState ) {
                    // Playing and Preparing stop the blinking and keep the time visible.
                    // Paused starts the timer instead.
                    case Playing:
                        activity.updatePlaybackUi();
                        activity.updatePlayPauseButtons(true);
                        
                        if (activity.blinkTimer != null && activity.timeCurrentView != null) {
                            activity.blinkTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        
                        break;
                    case Paused:
                        
                        activity.updatePlayPauseButtons(false);
                        
                        if ( activity.blinkTimer != null ) {
                            activity.blinkTimer.start();
                        }
                        
                        break;
                    
                    case Stopped:
                        // onStop clears the seek bar reference, so it is looked up again here
                        // before being reset to 0.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                        }
                        
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        
                        activity.setTimeText("0:00");
                        activity.updatePlayPauseButtons(false);
                        
                        if ((activity.blinkTimer != null) && (activity.timeCurrentView != null)) {
                            activity.blinkTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        
                        // The title is blanked only when the current status is something other
                        // than the no_track placeholder; if the placeholder is already shown, it
                        // stays. statusText mirrors the last value passed to setTrackTitle.
                        if (activity.statusText != null) {
                            if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                                activity.setTrackTitle("");
                            }
                        }
                        
                        break;
                    
                    case Preparing:
                        // The title takes the service's now-playing text at once, and the seek bar
                        // and time are reset to 0 and 0:00 for the track being prepared.
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }                            
                        
                        activity.updatePlayPauseButtons(true);
                        
                        if (activity.blinkTimer != null && activity.timeCurrentView != null) {
                            activity.blinkTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        
                        activity.setTimeText("0:00");
                    break;

                    default:
                        break;
                }
                
                // Every STATE_CHANGED, whatever the state, ends with a list refresh so the rows
                // are redrawn against the new state; with no adapter yet the refresh is skipped.
                BaseAdapter adapter = ((BaseAdapter) activity.getListAdapter());
                
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                // The position defaults to 0 when the extra is absent. The time text is updated
                // even when the layout has no seek bar.
                int seekPosition = intent.getIntExtra(
                        "com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0
                );
                
                if (activity.seekBar != null) {
                    activity.seekBar.setProgress(seekPosition);
                    activity.setTimeText(TimeFormatter.formatTime(seekPosition));
                } else {
                    activity.setTimeText(TimeFormatter.formatTime(seekPosition));
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra(
                        "com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT"
                );
                
                // A missing or empty text becomes the no_track string. A non-empty text is
                // replaced by an empty title when the service is stopped and the screen is not
                // already showing no_track, which matches what the Stopped state does.
                if ( nowPlaying == null || nowPlaying.length() == 0 ) {
                    nowPlaying = activity.getString(R.string.no_track);
                } else if (activity.audioService != null &&
                        activity.audioService.getPlaybackState() == PlaybackState.Stopped &&
                        activity.statusText != null) {
                        if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                            nowPlaying = "";
                        }
                }
                
                activity.setTrackTitle(nowPlaying);
            } else if (!"com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)
                    && "com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra(
                        "com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE"
                );

                // A null message keeps the current title.
                if ( errorMessage != null ) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
