/*
 * Turns the audio service's broadcasts into UI updates on the radio activity it was built with,
 * acting only while the service plays that activity's own playlist. STATE_CHANGED sets the
 * play/pause buttons, time blinking, seek bar and title for each playback state, then redraws the
 * list. POSITION_CHANGED moves the seek bar and time text, NOW_PLAYING_TEXT_CHANGED sets the
 * title, and ERROR shows its message as the title. The activity registers it in onStart and
 * unregisters it in onStop, so updates arrive only while the screen is started.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106887$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio106887 radio;

	public Radio106887$AudioServiceReceiver(final Radio106887 activity)
	{
		radio = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();

		final Radio106887 activity = radio;

		// The service can be controlled from outside the Activity,
		// so we must verify the playlist is for our class before
		// taking any action on the UI
		if (activity.isPlayingPlaylist())
		{
			if ("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action))
			{
				String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
				intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);

				// Enum.valueOf throws when the STATE extra is missing or is not a PlaybackState
				// name, so every STATE_CHANGED sender has to include a valid one.
				switch (PlaybackState.valueOf(state))
				{
				case Stopped:
					activity.resetProgress(); // includes setTimeText("0:00")
					activity.updatePlayPauseButtons(false);
					activity.stopTimeBlink();
					// A stop blanks any title except the "No track" text, which stays; a null
					// statusText also leaves the title alone.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
						activity.setTrackTitle("");
					break;
				case Playing:
					activity.refreshPlaybackUi(); // includes setTrackTitle if necessary
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlink();
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					// The time blinks only while paused; every other state stops the blinking.
					activity.startTimeBlink();
					break;
				case Preparing:
					// While a track is being prepared, the now-playing text is shown at once and
					// the seek bar and time are zeroed.
					if (activity.audioService != null)
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlink();
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setTimeText("0:00");
					break;
				default:
					break;
				}
				// The rows are redrawn after every state change, including states that fall to the
				// default case.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			else if ("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action))
			{
				// The time text is updated in both branches; only the seek bar update depends on
				// the bar having been looked up, which resetProgress does.
				if (activity.seekBar != null)
				{
					final int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setTimeText(TimeFormatter.formatTime(position));
				}
				else
				{
					final int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
					activity.setTimeText(TimeFormatter.formatTime(position));
				}
			}
			else if ("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String text = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
				// A missing or empty text becomes the "No track" string before it reaches the
				// title.
				if (text == null || text.length() == 0)
				{
					text = activity.getString(R.string.no_track);
				}
				else if (activity.audioService != null)
				{
					// Clear the title while stopped unless it already shows "No track"
					if (activity.audioService.getPlaybackState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
						text = "";
				}

				activity.setTrackTitle(text);
			}
			else if (!"com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action))
			{
				// Only ERROR reaches this branch; TRACK_CHANGED is registered by the activity but
				// no branch handles it, and a null message leaves the title unchanged.
				String reason = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
				if (reason != null)
				{
					// Show the error message as the player status text
					activity.setTrackTitle(reason);
				}
			}
		}
	}
}
