/*
 * Turns playback broadcasts from the audio service into updates to the owning radio activity's
 * title, seek bar, elapsed time, play/pause buttons and list. Nothing happens unless the service
 * is playing the activity's own playlist. STATE_CHANGED switches on the PlaybackState name carried
 * in the intent. POSITION_CHANGED moves the seek bar and time text, NOW_PLAYING_TEXT_CHANGED sets
 * the title, and ERROR shows the service's message in the title line. The activity creates and
 * registers this receiver in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106872$AudioServiceReceiver extends BroadcastReceiver {
	final Radio106872 activity;

	public Radio106872$AudioServiceReceiver(Radio106872 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Broadcasts about any other playlist are dropped, so a service playing a different list
		// cannot overwrite this screen's controls.
		if (activity.isServicePlayingPlaylist()) {
			if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
				String strState = intent
						.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
				intent.getIntExtra(
						"com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
				// valueOf throws if the STATE extra is missing or is not the exact name of a
				// PlaybackState constant, so every STATE_CHANGED sender must include it.
				PlaybackState state = PlaybackState.valueOf(strState);
				switch (state) {
				case Preparing: {
					// Preparing shows the service's now-playing text and rewinds the seek bar and
					// time to zero for the track about to start.
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					Radio106872.setPlaying(activity, true);
					Radio106872.stopBlinking(activity);
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					Radio106872.showTime(activity, "0:00");
					break;
				}

				case Stopped: {
					Radio106872.resetProgress(activity);
					Radio106872.setPlaying(activity, false);
					Radio106872.stopBlinking(activity);
					// A stop blanks a real title but leaves the no-track placeholder in place;
					// statusText mirrors whatever setTrackTitle last showed.
					String currentTrackTitle = activity.statusText;
					if (currentTrackTitle != null
							&& currentTrackTitle
									.equals(activity.getString(
											R.string.no_track)) == false) {
						activity.setTrackTitle("");
					}
					break;
				}

				case Playing: {
					// While playing, updatePlaybackUi reads position and state directly from the
					// service and schedules the progress updates.
					Radio106872.hasTitleView();
					Radio106872.hasElapsedTimeView();
					activity.updatePlaybackUi();
					Radio106872.setPlaying(activity, true);
					Radio106872.stopBlinking(activity);
					break;
				}

				case Paused: {
					Radio106872.setPlaying(activity, false);
					Radio106872.startBlinking(activity);
					break;
				}

				default:
					break;
				}
				// Every state change redraws the rows so they reflect the playlist's new playback
				// state.
				BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// Without a seek bar only the time text moves; a missing SEEK_POSITION extra
				// counts as 0 and shows the start time.
				if (activity.seekBar != null) {
					int seekPosition = intent
							.getIntExtra(
									"com.mivorio.dev260045.app480538.extra.SEEK_POSITION",
									0);
					activity.seekBar.setProgress(seekPosition);
					Radio106872.showTime(activity, Radio106872
							.formatTime(seekPosition));
				} else {
					Radio106872.hasElapsedTimeView();
					int seekPosition = intent
							.getIntExtra(
									"com.mivorio.dev260045.app480538.extra.SEEK_POSITION",
									0);
					Radio106872.showTime(activity, Radio106872
							.formatTime(seekPosition));
				}
			} else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				Radio106872.hasTrackTitleView();
				String nowPlayingText = intent
						.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the no-track placeholder.
				if (nowPlayingText == null
						|| nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if (activity.audioService != null
						&& activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
					// While the service is stopped, a real title already on screen is blanked
					// rather than replaced, which matches the Stopped case above.
					String currentTrackTitle = activity.statusText;
					if (currentTrackTitle != null
							&& currentTrackTitle
									.equals(activity.getString(
											R.string.no_track)) == false) {
						nowPlayingText = "";
					}
				}
				activity.setTrackTitle(nowPlayingText);
			} else if (!"com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED"
					.equals(action)
					&& "com.mivorio.dev260045.app480538.broadcast.ERROR"
					.equals(action)) {
				// Only ERROR reaches this branch, and TRACK_CHANGED produces no update; a null
				// message leaves the title as it was.
				String errorMessage = intent
						.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
