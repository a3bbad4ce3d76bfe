/*
 * Turns audio service broadcasts into updates on the owning activity. State changes switch the
 * play and pause buttons, start or stop the controls fader and reset the seek bar. Position
 * changes move the seek bar and time text, and text or error broadcasts replace the track title.
 * It reads and writes the activity's package-visible fields directly, and the activity registers
 * it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106857$AudioServiceReceiver extends BroadcastReceiver {
	
	final Radio106857 activity;

	public Radio106857$AudioServiceReceiver(Radio106857 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PlaybackState playbackState;
		String nowPlayingText;
		int pos;

		// Every broadcast is ignored unless the service is bound and holds the same playlist as
		// the activity, so a service playing another playlist never touches this screen.
		if (activity.isServicePlaying()) {
			if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
				// A missing or unrecognised state name ends handling early, before the list rows
				// are redrawn.
				if (stateName == null) {
					return;
				}
				try {
					playbackState = PlaybackState.valueOf(stateName);
				}
				catch (IllegalArgumentException e) {
					return;
				}

				switch (playbackState) {

				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					
					Radio106857.callUpdatePlayPauseButtons(activity, true);
					Radio106857.stopControlsFader(activity);

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					Radio106857.callSetTimeText(activity, "0:00");
					
					break;

				case Stopped:
					Radio106857.resetSeekBar(activity);
					Radio106857.callUpdatePlayPauseButtons(activity, false);
					Radio106857.stopControlsFader(activity);
					// The title is blanked only when it is non-null and not already the no-track
					// text.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");						
					}
					break;

				case Playing:
					Radio106857.isAlbumArtEnabled();
					Radio106857.isSeekBarEnabled();
					activity.updatePlaybackUi();
					Radio106857.callUpdatePlayPauseButtons(activity, true);
					Radio106857.stopControlsFader(activity);
					break;

				case Paused:
					// Paused shows the play button and starts the fader; the next Preparing,
					// Stopped or Playing state stops it again.
					Radio106857.callUpdatePlayPauseButtons(activity, false);
					Radio106857.startControlsFader(activity);
					break;

				default:
					break;
				}
				BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
				// The activity drops its seek bar reference in onStop, and only resetSeekBar finds
				// it again, so until then only the time text follows the position.
				if (activity.seekBar != null) {
					pos = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(pos);
					Radio106857.callSetTimeText(activity, Radio106857.formatTime(pos));
				}
				else {
					Radio106857.isSeekBarEnabled();
					pos = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
					Radio106857.callSetTimeText(activity, Radio106857.formatTime(pos));
				}
			} else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Radio106857.isNowPlayingTextEnabled();
				nowPlayingText = intent
						.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
				// An empty or missing text falls back to the no-track string. A real text is
				// blanked instead while the service is stopped and the title shows something other
				// than that string.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				}
				else {
					if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped &&
							activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						nowPlayingText = "";
					}
				}
				activity.setTrackTitle(nowPlayingText);
			} else if (!"com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
				// Only ERROR reaches here, because TRACK_CHANGED is excluded by the first test and
				// so does nothing; the message becomes the title only when one is supplied.
				nowPlayingText = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
				if (nowPlayingText != null) {
					activity.setTrackTitle(nowPlayingText);
				}
			}
		}
	}
}
