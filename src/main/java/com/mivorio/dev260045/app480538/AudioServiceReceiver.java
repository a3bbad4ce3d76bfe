/*
 * Updates the Radio106836 screen passed to the constructor when the audio service broadcasts a
 * playback change. The screen parts it updates are the seek bar, the elapsed time, the play and
 * pause buttons, the blink timer and the track title. Every broadcast is dropped unless
 * isServicePlayingPlaylist holds, so playback of some other playlist never touches these views.
 * The action string picks the branch, and STATE_CHANGED also redraws the list rows afterwards.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Handles broadcasts from the audio service
 */
public class AudioServiceReceiver extends BroadcastReceiver {

	/**
	 * The screen whose package-visible fields and views this receiver writes directly.
	 */
	final Radio106836 radio;

	public AudioServiceReceiver(Radio106836 radio) {
		super();
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Checked first so that state and position updates for another playlist cannot overwrite
		// this screen's controls.
		if (radio.isServicePlayingPlaylist()) {
			if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
				// Enum valueOf throws IllegalArgumentException for a name PlaybackState does not
				// define, and NullPointerException when the STATE extra is missing.
				switch (PlaybackState.valueOf(state)) {
				case Stopped:
					// The seek bar is looked up again here because onStop clears the field.
					if (radio.seekBar == null) {
						radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
					}
					if (radio.seekBar != null) {
						radio.seekBar.setProgress(0);
					}
					radio.setTimeText("0:00");
					radio.updatePlayPauseButtons(false);
					// After the blink stops, the time label is forced visible so it is not left
					// hidden by the last blink step.
					if (radio.blinkTimer != null && radio.timeText != null) {
						radio.blinkTimer.stop();
						radio.timeText.setVisibility(View.VISIBLE);
					}
					// A title that already reads no_track is left alone, so a stop does not erase
					// that message.
					if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
						radio.setTrackTitle("");
					}
					break;
				case Preparing:
					if (radio.audioService != null) {
						radio.setTrackTitle(radio.audioService.getNowPlayingText());
					}
					radio.updatePlayPauseButtons(true);
					if (radio.blinkTimer != null && radio.timeText != null) {
						radio.blinkTimer.stop();
						radio.timeText.setVisibility(View.VISIBLE);
					}
					if (radio.seekBar != null) {
						radio.seekBar.setProgress(0);
					}
					radio.setTimeText("0:00");
					break;
				case Playing:
					radio.updateNowPlaying();
					radio.updatePlayPauseButtons(true);
					if (radio.blinkTimer != null && radio.timeText != null) {
						radio.blinkTimer.stop();
						radio.timeText.setVisibility(View.VISIBLE);
					}
					break;
				case Paused:
					// Paused is the only state that starts the blink timer; every other handled
					// state stops it.
					radio.updatePlayPauseButtons(false);
					if (radio.blinkTimer != null) {
						radio.blinkTimer.start();
					}
					break;
				default:
					break;
				}
				// Runs after every state, including the ones the switch skips, so row indicators
				// follow the new state.
				final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
				// Both branches format the position the same way; only the seek bar update needs
				// the bar to exist.
				if (radio.seekBar != null) {
					final int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
					radio.seekBar.setProgress(position);
					radio.setTimeText(TimeFormatter.formatTime(position));
				} else {
					final int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
					radio.setTimeText(TimeFormatter.formatTime(position));
				}
			} else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String status = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
				// An empty or missing text shows no_track. A stopped service blanks a non-empty
				// text unless the title already reads no_track, matching the Stopped branch.
				if (status == null || status.length() == 0) {
					status = radio.getString(R.string.no_track);
				} else if (radio.audioService != null && radio.audioService.getPlaybackState() == PlaybackState.Stopped && radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
					status = "";
				}
				radio.setTrackTitle(status);
			} else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {

			} else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
				// A broadcast without a message leaves the current title in place.
				String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					radio.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
