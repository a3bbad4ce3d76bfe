/*
 * Applies audio service broadcasts to the Radio106882 screen. State changes switch the play and
 * pause buttons, the elapsed-time display and the title. Position updates move the seek bar and
 * the time, text updates replace the title, and errors show their message in the title. Every
 * broadcast is dropped unless the service is playing this activity's playlist. The receiver reads
 * and writes the activity's statusText, seekBar and audioService fields directly, and is
 * registered in onStart and unregistered in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106882$AudioServiceReceiver extends BroadcastReceiver {

	// Reference back to the enclosing instance.
	final Radio106882 radio;

	public Radio106882$AudioServiceReceiver(Radio106882 source) {
		radio = source;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// This check comes before the action test, so even error messages are ignored while the
		// service plays another playlist.
		if (!radio.isPlayingPlaylist()) return;

		if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
			String stateValue = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
			intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
			// A missing STATE extra makes valueOf throw NullPointerException, and an unknown name
			// throws IllegalArgumentException.
			PlaybackState state = PlaybackState.valueOf(stateValue);

			switch (state) {
			// Preparing already shows the pause button and a zeroed time before playback starts.
			case Preparing:
				if (radio.audioService != null) {
					radio.setTrackTitle(radio.audioService.getNowPlayingText());
				}
				Radio106882.showPlayingButtons(radio, true);
				Radio106882.stopTimeBlink(radio);
				if (radio.seekBar != null) {
					radio.seekBar.setProgress(0);
				}
				Radio106882.showTime(radio, "0:00");
				break;

			// resetProgress looks the seek bar up again, while Preparing skips it when the field
			// is null.
			case Stopped:
				Radio106882.resetProgress(radio);
				Radio106882.showPlayingButtons(radio, false);
				Radio106882.stopTimeBlink(radio);

				// Clear the title unless it already shows "No Track".
				if (radio.statusText == null || radio.statusText.equals(radio.getString(R.string.no_track))) {
					break;
				}
				radio.setTrackTitle("");
				break;

			// updateNowPlaying reschedules the once-a-second position updater.
			case Playing:
				Radio106882.access$3100();
				Radio106882.access$3800();
				radio.updateNowPlaying();
				Radio106882.showPlayingButtons(radio, true);
				Radio106882.stopTimeBlink(radio);
				break;

			case Paused:
				Radio106882.showPlayingButtons(radio, false);
				// The time display blinks to mark the paused state.
				Radio106882.startTimeBlink(radio);
				break;

			default:
				break;
			}

			// Rows are redrawn so the list reflects the new state of the current track.
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
			// seekBar is cleared in onStop, so after a restart only the time text follows the
			// position until resetProgress looks the bar up again.
			if (radio.seekBar != null) {
				int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
				radio.seekBar.setProgress(seekPosition);
				Radio106882.showTime(radio, Radio106882.formatTime(seekPosition));
			} else {
				Radio106882.access$3800();
				int seekPosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
				Radio106882.showTime(radio, Radio106882.formatTime(seekPosition));
			}
		} else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			Radio106882.access$4200();
			String title = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
			// An empty title shows the no_track text. While the service is stopped, any other text
			// is blanked unless the title already reads no_track, matching the Stopped case above.
			if (title == null || title.length() == 0) {
				title = radio.getString(R.string.no_track);
			} else if (radio.audioService != null) {
				if (radio.audioService.getPlaybackState() == PlaybackState.Stopped &&
						radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
					title = "";
				}
			}
			radio.setTrackTitle(title);
		} else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
			// Nothing to do for a track change.
		} else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
			String statusMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
			if (statusMessage != null) {
				radio.setTrackTitle(statusMessage);
			}
		}
	}
}
