/*
 * Mirrors audio service broadcasts onto the Radio106841 screen, but only while the service is
 * playing the activity's own playlist. Each action is matched by its full string. State changes
 * toggle the play and pause buttons, the blinking paused time and the seek bar, then redraw the
 * list. Position changes move the seek bar and the time label, and now-playing text and error
 * messages replace the track title. The receiver reads and writes the activity's package-visible
 * fields directly; onStart registers it and onStop unregisters it.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106841$AudioServiceReceiver extends BroadcastReceiver {
	final Radio106841 activity;

	public Radio106841$AudioServiceReceiver(Radio106841 radio) {
		this.activity = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts about any other playlist are dropped, so playback started from another screen
		// leaves these controls alone.
		if (!activity.isPlayingThisPlaylist())
			return;

		if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent
					.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
			intent.getIntExtra(
					"com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
			// A missing state ends handling quietly, and so does a name that isn't a PlaybackState
			// constant, because valueOf throws IllegalArgumentException for it.
			if (state == null)
				return;
			PlaybackState playbackState;
			try {
				playbackState = PlaybackState.valueOf(state);
			} catch (IllegalArgumentException e) {
				return;
			}
			switch (playbackState) {
			default:
				break;

			case Playing:
					Radio106841.showsAlbumArt();
					Radio106841.showsSeekBar();
					this.activity.refreshNowPlaying();
					Radio106841.showPlayingButtons(activity, true);
					Radio106841.stopBlinking(activity);
					break;
				
			case Paused:
					Radio106841.showPlayingButtons(activity, false);
					Radio106841.startBlinking(activity);
					break;
				
			case Stopped:
				Radio106841.resetSeekBar(activity);
				Radio106841.showPlayingButtons(activity, false);
				Radio106841.stopBlinking(activity);
				// The title is blanked only when it isn't already the no-track placeholder, so a
				// stop keeps that placeholder visible.
				if (activity.statusText != null && !activity.statusText.equals(this.activity.getString(R.string.no_track))) {
					activity.setTrackTitle("");
				}
				break;
				
			case Preparing:
				// Shows the service's now-playing text and zeroes the bar and time label before
				// the first position update arrives.
				if (activity.audioService != null) {
					activity.setTrackTitle(activity.audioService.getNowPlayingText());
				}
				Radio106841.showPlayingButtons(activity, true);
				Radio106841.stopBlinking(activity);
				if (activity.seekBar != null) {
					activity.seekBar.setProgress(0);
				}
				Radio106841.showCurrentTime(activity, "0:00");
				break;
			}
			
			// Reached after any state, including ones the switch ignores, so list rows redraw with
			// the service's new state.
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
			if (activity.seekBar != null) {
				int timePosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(timePosition);
				Radio106841.showCurrentTime(activity, Radio106841.formatTime(timePosition));
			}
			else {
				// With no seek bar reference only the time label moves; showsSeekBar returns true
				// and changes nothing.
				Radio106841.showsSeekBar();
				int timePosition = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
				Radio106841.showCurrentTime(activity, Radio106841.formatTime(timePosition));
			}
		}
		else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			Radio106841.showsNowPlayingText();
			String newText = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
			if (newText != null && newText.length() != 0) {
				// Non-empty text is blanked while the service is stopped and the title shows
				// something other than no-track. Null or empty text becomes the no-track string.
				if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped
						&& activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
					newText = "";
			} else {
				newText = activity.getString(R.string.no_track);
			}
			activity.setTrackTitle(newText);
		}
		else if ("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)) {
			// Track changes need no handling here; the following STATE_CHANGED and
			// NOW_PLAYING_TEXT_CHANGED broadcasts update the screen.
			return;
		}
		else if ("com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
			String errorText = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
			if (errorText != null)
				activity.setTrackTitle(errorText);
		}
	}
}
