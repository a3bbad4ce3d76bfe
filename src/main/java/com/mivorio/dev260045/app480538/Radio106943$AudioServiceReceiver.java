/*
 * Turns playback broadcasts from the audio service into updates of the Radio106943 screen: play
 * and pause buttons, seek bar, elapsed time, track title and a list redraw. Every broadcast is
 * dropped unless the activity's playlist is the one the bound service holds. The receiver reads
 * and writes the activity's package-visible fields and views directly. A receiver registered with
 * registerReceiver and no handler runs onReceive on the main thread, which these view updates
 * depend on.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106943$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * Activity whose views, fields and service reference this receiver updates; fixed at
     * construction.
     */
    final Radio106943 radio;

    public Radio106943$AudioServiceReceiver(final Radio106943 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // With no bound service, no playlist, or a different playlist in the service, all five
        // actions are ignored, so a second screen's playlist cannot overwrite this one's controls.
        boolean show = radio.isPlayingPlaylist();
        if (show) {
            if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                final String stateName = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                // valueOf throws NullPointerException if the STATE extra is missing and
                // IllegalArgumentException if it is not a PlaybackState name; neither is caught
                // here.
                switch (PlaybackState.valueOf(stateName)) {
                    // Before a track starts, the title is taken from the service, the pause button
                    // is shown, the ticker stops, and the seek bar and clock return to zero.
                    case Preparing:
                        if (null != radio.audioService) {
                            radio.setTrackTitle(radio.audioService.getNowPlayingText());
                        }
                        radio.updatePlayPauseButtons(true);
                        radio.stopProgressTicker();
                        if (null != radio.seekBar) {
                            radio.seekBar.setProgress(0);
                        }
                        radio.setTimeText("0:00");
                        break;
                    // Stopped blanks the title unless it already shows the no-track string, so
                    // that placeholder stays visible after a stop.
                    case Stopped:
                        radio.resetPosition();
                        radio.updatePlayPauseButtons(false);
                        radio.stopProgressTicker();
                        if (null != radio.statusText
                                && !radio.statusText.equals(radio.getString(R.string.no_track))) {
                            radio.setTrackTitle("");
                        }
                        break;
                    // updateProgress refreshes the clock and, while the service is playing, posts
                    // progressUpdater one second later, which keeps the clock moving.
                    case Playing:
                        radio.updateProgress();
                        radio.updatePlayPauseButtons(true);
                        radio.stopProgressTicker();
                        break;
                    // Only Paused starts the repeating ticker; every other handled state stops it,
                    // and stopping also forces the time view back to VISIBLE.
                    case Paused:
                        radio.updatePlayPauseButtons(false);
                        radio.startProgressTicker();
                        break;
                    default:
                        break;
                }
                // Rows are redrawn after every STATE_CHANGED, including states that fall to the
                // default case.
                final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                // Both branches format SEEK_POSITION, 0 when absent, into the clock; the seek bar
                // only moves when the activity has already found it.
                if (null != radio.seekBar) {
                    int position = 0;
                    position = intent.getIntExtra(
                            "com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormatter.formatTime(position));
                } else {
                    int position = intent.getIntExtra(
                            "com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                    String text = TimeFormatter.formatTime(position);
                    radio.setTimeText(text);
                }
            } else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // A missing or empty title becomes the no-track string. A real title arriving
                // while the service is stopped is replaced by an empty title, unless the current
                // title is the no-track string, in which case the real title is shown.
                String title = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                if (null == title || 0 == title.length()) {
                    title = radio.getString(R.string.no_track);
                } else {
                    if (null != radio.audioService) {
                        if (radio.audioService.getPlaybackState() == PlaybackState.Stopped) {
                            if (null != radio.statusText && !radio.statusText.equals(radio.getString(R.string.no_track))) {
                                title = "";
                            }
                        }
                    }
                }
                radio.setTrackTitle(title);
            } else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do on a track change.
            } else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                // An error message replaces the title; a broadcast without one leaves the title
                // unchanged.
                String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                if (null != errorMessage) {
                    radio.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
