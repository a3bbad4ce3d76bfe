/*
 * Turns the audio service's broadcasts into updates on the radio screen, writing straight into the
 * activity's package-visible fields and calling its helpers. Each broadcast is ignored unless the
 * service holds a playlist with the same identity as the screen's, as isServicePlayingPlaylist
 * reports. State changes switch the play and pause buttons, start or stop the pause blink on the
 * elapsed time, and reset the seek bar. Position broadcasts move the seek bar and time text, and
 * now-playing and error broadcasts replace the track title. The activity creates and registers it
 * in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio106947$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * The screen being updated, fixed at construction. Registered without a handler, the receiver
     * runs on the main thread, so these view and field writes happen on the UI thread.
     */
    final Radio106947 activity;

    public Radio106947$AudioServiceReceiver(Radio106947 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // While the service plays some other playlist, nothing on this screen changes, including
        // the time text and title.
        if (activity.isServicePlayingPlaylist()) {

            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {

                String stateName = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                int playerTypeId = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);

                // valueOf needs the STATE extra to be an exact PlaybackState constant name. A
                // missing extra or an unknown name throws instead of reaching the switch.
                PlaybackState state = PlaybackState.valueOf(stateName);

                switch (state) {
                    case Playing:
                        activity.updateNowPlaying();
                        activity.updatePlayPauseButtons(true);

                        // Stopping the blink alone could leave the time view in whichever
                        // visibility the last blink step set, so it is made visible explicitly.
                        if ((activity.blinkTimer != null) && (activity.timeCurrentView != null)) {
                            activity.blinkTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        break;

                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        if (activity.blinkTimer != null) {
                            activity.blinkTimer.start();
                        }
                        break;

                    // Preparing is a new track starting. The title comes from the service, pause
                    // is shown, and the seek bar and time restart from 0:00 before any position
                    // broadcast arrives.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);

                        if ((activity.blinkTimer != null) && (activity.timeCurrentView != null)) {
                            activity.blinkTimer.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeText("0:00");
                        break;

                    case Stopped:
                        // onStop clears the cached seek bar, so a Stopped broadcast after a
                        // restart looks it up again before resetting it.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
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

                        // On stop the title is blanked unless it already shows the no-track text,
                        // which is left on screen as the placeholder.
                        if (activity.statusText != null) {
                            if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                                activity.setTrackTitle("");
                            }
                        }
                        break;

                    default:
                        break;
                }

                // Every state change redraws the list rows so the current-track marker follows the
                // service. The adapter is null until a playlist has been shown.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {

                // The same SEEK_POSITION value feeds both the seek bar progress and TimeFormatter,
                // so the bar's range must use the unit the service sends. A missing extra reads as
                // 0.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);

                    activity.seekBar.setProgress(position);
                    activity.setTimeText(TimeFormatter.formatTime(position));
                }
                else {
                    int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);

                    activity.setTimeText(TimeFormatter.formatTime(position));
                }

            }

            else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

                String nowPlaying = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");

                // A missing or empty text becomes the no-track string. A real text is replaced by
                // "" while the service reports Stopped, unless the title on screen is currently
                // the no-track text, matching the Stopped case above.
                if ((nowPlaying == null) || (nowPlaying.length() == 0)) {

                    nowPlaying = activity.getString(R.string.no_track);
                }
                else if (activity.audioService != null) {
                    if (activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                        if (activity.statusText != null) {
                            if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                                nowPlaying = "";
                            }
                        }
                    }
                }

                activity.setTrackTitle(nowPlaying);
            }

            else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {

            }

            else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                // An error broadcast without a message leaves the current title in place.
                String error = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                if (error != null) {
                    activity.setTrackTitle(error);
                }
            }
        }
    }
}
