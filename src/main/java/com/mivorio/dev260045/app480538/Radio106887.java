/*
 * Hosts the radio screen: a list of playlist tracks with transport buttons, per-track context
 * actions and an options menu. onCreate builds the playlist from resource arrays or asks
 * Radio106887_PlaylistManager to load or expand it, whose answers arrive at
 * Radio106887$PlaylistManagerReceiver. onStart binds AudioService via audioConnection and
 * registers three receivers; onStop unbinds, unregisters them and saves an expandable playlist.
 * Commands reach the service as startService intents carrying its action strings, while its
 * broadcasts and refreshPlaybackUi keep buttons, title and time in step. The package-visible
 * fields are state those receivers read and change.
 */
package com.mivorio.dev260045.app480538;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio106887 extends SherlockListActivity implements View.OnClickListener
{
	private static boolean enabled = true;
	/**
	 * Shared by every instance; onCreate asks it for the "classic" style applied to the ActionBar.
	 */
	private static ActionBarStyler styler = new ActionBarStyler();

	private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

	/**
	 * The bound audio service; code here checks it for null before calling it, directly or through
	 * isPlayingPlaylist, and onDestroy drops it.
	 */
	AudioService audioService;
	/**
	 * The playlist this screen shows; it may or may not be the one the service plays, which
	 * isPlayingPlaylist decides.
	 */
	Playlist playlist;
	/**
	 * Reset by onStop; together with bindingStarted it keeps onStart and playTrack from binding
	 * twice and onStop from unbinding when nothing was bound.
	 */
	boolean serviceBound = false;
	/**
	 * Context-menu switches: each entry is added, and each action carried out, only while its
	 * switch is set, and the ringtone entry also needs a phone.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	/**
	 * Keeps the share item and its history file in the options menu; otherwise onCreateOptionsMenu
	 * removes the item.
	 */
	private boolean shareHistoryEnabled = false;
	/**
	 * List scroll state stored by onSaveInstanceState, read back by onRestoreInstanceState and
	 * applied once, then cleared, by onResume.
	 */
	private Parcelable listState;
    /**
     * Set when a configuration-change instance is retained and cleared again in onPause.
     */
    private boolean stateRetained;

	/**
	 * Created with the activity, so posted runnables run on the looper of the thread that built
	 * it.
	 */
	private final Handler handler = new Handler();
	/**
	 * One reused Toast, so each showToast call replaces the current text instead of creating
	 * another toast.
	 */
	private Toast toast = null;
	/**
	 * Set as soon as bindService is called, before the connection reports back, so a second
	 * onStart does not bind again.
	 */
	private boolean bindingStarted = false;

	boolean pendingStart = false;

	/**
	 * Looked up lazily by resetProgress and dropped in onStop; the receivers skip it while it is
	 * null.
	 */
	SeekBar seekBar;

	/**
	 * The refresh menu item, present only when refreshNeeded; showProgress and hideProgress put
	 * the progress view on it.
	 */
	private MenuItem refreshItem;
	/**
	 * Keeps the refresh action in the options menu; it is set whenever the playlist is expandable.
	 */
	private boolean refreshNeeded;
	/**
	 * A progress request that came before the refresh item existed; onCreateOptionsMenu applies
	 * it, and it is saved across recreation.
	 */
	private boolean progressVisible;
	/**
	 * True when the resource track types need expanding into a full playlist; it selects loading
	 * through the manager over building locally, and drives saving in onStop and reloading in
	 * onRestart.
	 */
	private boolean playlistExpandable;

	private TextView titleView;
	private ImageView artView;
	/**
	 * The last text passed to setTrackTitle, kept even while no title view exists; saved as
	 * StatusText and compared with the no_track string by the receivers.
	 */
	String statusText;
	private Radio106887$AudioServiceReceiver audioReceiver;
	private Radio106887$SetRingtoneReceiver ringtoneReceiver;
	private Radio106887$PlaylistManagerReceiver playlistReceiver;

	/**
	 * Refreshed from PodcastPreferences in every onStart.
	 */
	private DeliveryMode playerType = DeliveryMode.STREAM;

	/**
	 * When true, refreshList starts track 0 once the list exists if the service is stopped or
	 * paused on another playlist, then clears it; onCreate starts it false.
	 */
	boolean pendingRestore;
	/**
	 * Display rotation recorded at the end of onCreate, or -1 when no display was returned.
	 */
	private int lastRotation = -1;
	/**
	 * The running metadata task for the track info dialog; onDestroy cancels it and postTrackInfo
	 * clears it.
	 */
	Cancelable task;
	/**
	 * Uri of the last stream whose metadata was fetched; isNewHtml compares against it and it
	 * survives recreation under LastBad7Html, while volatile makes writes from any thread visible
	 * to readers.
	 */
	volatile String lastHtml;
	/**
	 * The bound cache service, or null, in which case download and delete requests go out as
	 * startService intents instead.
	 */
	AudioCacheService cacheService;
	boolean cacheServiceBound;
	/**
	 * Added to list positions to turn them into playlist indices in clicks and context menus; with
	 * offset 0, row 3 is playlist index 3.
	 */
	private int positionOffset;
	/**
	 * Fields shown by the track info dialog (id 2): applyShoutcastInfo fills them for streams,
	 * onPrepareDialog hides each empty one and onSaveInstanceState keeps them all.
	 */
	String trackTitle;
	String trackAlbum;
	String trackArtist;
	String trackYear;
	String trackShoutcast;
	String trackDescription;
	/**
	 * True while the track info dialog is meant to be shown; it makes onPrepareDialog fill the
	 * view and onSaveInstanceState store the scroll offset, and for an expandable playlist it
	 * makes onCreate reload with no age allowance.
	 */
	boolean showingTrackInfo;
	/**
	 * Scroll offset of the dialog's scroll view, captured only while the dialog is showing.
	 */
	int trackInfoScrollY;

	/**
	 * The item whose info is being fetched; set before showDialog(3), cleared by postTrackInfo or
	 * a failed asset open, and saved so a pending fetch counts as restored state.
	 */
	AudioItem trackInfoItem;
	CacheStore pendingRequest;

	/**
	 * Inflated by onCreateDialog(2); onPrepareDialog fills it and onSaveInstanceState reads its
	 * scroll position.
	 */
	private View trackInfoView;

	/**
	 * The timer is created with the activity; startTimeBlink and stopTimeBlink only start
	 * and stop it.
	 */
	RepeatingTask blinkTimer = new RepeatingTask(new Radio106887BlinkRunnable(this));
	/**
	 * Cancelled and dropped in onStop.
	 */
	private CacheSyncTaskB progressTask;
	TextView timeView;

	/**
	 * -1 means not yet resolved; onCreate resolves it, and onStart and the share fallback reuse
	 * the value.
	 */
	int actionBarTheme = -1;

	/**
	 * Builds the share text for one item. For title "Song", album "A" and year "1999" the inner
	 * text is "Song (A, 1999)", with the uri appended when shareIncludesUri is true. With no title the uri
	 * is used alone; with neither, an empty string goes into the listening_to format.
	 */
	private String buildListeningText(AudioItem trackItem)
	{
		String ret = "";

		// Builds "title (album, artist, year)" optionally followed by the uri,
		// otherwise falls back to the uri alone
		if (trackItem != null)
		{
			String title = trackItem.getTitle();
			if (title != null && title.length() > 0)
			{
				ret = title;

				String album = trackItem.getAlbum();
				String artist = trackItem.getArtist();
				String year = trackItem.getYear();

				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;

				// Only the parts present are joined, in album, artist, year order: with no album,
				// artist "B" and year "2001" the result is "Song (B, 2001)"; with none of them no
				// parentheses are added.
				if (hasAlbum || hasArtist || hasYear)
				{
					ret += " (";

					if (hasAlbum)
					{
						ret += album;
						if (hasArtist)
							ret += ", " + artist;
						if (hasYear)
							ret += ", " + year;
					}
					else if (hasArtist)
					{
						ret += artist;
						if (hasYear)
							ret += ", " + year;
					}
					else if (hasYear)
					{
						ret += year;
					}
					ret += ")";
				}

				if (trackItem.shareIncludesUri())
				{
					// The uri follows after a space, so "Song (A)" becomes "Song (A) " plus the
					// uri.
					if (ret.length() > 0)
						ret += " ";
					ret += trackItem.getUri();
				}
			}
			else
			{
				// Without a title the uri is used whether or not shareIncludesUri is set.
				String filename = trackItem.getUri();
				if (filename != null && filename.length() > 0)
					ret = trackItem.getUri();
			}
		}

		return this.getString(R.string.listening_to, ret);
	}

	/**
	 * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
	 * item is not a live stream and, for TYPE_RINGTONE only, that the device has a phone; each
	 * failure shows its own toast. On success SetRingtoneService receives the item, playlist
	 * folder and type, and its broadcasts reach Radio106887$SetRingtoneReceiver. getTypeName
	 * throws for any type other than ringtone, notification or alarm.
	 */
	private void setAsRingtone(int position, int ringtoneType)
	{
		// 1. If SD is not mounted the operation wouldn't be successful anyway
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState))
		{
			// OK, writing to SD is possible. Now find the selected item.
			AudioItem toSet = null;
			if (playlist != null)
			{
				// An out-of-range index leaves toSet null and ends at the could-not-get-item
				// toast.
				if (playlist.isValidIndex(position))
					toSet = playlist.getItem(position);

				// 2. Next, verify it's not a live stream, we can't set this as a ringtone
				if (toSet != null)
				{
					if (toSet.getTrackType().isLiveStream())
					{
						// Live stream - can't set.
						Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					}
					else if (!hasPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
					{
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						// Now start an asynchronous operation to actually save the ringtone file and assign it as a ringtone etc.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", toSet);
						intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				}
				else
				{
					// We couldn't get the selected item.
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// We don't have a playlist.
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// Can't set ringtone
			Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Asks the playlist manager to load the saved playlist file with maxAgeMillisecs as its age
	 * limit; its broadcasts go to Radio106887$PlaylistManagerReceiver, which expands the playlist
	 * when PLAYLIST_NOT_LOADED arrives.
	 */
	private void loadPlaylist(long maxAgeMillisecs)
	{
		Intent mgrIntent = new Intent("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.action.LOAD", null, Radio106887.this, Radio106887_PlaylistManager.class);
		mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106887_playlist.json");
		mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		startService(mgrIntent);
	}

	@Override
	public void onBackPressed()
	{
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
	}

	/**
	 * Dispatches the transport buttons and the shuffle and repeat indicators by view id; service
	 * commands are skipped without a message while no service is bound.
	 */
	@Override
	public void onClick(final View view)
	{
		if (view != null)
		{
			int id = view.getId();
			if (id == R.id.play)
			{
				// The playlist is handed to the service first so the TRACK_INDEX sent next refers
				// to it; without a playlist, index 0 is sent.
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();

					Intent playIntent = new Intent(audioService.getPlayAction(), null, Radio106887.this, audioService.getClass());
					playIntent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
					this.startService(playIntent);
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, Radio106887.this, audioService.getClass());
					this.startService(pauseIntent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent stopIntent = new Intent(audioService.getStopAction(), null, Radio106887.this, audioService.getClass());
					this.startService(stopIntent);
				}
			}
			else if (id == R.id.prev)
			{
				// When the service plays this playlist it moves the track; otherwise only the
				// local current index moves and the list redraws, with no playback started. Next
				// works the same way.
				if (this.isPlayingPlaylist())
				{
					Intent stopIntent = new Intent(audioService.getPreviousAction(), null, Radio106887.this, audioService.getClass());
					this.startService(stopIntent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.next)
			{
				if (this.isPlayingPlaylist())
				{
					Intent stopIntent = new Intent(audioService.getNextAction(), null, Radio106887.this, audioService.getClass());
					this.startService(stopIntent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
				PlaylistMode current = getPlaylistMode();
				if (current == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Advance to next repeat mode
				SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
				// The cycle follows the stored preference, not the playlist: OFF, then ONE_TRACK,
				// then ALL_TRACKS, then OFF again; a stored name that is not a RepeatMode makes
				// valueOf throw.
				RepeatMode current = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));

				switch (current)
				{
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final android.view.MenuItem item)
	{
		// The item id carries the list row and the group id the action, as onCreateContextMenu
		// adds them; groups 1 to 4 and 6 come from that menu, and any unlisted group goes to the
		// superclass.
		boolean done = false;

		final int index = item.getItemId();

		if (index != -1)
		{
			done = true;
			// With offset 0, a press on row 2 acts on playlist index 2.
			int position = index + positionOffset;
			// Menu group ids identify the selected action
			switch (item.getGroupId())
			{
			case 1:
				// Each ringtone-type action is checked against its switch again before it runs.
				if (ringtoneEnabled)
					setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
				break;
			case 2:
				if (notificationEnabled)
					setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case 3:
				if (alarmEnabled)
					setAsRingtone(position, RingtoneManager.TYPE_ALARM);
				break;
			case 4:
				if (shareEnabled)
				{
					Intent shareIntent = null;

					if (playlist != null)
					{
						AudioItem trackItem = playlist.getItem(position);
						if (trackItem != null)
						{
							String msg = buildListeningText(trackItem);
							// When the text comes out empty, the activity title is shared instead.
							if (msg.length() == 0)
								msg = this.getString(R.string.listening_to, ActivityHelper.getActivityTitle(Radio106887.this, actionBarTheme));
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (shareIntent != null)
						this.startActivity(shareIntent);
				}
				break;
			case 6:
				// Track info
				if (playlist != null)
				{
					AudioItem trackItem = playlist.getItem(position);
					if (trackItem != null)
					{
						trackItem.getTrackType().isLiveStream();
						// The item is stored first because onPrepareDialog(3) reads trackInfoItem
						// to start the fetch.
						trackInfoItem = trackItem;
						showDialog(3);
					}
				}
				break;
			case 11:
				// Download and play
				if (playlist != null)
				{
					AudioItem trackItem = playlist.getItem(position);
					// Only downloadable, non-live items are fetched: with the cache service bound
					// it is called directly, otherwise a DOWNLOAD intent starts it with AUTOPLAY
					// true, where group 12 sends false.
					if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isLiveStream())
					{
						if (cacheService != null)
							cacheService.download(trackItem.getUri(), false, true);
						else
						{
							Intent downloadIntent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", trackItem.getUri());
							downloadIntent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
							startService(downloadIntent);
						}
					}
				}
				break;
			case 12:
				// Download
				if (playlist != null)
				{
					AudioItem trackItem = playlist.getItem(position);
					if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isLiveStream())
					{
						if (cacheService != null)
							cacheService.download(trackItem.getUri(), false, false);
						else
						{
							Intent downloadIntent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", trackItem.getUri());
							downloadIntent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
							startService(downloadIntent);
						}
					}
				}
				break;
			// Cancelling needs the bound cache service; there is no intent fallback.
			case 13:
				// Cancel download
				if (playlist != null && cacheService != null)
				{
					AudioItem trackItem = playlist.getItem(position);
					if (trackItem != null)
						cacheService.cancelDownload(trackItem.getUri());
				}
				break;
			// Groups 14 and 15 both just start the track.
			case 14:
				playTrack(position);
				break;
			case 15:
				playTrack(position);
				break;
			// Pause and stop apply only when the service plays this playlist and the row is its
			// current track; auto-resume is turned off first.
			case 16:
				// Pause
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
				{
					audioService.notifyPlaylistChanged();
					audioService.setAutoResume(false);
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					this.startService(pauseIntent);
				}
				break;
			case 17:
				// Stop
				if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
				{
					audioService.notifyPlaylistChanged();
					audioService.setAutoResume(false);
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					this.startService(stopIntent);
				}
				break;
			case 18:
				// Reset the cached progress of the track
				if (audioService != null && playlist != null)
				{
					// For the service's current track the playback position is reset along with
					// the cached progress; for any other track only the cached progress is reset,
					// which needs the cache service. The list redraws only when something was
					// reset.
					boolean needUpdate = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
					{
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						audioService.resetPosition();
						if (cacheService != null)
						{
							cacheService.setProgress(playlist.getItemUri(position), 0);
						}
						needUpdate = true;
					}
					else if (cacheService != null)
					{
						cacheService.setProgress(playlist.getItemUri(position), 0);
						needUpdate = true;
					}

					if (needUpdate)
					{
						BaseAdapter adapter = (BaseAdapter)getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				break;
			case 19:
				// Delete the cached file
				if (playlist != null)
				{
					AudioItem trackItem = playlist.getItem(position);
					if (trackItem != null)
					{
						// Deletion goes straight to the bound cache service, or as a DELETE intent
						// when it is not bound.
						if (cacheService != null)
							cacheService.deleteCachedFile(trackItem.getUri());
						else
						{
							Intent deleteFileIntent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							deleteFileIntent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", trackItem.getUri());
							startService(deleteFileIntent);
						}
					}
				}
				break;
			default:
				// Returns the superclass result directly, bypassing done.
				return super.onContextItemSelected(item);
			}
		}
		else
		{
			done = super.onContextItemSelected(item);
		}
		return done;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.audio_list);

		// The controls stub is inflated with the radio controls layout; -1 is View.NO_ID, so the
		// inflated root keeps the id from its own layout.
		ViewStub controlsStub = (ViewStub)findViewById(R.id.music_controls);
		if (controlsStub != null)
		{
			controlsStub.setLayoutResource(R.layout.radio_controls);
			controlsStub.setInflatedId(-1);
			View controls = controlsStub.inflate();

			if (controls == null)
			{
				controlsStub.setVisibility(View.GONE);
			}
			else
			{
				TextView title = (TextView)controls.findViewById(R.id.track_title);
				if (title != null)
				{
					try
					{
						title.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{
						// Keep the default text color
					}
				}
			}
		}

		// The transport buttons are looked up after the stub is inflated; updatePlayPauseButtons
		// repeats the same lazy lookup.
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		if (stopButton == null)
			stopButton = (ImageButton)findViewById(R.id.stop);
		if (stopButton != null)
			stopButton.setOnClickListener(this);

		if (actionBarTheme == -1)
        	actionBarTheme = ActivityHelper.getActivityIndex((Context)this);

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
		{
			// Set ActionBar style
			ActivityHelper.applyActionBarStyle(actionBar, false, styler.getStyle(this, "classic"));
			ActivityHelper.applyActionBarTheme(this, actionBar, actionBarTheme);
		}

		ListView lv = getListView();
		// Long presses on rows open the menu built in onCreateContextMenu.
		registerForContextMenu(lv);

		final View frostedView = this.findViewById(R.id.background_frosting);
		if (frostedView != null)
		{
			frostedView.setBackgroundColor(0x7f333333);
		}

		boolean haveState;

		// Restores the track info dialog state, title text, progress flags and expandability that
		// onSaveInstanceState wrote under matching keys.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastHtml = savedInstanceState.getString("LastBad7Html");
			final String message = "got mLastBad7Html: " + lastHtml;
			trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending track info request counts as restored state too
			haveState = trackInfoItem != null ? true : showingTrackInfo;
			trackTitle = savedInstanceState.getString("TrackInfoTitle");
			trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackArtist = savedInstanceState.getString("TrackInfoArtist");
			trackYear = savedInstanceState.getString("TrackInfoYear");
			trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
				this.setTrackTitle(statusText);
			progressVisible = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		else
		{
			haveState = false;
		}

		pendingRestore = false;

		// When the manager is idle, an expandable playlist is loaded from the saved file: a fresh
		// start accepts a file up to 86,400,000 ms (one day) old, while restored track-info state
		// forces 0. Otherwise the playlist is built from the resource arrays and attached to the
		// list at once.
		if (!Radio106887_PlaylistManager.isLoadingOrExpanding(this))
		{
			// Check to see if any item requires expansion to a full playlist
			// before creating the playlist
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Radio106887_track_types,
					R.array.Radio106887_track_files);
			if (playlistExpandable)
			{
				refreshNeeded = true;

				// Reload immediately when restoring track info, otherwise accept a playlist up to a day old
				long expireTimespan = (!showingTrackInfo && !haveState) ? 86400000L
						: 0L;
				loadPlaylist(expireTimespan);
			}
			else
			{
				playlist = new PlaylistBuilder(this)
					.setId("Radio106887/radio_playlist_480538_260045_106887")
					.addTracks(this,
							R.array.Radio106887_track_files,
							R.array.Radio106887_track_titles,
							R.array.Radio106887_track_descriptions,
							R.array.Radio106887_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(this.getClass().getName())
					.build();

				refreshList(lv);
			}
		}
		else
		{
			// If this is from saved state, playlistExpandable is already set from saved state.
			if (savedInstanceState == null)
				refreshNeeded = playlistExpandable = Playlist.isExpandable(this,
						R.array.Radio106887_track_types,
						R.array.Radio106887_track_files);

			// While the manager is busy its result arrives through the playlist receiver; during
			// an expansion the progress icon is requested, or deferred until the menu exists.
			if (Radio106887_PlaylistManager.isExpanding(this))
				showProgress();
		}

		// The hardware volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onActivityCreated(this, (LinearLayout)this.findViewById(R.id.contentLayout));
		ScreenHelper.applyDefaults(this);

		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
			lastRotation = display.getRotation();
	}

	/**
	 * Builds the per-row menu for a valid playlist index only; items carry the unshifted row as
	 * their id and onContextItemSelected adds positionOffset back. Track info is offered only when
	 * the item exists, and the ringtone entry also needs a phone.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

		// Transform from the sub-list based upon pagination offset
		int position = info.position + positionOffset;

		if (playlist != null && playlist.isValidIndex(position))
		{
			AudioItem item = playlist.getItem(position);
			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && this.hasPhone())
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			if (notificationEnabled)
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			if (alarmEnabled)
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			if (shareEnabled)
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
		}
	}

	/**
	 * Dialog 0 is the about box, 2 the track info view that onPrepareDialog fills, and 3 an
	 * indeterminate progress dialog shown while the info is fetched; other ids go to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case 0:
			dialog = AboutDialog.createAboutDialog(this);
			break;
		case 2:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new ClickFlagListener(this))
					.setOnCancelListener(new DismissFlagListener(this))
					.create();
			break;
		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(this.getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelLoadListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Inflates two menus: the radio one, whose share item stays only with shareHistoryEnabled, and
	 * the default one, whose refresh item stays only when refreshNeeded.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = this.getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		if (shareHistoryEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider shareProv = (ShareActionProvider)shareItem.getActionProvider();
				if (shareProv != null)
				{
					shareProv.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = buildShareIntent();
					shareProv.setShareIntent(shareIntent);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}


		inflater.inflate(R.menu.default_options_menu, menu);
		if (refreshNeeded)
		{
			refreshItem = menu.findItem(R.id.refresh);

			// A progress request made before this menu existed is applied now.
			if (progressVisible)
				showProgress();
		}
		else
		{
			refreshItem = null;
			// Remove refresh action if we don't support refresh
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running metadata task and drops the pending track info item, the service reference
	 * and the art drawables.
	 */
	@Override
    protected void onDestroy()
    {
		LifecycleHelper.onActivityDestroyed(this);

		super.onDestroy();
		final AudioService service = audioService;

		if (task != null)
		{
			task.cancel(true);
			task = null;
		}

		trackInfoItem = null;
		audioService = null;

		if (artView != null)
		{
			artView.setImageDrawable(null);
			artView.setBackgroundDrawable(null);
			artView = null;
		}
    }

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id)
	{
		// Rows map to playlist indices through positionOffset; a negative result is ignored.
		int actualPos = position + positionOffset;
		if (actualPos >= 0)
			this.playTrack(actualPos);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Handles the radio menu items and reports whether one was consumed; anything left unconsumed
	 * goes to ActivityHelper and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean success = false;
		int id = item.getItemId();
		if (id == R.id.goto_current_track)
		{
			if (playlist != null)
			{
				final AudioService service = audioService;
			}

			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			success = true;
		}
		else if (id == R.id.repeat_mode_single)
		{
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				success = true;
			}
		}
		else if (id == R.id.repeat_mode_all)
		{
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				success = true;
			}
		}
		else if (id == R.id.repeat_mode_off)
		{
			if (playlist != null)
			{
				setRepeatMode(RepeatMode.OFF, null);
				success = true;
			}
		}
		else if (id == R.id.shuffle_mode_off)
		{
			// The shuffle items leave success false, so ActivityHelper and the superclass also see
			// them.
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
		}
		else if (id == R.id.shuffle_mode_on)
		{
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
		}
		else if (id == R.id.share)
		{
			Intent shareIntent = buildShareIntent();
			startActivity(shareIntent);
			success = true;
		}
		else if (id == R.id.refresh)
		{
			// Saving the scroll position first lets refreshList restore it once the expanded
			// playlist arrives.
			saveListPosition();
			expandPlaylist();
			success = true;
		}
		else if (id == R.id.stop)
		{
			if (audioService != null)
			{
				Intent stopIntent = new Intent(audioService.getStopAction(), null, Radio106887.this, audioService.getClass());
				this.startService(stopIntent);
			}
			// Reported as handled even without a bound service.
			success = true;
		}

		// See if the action bar helper can handle it...
		if (!success)
			success = ActivityHelper.handleOptionsItemSelected(this, item);

		// If that failed, call super class
		if (!success)
			success = super.onOptionsItemSelected(item);

		return success;
	}

	@Override
	protected void onPause()
	{
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
		// Stores the scroll position and the playlist's state and index in the activity
		// preferences.
		saveListPosition();

		stateRetained = false;
	}

	/**
	 * Fills dialog 2 from the saved track info fields, and for dialog 3 starts the task that
	 * fetches the info of trackInfoItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if (id == 2)
		{
			if (showingTrackInfo)
			{
				if (trackInfoView != null)
				{
					TextView text = (TextView)trackInfoView.findViewById(R.id.title_text);
					if (text != null)
					{
						if (trackTitle != null && trackTitle.length() > 0)
							text.setText(trackTitle);
						else
							text.setText(this.getString(R.string.track_has_no_title));
					}

					// Artist, album, year, Shoutcast and description each show heading, rule and
					// text together when the value is non-empty, and hide all three otherwise.
					View label = trackInfoView.findViewById(R.id.artist_heading);
					View rule = trackInfoView.findViewById(R.id.artist_line);
					text = (TextView)trackInfoView.findViewById(R.id.artist_text);
					if (trackArtist != null && trackArtist.length() > 0)
					{
						if (label != null)
							label.setVisibility(View.VISIBLE);
						if (rule != null)
							rule.setVisibility(View.VISIBLE);
						if (text != null)
						{
							text.setText(trackArtist);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (label != null)
							label.setVisibility(View.GONE);
						if (rule != null)
							rule.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					label = trackInfoView.findViewById(R.id.album_heading);
					rule = trackInfoView.findViewById(R.id.album_line);
					text = (TextView)trackInfoView.findViewById(R.id.album_text);
					if (trackAlbum != null && trackAlbum.length() > 0)
					{
						if (label != null)
							label.setVisibility(View.VISIBLE);
						if (rule != null)
							rule.setVisibility(View.VISIBLE);
						if (text != null)
						{
							text.setText(trackAlbum);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (label != null)
							label.setVisibility(View.GONE);
						if (rule != null)
							rule.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					label = trackInfoView.findViewById(R.id.year_heading);
					rule = trackInfoView.findViewById(R.id.year_line);
					text = (TextView)trackInfoView.findViewById(R.id.year_text);
					if (trackYear != null && trackYear.length() > 0)
					{
						if (label != null)
							label.setVisibility(View.VISIBLE);
						if (rule != null)
							rule.setVisibility(View.VISIBLE);
						if (text != null)
						{
							text.setText(trackYear);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (label != null)
							label.setVisibility(View.GONE);
						if (rule != null)
							rule.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					label = trackInfoView.findViewById(R.id.shoutcast_heading);
					rule = trackInfoView.findViewById(R.id.shoutcast_line);
					text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
					if (trackShoutcast != null && trackShoutcast.length() > 0)
					{
						if (label != null)
							label.setVisibility(View.VISIBLE);
						if (rule != null)
							rule.setVisibility(View.VISIBLE);
						if (text != null)
						{
							text.setText(trackShoutcast);
							text.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (label != null)
							label.setVisibility(View.GONE);
						if (rule != null)
							rule.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}

					label = trackInfoView.findViewById(R.id.description_heading);
					rule = trackInfoView.findViewById(R.id.description_line);
					text = (TextView)trackInfoView.findViewById(R.id.description_text);
					if (trackDescription != null && trackDescription.length() > 0)
					{
						if (label != null)
							label.setVisibility(View.VISIBLE);
						if (rule != null)
							rule.setVisibility(View.VISIBLE);
						if (text != null)
						{
							text.setText(trackDescription);
							text.setVisibility(View.VISIBLE);

							// The scroll runnable is posted, so it runs on the UI thread after the
							// dialog has been prepared.
							ScrollView scroller = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
							if (scroller != null)
								scroller.post(new Radio106887ScrollRunnable(this, scroller));
						}
					}
					else
					{
						if (label != null)
							label.setVisibility(View.GONE);
						if (rule != null)
							rule.setVisibility(View.GONE);
						if (text != null)
							text.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3)
		{
			final AudioItem trackItem = trackInfoItem;
			if (trackItem != null)
			{
				// For live streams a uri equal to lastHtml is not fetched again and empty metadata
				// is posted; otherwise MetadataFetchTask runs on the uri.
				if (trackItem.getTrackType().isLiveStream())
				{
					if (isNewHtml(trackItem.getUri()))
					{
						trackInfoItem = trackItem;
						MetadataFetchTask metadataTask = new MetadataFetchTask(new Radio106887TrackInfoCallback(this, trackItem));
						task = metadataTask;
						metadataTask.execute(new String[] { trackItem.getUri() });
					}
					else
					{
						this.postTrackInfo(trackItem, TrackMetadata.empty());
					}
				}
				else
				{
					trackInfoItem = trackItem;
					InfoLoadedCallback callback = new InfoLoadedCallback(Radio106887.this, trackItem);
					// Assets are opened by file descriptor under the playlist folder; other items
					// are read from their uri by MetadataTask.
					if (trackItem.isAsset())
					{
						MetadataExtractTask extractTask = new MetadataExtractTask(callback);
						task = extractTask;
						try
						{
							String src = trackItem.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// Folder "audio" and uri "a.mp3" give "audio/a.mp3"; a null or empty
							// folder leaves the uri as it is.
							if (folder != null && !"".equals(folder))
								src = folder + "/" + src;
							extractTask.execute(new AssetFileDescriptor[] { getAssets().openFd(src) });
						}
						catch (IOException e)
						{
							// If the asset cannot be opened, the pending state is cleared and
							// ShowInfoRunnable is posted for the item.
							e.printStackTrace();
							task = null;
							trackInfoItem = null;

							if (handler != null)
								handler.post(new ShowInfoRunnable(this, trackItem));
						}
					}
					else
					{
						MetadataTask decodeTask = new MetadataTask(callback);
						task = decodeTask;
						decodeTask.execute(new String[] { trackItem.getUri() });
					}
				}
			}
			else
			{
				// With no item to fetch, an error toast runnable is posted instead.
				if (handler != null)
					handler.post(new ErrorToastRunnable(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only an expandable playlist reacts: an EXPANDED status starts a new expansion and a
		// SAVED one reloads a file up to a day old; other statuses do nothing.
		if (playlistExpandable)
		{
			LifecycleHelper.onActivityRestarted();
			PlaylistStatus status = Radio106887_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				this.expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (listState != null)
		{
			this.getListView().onRestoreInstanceState(listState);
			listState = null;
		}

        LifecycleHelper.onActivityResumed(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		stateRetained = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes under the keys onCreate reads back, plus the list state; the dialog scroll offset is
	 * captured only while the track info dialog is showing.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState)
	{
        super.onSaveInstanceState(outState);

        this.listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);

        if (trackInfoItem != null)
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		outState.putString("LastBad7Html", lastHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null)
		{
			final View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackTitle);
		outState.putString("TrackInfoAlbum", trackAlbum);
		outState.putString("TrackInfoArtist", trackArtist);
		outState.putString("TrackInfoYear", trackYear);
		outState.putString("TrackInfoShoutcast", trackShoutcast);
		outState.putString("TrackInfoDescription", trackDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressVisible);
		outState.putBoolean("NeedRefreshAction", refreshNeeded);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds only when neither bound nor binding; each receiver is registered only when its field
	 * is null, and onStop nulls them, so one start/stop pair registers each receiver once.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

        LifecycleHelper.onActivityStarted(this);

    	// Set ActionBar style
		ActivityHelper.applyActionBarTheme(getSupportActionBar(), actionBarTheme);

		playerType = PodcastPreferences.getDeliveryMode(this);

		// If we're not already bound - start service and kick off binding
		if (!serviceBound && !bindingStarted)
		{
			bindingStarted = true;

			Intent bindIntent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, Radio106887.this, AudioService.class);
			bindIntent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
			bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioReceiver = new Radio106887$AudioServiceReceiver(this);
			if (audioReceiver != null)
				this.registerReceiver(audioReceiver, filter);
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio106887$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null)
				this.registerReceiver(ringtoneReceiver, filter);
		}

		if (playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Radio106887$PlaylistManagerReceiver(this);
			if (playlistReceiver != null)
				this.registerReceiver(playlistReceiver, filter);
		}

		// Without a bound service playing this playlist, this call changes nothing.
		refreshPlaybackUi();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// An expandable playlist is saved unless the manager is already saving or expanding.
		if (playlistExpandable && !Radio106887_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();

		if (progressTask != null)
		{
			progressTask.cancel(true);
			progressTask = null;
		}

		// Unbinding happens when bound or binding, and it resets bindingStarted so the next
		// onStart binds again.
		if (serviceBound || bindingStarted)
		{
			unbindService(audioConnection);
			serviceBound = false;
			bindingStarted = false;
		}

		if (audioReceiver != null)
		{
			this.unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			this.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null)
		{
			this.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Dropping these views makes the next setTrackTitle and resetProgress look them up again.
		titleView = null;
		seekBar = null;

		// Clears the progress icon and any deferred progress request.
		hideProgress();

        LifecycleHelper.onActivityStopped(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
		final AudioService service = audioService;
	}

	/**
	 * True for a non-null uri other than lastHtml; for lastHtml "a" and filename "a" it is false,
	 * so that stream is not fetched again.
	 */
	boolean isNewHtml(final String filename)
	{
		return filename != null && !filename.equals(lastHtml);
	}

	/**
	 * True only with a bound cache service, a non-empty uri and an existing file at the path the
	 * service reports.
	 */
	boolean isCached(final String uri)
	{
		return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getPathFor(uri)).exists();
	}

	/**
	 * Clears the pending task and item before posting, so a later onSaveInstanceState no longer
	 * records a fetch in progress.
	 */
	void postTrackInfo(final AudioItem item, final TrackMetadata newInfo)
	{
		task = null;
		trackInfoItem = null;
		if (handler != null)
			handler.post(new Radio106887PlayTrackRunnable(this, item, newInfo));
	}

	/**
	 * Fills the track info fields from the item and its Shoutcast information.
	 */
	void applyShoutcastInfo(final AudioItem item, final TrackMetadata info)
	{
		// TrackMetadata.empty() is compared by identity and stands for "no stream info".
		if (info != null && info != TrackMetadata.empty())
		{
			String newline = System.getProperty("line.separator");
			// With item title "Radio X" and song "Tune" the title becomes "Radio X", two line
			// separators, then "Tune"; an empty song title keeps the item title alone.
			if (info.getSongTitle().length() > 0)
				trackTitle = item.getTitle() + newline + newline + info.getSongTitle();
			else
				trackTitle = item.getTitle();
			// A non-zero status reads as online and zero as offline, followed on separate lines by
			// listener counts and bitrate.
			trackShoutcast = new StringBuilder()
				.append(info.getStatus() != 0
						? getString(R.string.metadata_status_online)
						: getString(R.string.metadata_status_offline))
				.append(newline)
				.append(getString(R.string.metadata_current_listeners,
						Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
				.append(newline)
				.append(getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners())))
				.append(newline)
				.append(getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners())))
				.append(newline)
				.append(getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate())))
				.toString();
		}
		else
		{
			trackTitle = item.getTitle();
			trackShoutcast = "";
		}
		// Artist, album and year are cleared on both paths, and the description always comes from
		// the item.
		trackArtist = "";
		trackAlbum = "";
		trackYear = "";
		trackDescription = item.getDescription();
	}

	/**
	 * Starts playing the track corresponding to the specified index
	 * @param pos - the zero-based index into the playlist.
	 */
	void playTrack(final int pos)
	{
		// The index is set before the service is told to play, so the playlist it receives already
		// points at pos.
		if (playlist != null)
			playlist.setCurrentIndex(pos);

		AudioItem trackItem = (AudioItem)this.getListAdapter().getItem(pos);
		if (trackItem != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.notifyPlaylistChanged();
			audioService.setAutoResume(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", pos);
			startService(intent);
			// Nulling titleView makes refreshPlaybackUi, which writes the title only while
			// titleView is null, show the new now-playing text.
			titleView = null;

			// If not yet bound, binding uses the same play intent; otherwise the UI is refreshed
			// at once.
			if (!serviceBound)
			{
				bindingStarted = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlaybackUi();
			}
		}
	}

	/**
	 * True when a service is bound and its playlist matches this screen's by isSamePlaylist; the
	 * audio receiver acts only then.
	 */
	final boolean isPlayingPlaylist()
	{
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Synchronizes the specified playlist with the service playlist and assigns it to the service.
	 * @param other the playlist to hand to the service
	 */
	void syncPlaylistWithService(final Playlist other)
	{
		if (audioService != null && other != null)
		{
			Playlist serviceList = audioService.getPlaylist();
			if (serviceList != null)
			{
				Playlist.checkState();
				// If the service holds the activity's very playlist instance, index matching is
				// skipped and only the playback state is copied.
				if (!serviceList.equals((Object)playlist))
				{
					// Nothing to do if they don't define the same playlist
					if (!serviceList.isSamePlaylist(other))
						return;

					// The service's own current index is kept while it still points at the
					// service's current item; otherwise that item is looked up in other, first as
					// an item, then by uri. If it sits at index 4 of other, other's index becomes
					// 4; if it is not found, -1 fails isValidIndex and other keeps its index.
					int nextPlaylistIndex = serviceList.getCurrentIndex();
					if (nextPlaylistIndex == -1 || !AudioItem.isSame(serviceList.getItem(nextPlaylistIndex), audioService.getCurrentItem()))
					{
						// Find the service's current track in the other playlist
						AudioItem entry = audioService.getCurrentItem();
						if (entry != null)
						{
							nextPlaylistIndex = other.indexOf(entry);
							if (nextPlaylistIndex == -1)
								nextPlaylistIndex = other.indexOfUri(entry.getUri());
						}
						else
						{
							nextPlaylistIndex = -1;
						}
					}

					if (other.isValidIndex(nextPlaylistIndex))
						other.setCurrentIndex(nextPlaylistIndex);
				}
				// The playback state is copied even when the service holds the same instance.
				other.setPlaybackState(audioService.getPlaybackState());
			}

			// Other goes to the service even when the service had no playlist.
			audioService.setPlaylist(other);
			audioService.notifyPlaylistChanged();
		}
	}

	/**
	 * Applies the mode to this playlist and the service's, then stores it under PLAYLIST_MODE,
	 * which getPlaylistMode prefers from then on; a null or empty toast string, as the menu items
	 * pass, shows nothing.
	 */
	private void setPlaylistMode(PlaylistMode newMode, String toastString)
	{
		if (playlist != null)
			playlist.setPlaylistMode(newMode);
		Playlist plist = audioService != null ? audioService.getPlaylist() : null;
		if (plist != null)
			plist.setPlaylistMode(newMode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", newMode.name());
				editor.commit();
			}
		}

		if (toastString != null && toastString.length() > 0)
			showToast(toastString);
	}

	/**
	 * Applies repeat to the service and this playlist and stores it under REPEAT_MODE, where the
	 * repeat indicator reads its cycle; a null or empty toast string shows nothing.
	 */
	private void setRepeatMode(RepeatMode newMode, String toastString)
	{
		if (audioService != null)
			audioService.setRepeatMode(newMode);
		if (playlist != null)
			playlist.setRepeatMode(newMode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", newMode.name());
				editor.commit();
			}
		}

		if (toastString != null && toastString.length() > 0)
			showToast(toastString);
	}

	private boolean hasPhone()
	{
		// Defaults to true when no telephony manager is returned; only PHONE_TYPE_NONE yields
		// false.
		boolean hasPhone = true;
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
		{
			final int phoneType = telephonyManager.getPhoneType();
			if (phoneType == TelephonyManager.PHONE_TYPE_NONE)
			{
				hasPhone = false;
			}
		}

		return hasPhone;
	}

	/**
	 * When both buttons are found exactly one ends visible: pause while this playlist is playing,
	 * play otherwise.
	 */
	void updatePlayPauseButtons(boolean isPlaying)
	{
		// Show either play or pause, depending on whether our playlist is playing
		boolean show = isPlaying && isPlayingPlaylist();

		// Play button
		if (playButton == null)
			playButton = (ImageButton)findViewById(R.id.play);
		if (playButton != null)
		{
			if (show)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}

		// Pause button
		if (pauseButton == null)
			pauseButton = (ImageButton)findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (show)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Zeroes the seek bar and time; the seek bar lookup here is what the receivers' null checks
	 * depend on.
	 */
	void resetProgress()
	{
		if (seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		setTimeText("0:00");
	}

	/**
	 * statusText is updated even when no title view is found, so saved state and the receivers'
	 * no_track checks still see the text.
	 */
	final void setTrackTitle(final String title)
	{
		this.statusText = title;

		if (titleView == null)
			titleView = (TextView)findViewById(R.id.track_title);
		if (titleView != null)
			titleView.setText(title);
	}

	/**
	 * Looks the time view up on first use; with no view the text is dropped.
	 */
	void setTimeText(final String pos)
	{
		if (timeView == null)
			timeView = (TextView)findViewById(R.id.time_current);
		if (timeView != null)
			timeView.setText(pos);
	}

	/**
	 * Read and discarded by the connection and the time updater: this screen always has its seek
	 * bar.
	 */
	static boolean checkSession()
	{
		return true;
	}

	/**
	 * The auto-resume flag the connection hands the service: false, so a track the user picked is
	 * never resumed on its own.
	 */
	static boolean getPlaylistName()
	{
		return false;
	}

	void startTimeBlink()
	{
		if (blinkTimer != null)
			blinkTimer.start();
	}

	/**
	 * Stops only once the time view has been found, and leaves it visible; while timeView is null
	 * the timer keeps running.
	 */
	void stopTimeBlink()
	{
		if (blinkTimer != null && timeView != null)
		{
			blinkTimer.stop();
			timeView.setVisibility(View.VISIBLE);
		}
	}

	/** Keeps the time view in sync with the playback position */
	Runnable progressUpdater = new Radio106887ProgressUpdateRunnable(this);

	/** Displays the indeterminate progress icon in the ActionBar */
	private void showProgress()
	{
		// Without the refresh item, the request is recorded in progressVisible and
		// onCreateOptionsMenu applies it later.
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressVisible = false;
		}
		else
			progressVisible = true;
	}

	/** Removes the indeterminate progress icon from the ActionBar */
	final void hideProgress()
	{
		if (refreshItem != null)
			refreshItem.setActionView(null);

		// Also cancels a deferred request.
		progressVisible = false;
	}

	/**
	 * Invokes playlist manager to expand currently active playlist.
	 */
	final void expandPlaylist()
	{
		Intent mgrIntent = new Intent("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.action.EXPAND",null,getApplicationContext(),Radio106887_PlaylistManager.class);

		// The playlist is built with id, modes and owner but no tracks and becomes the manager's
		// current playlist; the manager gets the resource array ids and filename, is asked to save
		// after expanding, and its PLAYLIST_EXPANDED broadcast returns the result.
		PlaylistBuilder builder = new PlaylistBuilder(this)
			.setId("Radio106887/radio_playlist_480538_260045_106887")
			.setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode())
			.setRepeatMode(RepeatMode.OFF)
			.setOwner(this.getClass().getName());

		Playlist newPlaylist = builder.build();

		if (newPlaylist != null)
		{
			Radio106887_PlaylistManager.setCurrentPlaylist(newPlaylist);

			mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106887_track_files);
			mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106887_track_titles);
			mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106887_track_descriptions);
			mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106887_track_types);
			mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106887_playlist.json");
			mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(mgrIntent);
			showProgress();
		}
		else
		{
			// We don't have a playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			// If building fails, a toast is shown and the list is rebound to the existing
			// playlist.
			refreshList(getListView());
		}
	}

	final PlaylistMode getPlaylistMode()
	{
		// The stored PLAYLIST_MODE wins; without it the mode comes from this playlist, then from
		// the service, then SEQUENTIAL, and an unknown stored name makes valueOf throw.
		PlaylistMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
		String savedMode = prefs != null ? prefs.getString("PLAYLIST_MODE", null) : null;
		if (savedMode != null)
			mode = PlaylistMode.valueOf(savedMode);

		if (mode == null)
		{
			if (playlist != null)
				mode = playlist.getPlaylistMode();
			else if (audioService != null)
				mode = audioService.getPlaylistMode();
			else
				mode = PlaylistMode.SEQUENTIAL;
		}

		return mode;
	}

	/**
	 * Does nothing unless the service plays this playlist. A position of -1 shows "0:00"; while
	 * playing, progressUpdater is posted on the time view one second later, which happens only
	 * once the time view has been found. The title is written only while titleView is null.
	 */
	final void refreshPlaybackUi()
	{
		if (audioService != null && isPlayingPlaylist())
		{
			final boolean isActive = audioService.hasCurrentTrack();
			if (isActive)
			{
				if (titleView == null)
					this.setTrackTitle(audioService.getNowPlayingText());

				int pos = audioService.getPosition();
				if (pos != -1)
					setTimeText(TimeFormatter.formatTime(pos));
				else
					setTimeText("0:00");

				if (audioService.isPlaying())
				{
					if (timeView != null)
						timeView.postDelayed(progressUpdater, 1000);
				}
			}
			else
			{
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Creates the adapter on the first call and afterwards swaps the playlist into it, then
	 * restores the scroll saved by saveListPosition, or row 0 at offset 0 when nothing was saved.
	 */
	final void refreshList(ListView list)
	{
		if (list != null)
		{
			if (this.getListAdapter() == null)
				this.setListAdapter(new PlaylistAdapter(Radio106887.this, playlist, R.layout.audio_list_row_radio106887));
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				int pos = prefs.getInt("listIndex",0);
				int top = prefs.getInt("listTop",0);
				this.getListView().setSelectionFromTop(pos, top);
			}

			/* Make sure we transition to the saved playing track index now that
			 *  the list contents are available */
			if (pendingRestore && playlist != null && audioService != null)
			{
				boolean matched = playlist.isSamePlaylist(audioService.getPlaylist());

				// Starts track 0 when the service is stopped, or paused on a different playlist;
				// pendingRestore is cleared either way, so this runs once.
				if (audioService.isStopped() || (audioService.isPaused() && !matched))
				{
					playTrack(0);
				}
				pendingRestore = false;
			}
		}
	}

	final void savePlaylist()
	{
		// The playlist is set as the manager's current one before the SAVE request is started.
		Intent mgrIntent = new Intent("com.mivorio.dev260045.app480538.Radio106887.PlaylistManager.action.SAVE",null,this,Radio106887_PlaylistManager.class);
		mgrIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106887_playlist.json");
		Radio106887_PlaylistManager.setCurrentPlaylist(playlist);
		startService(mgrIntent);
	}

	private void saveListPosition()
	{
		// For a first visible row 5 whose top edge sits at -12 px, the next refreshList calls
		// setSelectionFromTop(5, -12); with no rows the top is 0, and playerState and currentTrack
		// are written only when there is a playlist.
		int position = this.getListView().getFirstVisiblePosition();
		View v = this.getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putInt("listIndex", position);
				editor.putInt("listTop", top);
				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	private String getTypeName(int type)
	{
		String typeName = null;

		switch (type)
		{
		case RingtoneManager.TYPE_RINGTONE:
			typeName = this.getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = this.getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = this.getString(R.string.alarm_sound);
			break;
		default:
			// The context-menu callers pass only the three RingtoneManager types handled above.
			throw new IllegalArgumentException("Invalid type: " + type);
		}

		return typeName;
	}

	private void showToast(final String msg)
	{
		if (msg != null && msg.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(msg);
				toast.show();
			}
		}
	}

	private Intent buildShareIntent()
	{
		Intent shareIntent = null;

		String msg = "";
		// With a current service track, its now-playing text is used unless it is the no_track
		// string, plus the uri if the item allows it; otherwise the text comes from this
		// playlist's current item, and an empty result falls back to the activity title.
		if (audioService != null && audioService.hasCurrentTrack())
		{
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(this.getString(R.string.no_track)))
				msg = this.getString(R.string.listening_to, title);
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shareIncludesUri())
			{
				if (msg.length() > 0)
					msg += " ";
				msg += item.getUri();
			}
		}
		else
		{
			if (playlist != null && playlist.getCurrentIndex() != -1)
				msg = buildListeningText(playlist.getCurrentItem());
		}

		if (msg.length() == 0)
			msg = this.getString(R.string.listening_to, ActivityHelper.getActivityTitle(Radio106887.this, actionBarTheme));

		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);

		return shareIntent;
	}

   /**
    * Passed to bindService and unbindService for the audio service.
    */
   private ServiceConnection audioConnection = new Radio106887AudioServiceConnection(this);
   private ServiceConnection cacheConnection = new Radio106887CacheServiceConnection(this);
}
