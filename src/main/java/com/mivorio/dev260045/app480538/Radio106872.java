/*
 * Hosts the radio station list screen. It is a list activity that shows a playlist, drives a bound
 * audio service through start-service intents and mirrors that service's broadcasts back into its
 * controls. onCreate inflates the controls and then either builds the playlist from resource
 * arrays or asks the playlist manager service to load or expand it. onStart binds the audio
 * service and registers three broadcast receivers, which onStop unregisters. Shuffle and repeat
 * choices are written to the local playlist, the service's playlist and shared preferences. The
 * package-private fields and static helpers at the end let the receivers and callback objects
 * reach this activity's state.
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

public class Radio106872 extends SherlockListActivity implements View.OnClickListener {
	private static ActionBarStyler sThemeHelper = new ActionBarStyler();
	private static boolean sSkipStartup = true;
	/**
	 * -1 means not yet resolved; onCreate fills it once from ActivityHelper, and it then selects
	 * the action bar theme and the screen title used in share text.
	 */
	int themeIndex = -1;
	private DeliveryMode playerType = DeliveryMode.STREAM;
	/**
	 * Item whose track info is being fetched; saved across recreation so onCreate knows a fetch
	 * was cut short, and cleared once results arrive or in onDestroy.
	 */
	AudioItem pendingItem;
	/**
	 * Null until a service is attached and again after onDestroy, so every use here checks it
	 * first.
	 */
	AudioService audioService;
	private Radio106872$AudioServiceReceiver audioServiceReceiver;
	private Radio106872$SetRingtoneReceiver ringtoneReceiver;
	private Radio106872$PlaylistManagerReceiver playlistManagerReceiver;
	AudioCacheService audioCacheService;
	CacheStore audioCacheBinder;
	private Toast toast = null;
	boolean serviceConnected;
	/**
	 * serviceBound and bindPending together keep onStart from binding twice and let onStop unbind
	 * even a bind that has not connected yet.
	 */
	boolean serviceBound = false;
	private boolean bindPending = false;
	Playlist playlist;
	/**
	 * True when the track resource arrays must be expanded by the playlist manager instead of
	 * being built directly; it enables the refresh action and the reload in onRestart and the save
	 * in onStop.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, setupListAdapter starts track 0 if the service is stopped, or is paused on another
	 * playlist; onCreate resets it to false.
	 */
	boolean needsSync;
	private Parcelable listState;
	/**
	 * Added to every list position to get a playlist index; it keeps its default of 0 in this
	 * class.
	 */
	private int playlistOffset;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	/**
	 * These flags choose which context-menu entries are added; with the values set here only the
	 * share entry appears, and shareMenuEnabled false removes the share action from the options
	 * menu.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = false;
	/**
	 * Set when a spinner is asked for before the refresh menu item exists; onCreateOptionsMenu
	 * shows the spinner once the item is created.
	 */
	private boolean progressRequested;
	private MenuItem refreshMenuItem;
	private boolean needRefreshAction;
	private boolean configChanging;
	boolean showingTrackInfo;
	private View trackInfoView;
	int trackInfoScrollY;
	/**
	 * Track-info dialog contents: filled by fillTrackInfo, kept in onSaveInstanceState and shown
	 * in onPrepareDialog, where a null or empty value hides that row.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Metadata task running for pendingItem; onDestroy cancels it.
	 */
	Cancelable loadTask;
	private RadioCacheRefreshTaskB metadataTask;
	/**
	 * Compared by isNewMetadata: a live-stream URI equal to this value skips the network fetch and
	 * shows empty metadata.
	 */
	volatile String lastBad7Html;
	/**
	 * Copy of the title text kept by setTrackTitle, so it survives recreation and can be compared
	 * with the no-track placeholder.
	 */
	String statusText;
	boolean wasStopped = false;
	private TextView trackTitleView;
	SeekBar seekBar;
	TextView timeCurrentView;
	private ImageView backgroundView;
	/**
	 * Created with the constructing thread's looper, which for an activity is the main thread;
	 * task results are posted through it.
	 */
	private final Handler uiHandler = new Handler();
	private int displayRotationValue = -1;

	private static final int DIALOG_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GET_TRACK_INFO = 3;

	/**
	 * Connection callbacks for the audio and cache services; the audio one is passed to
	 * bindService in onStart and in playTrack and released in onStop.
	 */
	private ServiceConnection audioConnection = new PlaybackServiceConnectionA(this);
	private ServiceConnection cacheConnection = new CacheServiceConnectionA(this);

	/**
	 * Timer behind the blinking time display while paused; startBlinking and stopBlinking start
	 * and stop it.
	 */
	RepeatingTask playbackTimer = new RepeatingTask(new BlinkRunnableA(this));
	/**
	 * Posted one second ahead by updatePlaybackUi while the service is playing.
	 */
	Runnable updateRunnable = new ProgressUpdateRunnableA(this);

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; renaming one silently loses that
	 * value on the next restore.
	 */
	private static final String SAVED_STATE_LAST_BAD7_HTML = "LastBad7Html";
	private static final String SAVED_STATE_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String SAVED_STATE_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String SAVED_STATE_TRACK_TITLE = "TrackInfoTitle";
	private static final String SAVED_STATE_TRACK_ALBUM = "TrackInfoAlbum";
	private static final String SAVED_STATE_TRACK_ARTIST = "TrackInfoArtist";
	private static final String SAVED_STATE_TRACK_YEAR = "TrackInfoYear";
	private static final String SAVED_STATE_TRACK_SHOUTCAST = "TrackInfoShoutcast";
	private static final String SAVED_STATE_TRACK_DESCRIPTION = "TrackInfoDescription";
	private static final String SAVED_STATE_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String SAVED_STATE_STATUS_TEXT = "StatusText";
	private static final String SAVED_STATE_PROGRESS_REQUESTED = "StartProgressWhenActionReady";
	private static final String SAVED_STATE_NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String SAVED_STATE_PLAYLIST_IS_EXPANDABLE= "PlaylistIsExpandable";
	private static final String SAVED_STATE_LIST = "listState";

	/**
	 * Preference keys for the list's first visible row and its pixel offset, written by
	 * savePlaybackState and read back in setupListAdapter.
	 */
	private static final String SETTINGS_LIST_INDEX = "listIndex";
	private static final String SETTINGS_LIST_TOP = "listTop";

	private static final String MY_PACKAGE_NAME = "com.mivorio.dev260045.app480538";
	/**
	 * Extras put on audio service intents: the playlist index to play, and a player type that is
	 * always 3 here.
	 */
	private static final String EXTRA_TRACK_INDEX = MY_PACKAGE_NAME + ".extra.TRACK_INDEX";
	private static final String EXTRA_PLAYER_TYPE = MY_PACKAGE_NAME + ".extra.PLAYER_TYPE";

	/**
	 * File name sent with every LOAD, SAVE and EXPAND request to the playlist manager.
	 */
	private static final String PLAYLIST_FILENAME = "Radio106872_playlist.json";
 
	/**
	 * The list scroll state is kept until onResume, which applies it once and clears it so later
	 * resumes leave the user's scrolling alone.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable(SAVED_STATE_LIST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onActivityResumed(this);
	}

	/**
	 * Marks that the activity is being recreated for a configuration change; onPause clears the
	 * flag again.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list position, any unfinished track-info item and the dialog contents for onCreate
	 * to restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable(SAVED_STATE_LIST, listState);
		if (pendingItem != null) {
				outState.putParcelable(SAVED_STATE_GETTING_TRACK_INFO, pendingItem);
		}
		outState.putString(SAVED_STATE_LAST_BAD7_HTML, lastBad7Html);
		outState.putBoolean(SAVED_STATE_SHOWING_TRACK_INFO, showingTrackInfo);
		// The dialog's scroll offset is read only while the info dialog is showing; otherwise no
		// offset is saved and onCreate restores 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(SAVED_STATE_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
			}
		}
		outState.putString(SAVED_STATE_TRACK_TITLE, trackInfoTitle);
		outState.putString(SAVED_STATE_TRACK_ALBUM, trackInfoAlbum);
		outState.putString(SAVED_STATE_TRACK_ARTIST, trackInfoArtist);
		outState.putString(SAVED_STATE_TRACK_YEAR, trackInfoYear);
		outState.putString(SAVED_STATE_TRACK_SHOUTCAST, trackInfoShoutcast);
		outState.putString(SAVED_STATE_TRACK_DESCRIPTION, trackInfoDescription);
		outState.putBoolean(SAVED_STATE_PROGRESS_REQUESTED, progressRequested);
		outState.putBoolean(SAVED_STATE_NEED_REFRESH_ACTION, needRefreshAction);
		outState.putBoolean(SAVED_STATE_PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		outState.putString(SAVED_STATE_STATUS_TEXT, statusText);
	}

	/**
	 * Routes the control buttons. Transport actions go to the service as start-service intents,
	 * while prev and next move the service only when it is playing this playlist and otherwise
	 * just move the local selection and redraw the list.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					// Play first hands the activity's playlist to the service, so playback starts
					// from this list's current index, or from 0 when there is no playlist.
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();
					Intent service = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					service.putExtra(EXTRA_TRACK_INDEX,
							playlist != null ? playlist.getCurrentIndex() : 0);
					service.putExtra(EXTRA_PLAYER_TYPE, 3);
					startService(service);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent service = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(service);
				}

			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent service = new Intent(audioService.getStopAction(),
							null, this, audioService.getClass());
					startService(service);
				}
			} else if (id == R.id.prev) {
				if (isServicePlayingPlaylist()) {
					Intent service = new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass());
					startService(service);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isServicePlayingPlaylist()) {
					Intent service = new Intent(audioService.getNextAction(),
							null, this, audioService.getClass());
					startService(service);
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// The shuffle box flips between the two modes and shows a toast naming the new
				// one.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// The current repeat mode is read from preferences rather than the playlist and
				// cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF; setRepeatMode writes the
				// new value back, and valueOf throws if the stored name is unknown.
				SharedPreferences repeatSettings = getSharedPreferences(
						"com.mivorio.dev260045.app480538.AudioActivity",
						Context.MODE_PRIVATE);
				RepeatMode repeatMode = RepeatMode.valueOf(repeatSettings.getString(
						"REPEAT_MODE", RepeatMode.OFF.name()));
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * Builds the screen and starts getting a playlist; savedInstanceState is null on a first
	 * launch and carries the fields from onSaveInstanceState after recreation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
		if (viewStub != null) {
			// The stub is replaced by the radio control layout; an inflated id of -1 (View.NO_ID)
			// keeps the layout's own root id.
			viewStub.setLayoutResource(R.layout.radio_controls);
			viewStub.setInflatedId(-1);
			View playbackControls = viewStub.inflate();
			if (playbackControls == null) {
				viewStub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) playbackControls.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						// A parse failure leaves the title with the layout's own color.
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		// Each button is looked up once and wired to onClick; the null checks allow layouts that
		// lack a button.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton) findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}

		// Resolved only once; the index then styles the action bar here and again in onStart.
		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getActivityIndex((Context)this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
				ActivityHelper.applyActionBarStyle(actionBar, false, sThemeHelper.getStyle(this, "classic"));
			ActivityHelper.applyActionBarTheme(this, actionBar, themeIndex);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// ARGB value whose top byte 0x7f makes the grey wash about half transparent.
			frosting.setBackgroundColor(0x7f333333);
		}

		// Becomes true when recreation interrupted a track-info fetch, which forces an expandable
		// playlist to be reloaded with no age allowance.
		boolean needsGetTrackInfo = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(SAVED_STATE_SHOWING_TRACK_INFO);
			lastBad7Html = savedInstanceState.getString(SAVED_STATE_LAST_BAD7_HTML);
			pendingItem = (AudioItem) savedInstanceState
					.getParcelable(SAVED_STATE_GETTING_TRACK_INFO);
			if (pendingItem != null) {
				needsGetTrackInfo = true;
			}
			trackInfoTitle = savedInstanceState.getString(SAVED_STATE_TRACK_TITLE);
			trackInfoAlbum = savedInstanceState.getString(SAVED_STATE_TRACK_ALBUM);
			trackInfoArtist = savedInstanceState.getString(SAVED_STATE_TRACK_ARTIST);
			trackInfoYear = savedInstanceState.getString(SAVED_STATE_TRACK_YEAR);
			trackInfoShoutcast = savedInstanceState
					.getString(SAVED_STATE_TRACK_SHOUTCAST);
			trackInfoDescription = savedInstanceState
					.getString(SAVED_STATE_TRACK_DESCRIPTION);
			trackInfoScrollY = savedInstanceState.getInt(SAVED_STATE_TRACK_INFO_SCROLL_Y,
					0);
			statusText = savedInstanceState.getString(SAVED_STATE_STATUS_TEXT);
			// setTrackTitle also writes statusText back, keeping the field and the view in step.
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressRequested = savedInstanceState
					.getBoolean(SAVED_STATE_PROGRESS_REQUESTED);
			needRefreshAction = savedInstanceState
					.getBoolean(SAVED_STATE_NEED_REFRESH_ACTION);
			playlistExpandable = savedInstanceState
					.getBoolean(SAVED_STATE_PLAYLIST_IS_EXPANDABLE);
		}
		needsSync = false;

		// If the manager is already loading or expanding, its broadcast will deliver the playlist,
		// so no new request is sent and only the spinner is restored.
		if (!Radio106872_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio106872_track_types, R.array.Radio106872_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// A saved playlist up to 24 hours old (24*60*60*1000 = 86,400,000 ms) is accepted,
				// but the limit drops to 0 when track info was showing or pending.
				long maxAge = 24 * 60 * 60 * 1000;
				if (showingTrackInfo || needsGetTrackInfo) {
					maxAge = 0;
				}
				loadPlaylist(maxAge);
			} else {
				// Playlists that need no expansion are built at once from the four resource arrays
				// and bound to the list directly.
				playlist = new PlaylistBuilder(this)
						.setId("Radio106872/radio_playlist_480538_260045_106872")
						.addTracks(this, R.array.Radio106872_track_files, R.array.Radio106872_track_titles,
								R.array.Radio106872_track_descriptions,
								R.array.Radio106872_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
						.setOwner(this.getClass().getName()).build();
				setupListAdapter(listView);
			}
		} else {
			// After recreation the restored expandable and refresh flags are kept; only a fresh
			// launch recomputes them.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio106872_track_types, R.array.Radio106872_track_files);
				needRefreshAction = playlistExpandable;
			}
 			if (Radio106872_PlaylistManager.isExpanding(this)) {
				showProgressIndicator();
			}
		}
		// Hardware volume keys control music volume while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.applyDefaults(this);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The rotation is read only when the window manager returns a default display.
		if (display != null) {
			displayRotationValue = display.getRotation();
		}
	}

	/**
	 * Asks the playlist manager to load the saved file if it is no older than maxAgeMillis; the
	 * reply reaches the playlist receiver as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent service = new Intent(
				"com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.action.LOAD",
				null, this, Radio106872_PlaylistManager.class);
		service.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);
		service.putExtra(
				"com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(service);
	}

	/**
	 * Creates the adapter on the first call and afterwards only swaps in the current playlist,
	 * then restores the scroll position saved by savePlaybackState (row 0 at offset 0 when nothing
	 * was saved).
	 */
	private void setupListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				PlaylistAdapter mAudioAdapter = new PlaylistAdapter(
						this, playlist, R.layout.audio_list_row_radio106872);
				setListAdapter(mAudioAdapter);
			} else {
				PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}
			SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
			if (settings != null) {
				int listIndex = settings.getInt(SETTINGS_LIST_INDEX, 0);
				int listTop = settings.getInt(SETTINGS_LIST_TOP, 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}

			// A pending sync starts track 0 when the service is stopped, or paused on another
			// playlist, and is cleared once checked; it waits while either the playlist or the
			// service is missing.
			if (needsSync && playlist != null && audioService != null) {
				boolean isCurrentPlaylist = playlist
						.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isStopped() || (audioService.isPaused()
						&& !isCurrentPlaylist)) {
					playTrack(0);
				}
				needsSync = false;
			}
		}
	}

	/**
	 * Coming back to an expandable list re-reads the manager's status: EXPANDED expands again,
	 * SAVED reloads the file with the 24-hour age limit, and any other status leaves the playlist
	 * alone.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.onActivityRestarted();
			PlaylistStatus status = Radio106872_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				long maxAge = 24 * 60 * 60 * 1000;
				loadPlaylist(maxAge);
			}
		}
	}

	/**
	 * Binds the audio service and registers the three receivers; each null check keeps a repeated
	 * onStart without an onStop from binding or registering twice.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		LifecycleHelper.onActivityStarted(this);
		ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeIndex);

		// The delivery mode is re-read on every start, so a preference change made elsewhere takes
		// effect when the screen returns.
		playerType = PodcastPreferences.getDeliveryMode(this);

		if (!serviceBound && !bindPending) {
			bindPending = true;
			Intent service = new Intent(
					"com.mivorio.dev260045.app480538.audio.action.START", null, this,
					AudioService.class);
			service.putExtra(EXTRA_PLAYER_TYPE, 3);
			bindService(service, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio106872$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio106872$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio106872$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Refreshes the controls in case the service changed state while the screen was stopped.
		updatePlaybackUi();
	}

	/**
	 * List position and playback state are saved on every pause, before the activity can be
	 * stopped or killed.
	 */
	@Override
	protected void onPause() {
		LifecycleHelper.onActivityPaused(this);
		super.onPause();
		savePlaybackState();
		configChanging = false;
	}

	/**
	 * Undoes onStart: saves an expandable playlist unless the manager is already saving or
	 * expanding, cancels metadata work, unbinds and unregisters the receivers.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable) {
			if (!Radio106872_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}

		// A bind still pending is unbound too, since bindService registers the connection before
		// it connects.
		if (serviceBound || bindPending) {
			unbindService(audioConnection);
			serviceBound = false;
			bindPending = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// The cached views are dropped so they are looked up again after a restart, which also
		// makes updatePlaybackUi reload the title from the service.
		trackTitleView = null;
		seekBar = null;
		hideProgressIndicator();

		LifecycleHelper.onActivityStopped(this);
	}

	/**
	 * Cancels any track-info task, forgets the service and releases the background image's
	 * drawables.
	 */
	@Override
	protected void onDestroy() {
		LifecycleHelper.onActivityDestroyed(this);

		super.onDestroy();
		
		AudioService audioService = this.audioService;

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		pendingItem = null;

		this.audioService = null;

		if (backgroundView != null) {
			backgroundView.setImageDrawable(null);
			backgroundView.setBackgroundDrawable(null);
			backgroundView = null;
		}
	}

	/**
	 * Share is kept only when shareMenuEnabled is set; the refresh item is kept only when
	 * needRefreshAction is set, and a spinner requested earlier is shown on it now.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider)item.getActionProvider();
				if (shareActionProvider != null){
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressRequested) {
				showProgressIndicator();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Picks share text in order: the service's now-playing text plus the item URI when the item
	 * allows it, else the local current item's text, else listening_to with the screen title. For
	 * example, a now-playing text of Night with URI sharing off gives listening_to applied to
	 * Night.
	 */
	private Intent createShareIntent() {
		String sharedText;
		String baseText="";
		if (audioService != null &&
            audioService.hasCurrentTrack()) {
			String track = audioService.getNowPlayingText();
			baseText = "";
			if (track != null && track.length() > 0 && !track.equals(getString(
					R.string.no_track))) {
				baseText = getString(R.string.listening_to, track);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.shareIncludesUri()) {
				if (baseText.length() > 0) {
					baseText += " ";
				}
				baseText += audioItem.getUri();
			}
		} else if (playlist != null && (playlist.getCurrentIndex() !=
                -1)) {
			baseText = getNowPlayingText(playlist.getCurrentItem());
		}
		if (baseText.length() > 0) {
			sharedText = baseText;
		} else {
			sharedText = getString(R.string.listening_to,
					ActivityHelper.getActivityTitle(this, themeIndex));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
		return shareIntent;
	}

	/**
	 * Items not handled here fall through to ActivityHelper and then to the superclass; the
	 * shuffle items leave handled false, so they reach both as well.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.stop: {
			if (audioService != null) {
				Intent service = new Intent(audioService.getStopAction(),
						null, this, audioService.getClass());
				startService(service);
			}
			handled = true;
			break;
		}

		// Refresh saves the list position first, then rebuilds the playlist through the manager
		// and shows the spinner.
		case R.id.refresh: {
			savePlaybackState();
			expandPlaylist();
			handled = true;
			break;
		}

		case R.id.share: {
			startActivity(createShareIntent());
			handled = true;
			break;
		}

		case R.id.shuffle_mode_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService audioService = this.audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
					.show();
			handled = true;
			break;
		}

		if (!handled) {
			handled = ActivityHelper.handleOptionsItemSelected(this, item);
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The entry's item id holds the list position and its group id the action, which
	 * onContextItemSelected decodes; a missing playlist or an invalid index adds nothing.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int position = playlistOffset + info.position;
		Playlist playlist = this.playlist;
		if (playlist == null || !playlist.isValidIndex(position)) {
			return;
		}

		AudioItem item = playlist.getItem(position);
		if (item != null) {
			menu.setHeaderTitle(item.getTitle());
			// Group 6 opens track info and appears only when the row has an item.
			menu.add(6, info.position, 0,
					R.string.audio_context_menu_track_info);
		} else {
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}

		// The ringtone entry also requires a phone radio.
		if (ringtoneEnabled && hasCellularRadio()) {
			menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
		}

		if (notificationEnabled) {
			menu.add(2, info.position, 0,
					R.string.audio_context_menu_notification_sound);
		}

		if (alarmEnabled) {
			menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
		}

		if (shareEnabled) {
			menu.add(4, info.position, 0, R.string.audio_context_menu_share);
		}

	}

	/**
	 * The item id carries the list position (-1 for none) and is shifted by playlistOffset to give
	 * a playlist index; the group id picks the action.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int position = item.getItemId();
		if (position == -1) {
			return super.onContextItemSelected(item);
		} else {
			position += playlistOffset;
		}
		switch (item.getGroupId()) {
		case 1:
			if (ringtoneEnabled) {
				setAsSound(position, RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case 2:
			if (notificationEnabled) {
				setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case 3:
			if (alarmEnabled) {
				setAsSound(position, RingtoneManager.TYPE_ALARM);
			}
			break;
		case 4:
			if (shareEnabled) {
				// Share builds text from getNowPlayingText and uses the screen title as the
				// fallback when that text is empty.
				Intent shareIntent = null;
				if (playlist != null) {
					AudioItem i = playlist.getItem(position);
					if (i != null) {
						String baseText = getNowPlayingText(i);
						if (baseText.length() > 0) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, baseText);
						} else {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							baseText = getString(R.string.listening_to,
									ActivityHelper.getActivityTitle(this, themeIndex));
							shareIntent.putExtra(Intent.EXTRA_TEXT, baseText);
						}
					} else {
						Toast.makeText(this,
								R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}
			break;
		// Stores the item and opens the loading dialog; onPrepareDialog starts the matching fetch.
		case 6:
			if (playlist != null) {
				AudioItem audioItem = playlist.getItem(position);
				if (audioItem != null) {
					audioItem.getTrackType().isLiveStream();
					pendingItem = audioItem;
					showDialog(DIALOG_GET_TRACK_INFO);
				}
			}
			break;
		// Downloads go straight to the cache service when it is attached and otherwise through a
		// DOWNLOAD intent; groups 11 and 12 differ only in the autoplay flag, and live streams are
		// never downloaded.
		case 11:
			if (playlist != null) {
				AudioItem audioItem = playlist.getItem(position);
				if (audioItem != null && audioItem.isDownloadable()
						&& !audioItem.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						audioCacheService.download(audioItem.getUri(), false, true);
					} else {
						Intent service11 = new Intent(
								"com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
						service11.putExtra(
								"com.mivorio.dev260045.app480538.extra.FROM_URI",
								audioItem.getUri());
						service11.putExtra(
								"com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
						startService(service11);
					}
				}
			}
			break;
		case 12:
			if (playlist != null) {
				AudioItem audioItem = playlist.getItem(position);
				if (audioItem != null && audioItem.isDownloadable()
						&& !audioItem.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						audioCacheService
								.download(audioItem.getUri(), false, false);
					} else {
						Intent service12 = new Intent(
								"com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null,
								getApplicationContext(), AudioCacheService.class);
						service12.putExtra(
								"com.mivorio.dev260045.app480538.extra.FROM_URI",
								audioItem.getUri());
						service12.putExtra(
								"com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
						startService(service12);
					}
				}
			}
			break;
		case 13:
			if (playlist != null && audioCacheService != null) {
				AudioItem audioItem = playlist.getItem(position);
				if (audioItem != null) {
					audioCacheService.cancelDownload(audioItem.getUri());
				}
			}
			break;
		// Both play groups start the chosen track through playTrack.
		case 14:
			playTrack(position);
			break;
		case 15:
			playTrack(position);
			break;
		// Pause and stop act only when the service is playing this playlist at this index, and
		// turn off auto-resume first.
		case 16:
			if (audioService != null && playlist != null
					&& playlist.isSamePlaylist(audioService.getPlaylist())
					&& playlist.isCurrentIndex(position)) {
				audioService.notifyPlaylistChanged();
				audioService.setAutoResume(false);
				Intent service = new Intent(audioService.getPauseAction(), null,
						this, audioService.getClass());
				startService(service);
			}
			break;
		case 17:
			if (audioService != null && playlist != null
					&& playlist.isSamePlaylist(audioService.getPlaylist())
					&& playlist.isCurrentIndex(position)) {
				audioService.notifyPlaylistChanged();
				audioService.setAutoResume(false);
				Intent service = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
				startService(service);
			}
			break;
		// Resets saved progress: for the service's current item also its live position, otherwise
		// only the cache's stored progress. The list is redrawn only when something was reset.
		case 18:
			if (audioService != null && playlist != null) {
				boolean changed;
				if (playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrentIndex(position)) {
					audioService.notifyPlaylistChanged();
					audioService.setAutoResume(false);
					audioService.resetPosition();
					if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemUri(position), 0);
					}
					changed = true;
				} else if (audioCacheService != null) {
					audioCacheService.setProgress(playlist.getItemUri(position), 0);
					changed = true;
				} else {
					changed = false;
				}
				if (changed) {
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		// Deletes the cached copy through the cache service when attached, otherwise with a DELETE
		// intent.
		case 19:
			if (playlist != null) {
				AudioItem audioItem = playlist.getItem(position);
				if (audioItem != null) {
					if (audioCacheService != null) {
						audioCacheService.deleteCachedFile(audioItem.getUri());
					} else {
						Intent service19 = new Intent(
								"com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null,
								getApplicationContext(), AudioCacheService.class);
						service19.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI",
								audioItem.getUri());
						startService(service19);
					}
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Tapping a row plays it; a negative adjusted position is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int actualPosition = playlistOffset + position;
		if (actualPosition >= 0) {
			playTrack(actualPosition);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Managed dialogs are created once per id and reused, so anything that changes per showing is
	 * filled in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			{
				dialog = AboutDialog.createAboutDialog(this);
				break;
			}

		case DIALOG_TRACK_INFO: {
			LayoutInflater factory = LayoutInflater.from(this);
			// The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach its
			// fields.
			trackInfoView = factory.inflate(R.layout.audio_track_info,
					null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new DialogClickListenerA(this))
					.setOnCancelListener(new DialogCancelListenerA(this)).create();
			break;
		}

		case DIALOG_GET_TRACK_INFO: {
			ProgressDialog loadingDialog = new ProgressDialog(this);
			dialog = loadingDialog;
			loadingDialog.setMessage(getString(R.string.getting_track_info));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setOnCancelListener(new LoadCancelListenerA(this));
			break;
		}

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * For the info dialog each row's heading, divider and text are shown only when that value is
	 * non-empty. For the loading dialog the fetch that suits the item type is started.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (textView != null) {
					// An empty title shows the no-title string rather than a blank line.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}

				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						// The scroll is posted so it runs after the new description text has been
						// laid out.
						ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView
									.post(new Radio106872ScrollToPositionRunnable(this, scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == DIALOG_GET_TRACK_INFO) {
			AudioItem audioItem = pendingItem;
			if (audioItem != null) {
				// A live stream is fetched from the network only when its URI differs from
				// lastBad7Html; otherwise empty metadata is delivered at once.
				if (audioItem.getTrackType().isLiveStream()) {
					String badTitle = audioItem.getUri();
					if (!isNewMetadata(badTitle)) {
						loadTrackInfo(audioItem, TrackMetadata.empty());
					} else {
						pendingItem = audioItem;
						TrackLoadListenerA trackLoadListener = new TrackLoadListenerA(
								this, audioItem);
						MetadataFetchTask task = new MetadataFetchTask(trackLoadListener);
						loadTask = task;
						task.execute(new String[] { audioItem.getUri() });
					}
				} else {
					pendingItem = audioItem;
					TrackMetadataCallbackA trackMetadataCallback = new TrackMetadataCallbackA(this, audioItem);
					// Packaged assets open as file descriptors, under the playlist's folder when
					// it has one: folder radio and URI a.mp3 open radio/a.mp3.
					if (audioItem.isAsset()) {
						MetadataExtractTask task = new MetadataExtractTask(trackMetadataCallback);
						loadTask = task;
						try {
							AssetFileDescriptor afd;
							String audioUri = audioItem.getUri();
							String assetFolder = playlist != null ? playlist.getFolder() : null;
							if (assetFolder != null && !"".equals(assetFolder)) {
								audioUri = assetFolder + "/" + audioUri;
							}
							afd = getAssets().openFd(audioUri);
							task.execute(new AssetFileDescriptor[] { afd });
						} catch (IOException e) {
							e.printStackTrace();
							loadTask = null;
							pendingItem = null;
							if (uiHandler != null ) {
								uiHandler.post(new NoTrackInfoRunnableA(this, audioItem));
							}
						}
					} else {
						MetadataTask task = new MetadataTask(trackMetadataCallback);
						loadTask = task;
						task.execute(new String[] { audioItem.getUri() });
					}
				}
			} else if (uiHandler != null) {
				// No pending item means there is nothing to fetch, so an error toast is posted.
				uiHandler.post(new TrackInfoErrorToastRunnable(this));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/////////////////////////////////////////////////////////
	// begin UI helpers
	/////////////////////////////////////////////////////////

	private void savePlaybackState() {
		// Saves the first visible row and its pixel offset (a row scrolled 20 px up gives top
		// -20), plus the playlist's playback state name and current index, to the activity's
		// private preferences; commit writes synchronously.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		if (settings != null) {
			// We need an Editor object to make preference changes.
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt(SETTINGS_LIST_INDEX, index);
				editor.putInt(SETTINGS_LIST_TOP, top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// Commit the edits!
				editor.commit();
			}
		}
	}

	/**
	 * Finds the time view on first use and caches it; does nothing if the layout has no such view.
	 */
	private void setTimeText(String timeText) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}
	
	/**
	 * statusText is updated even when no title view exists, so receivers can still compare against
	 * the last title.
	 */
	final void setTrackTitle(String trackTitle) {
		statusText = trackTitle;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(trackTitle);
		}
	}

	/**
	 * True only when a service is attached and its playlist passes isSamePlaylist against the
	 * activity's; the receivers and most service-driven updates depend on it.
	 */
	final boolean isServicePlayingPlaylist() {
		AudioService audioService = this.audioService;
		return (audioService != null && playlist != null && playlist
				.isSamePlaylist(audioService.getPlaylist()));
	}

	/**
	 * Applies the mode to both the local and the service playlist and stores it under
	 * PLAYLIST_MODE, which getPlaylistMode falls back to; a null or empty message shows no toast.
	 */
	private void setPlaylistMode(PlaylistMode mode, String messageText) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		AudioService service = audioService;
		Playlist pl = service != null ? service.getPlaylist() : null;
		if (pl != null) {
			pl.setPlaylistMode(mode);
		}

		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev260045.app480538.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}

		if (messageText != null && messageText.length() > 0) {
			showToast(messageText);
		}
	}

	/**
	 * Same pattern for repeat mode, stored under REPEAT_MODE, which the repeat box reads to pick
	 * the next mode.
	 */
	private void setRepeatMode(RepeatMode mode, String messageText) {
		AudioService service = audioService;
		if (service != null) {
			service.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences settings = getSharedPreferences(
				"com.mivorio.dev260045.app480538.AudioActivity",
				Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (messageText != null && messageText.length() > 0) {
			showToast(messageText);
		}
	}

	/**
	 * The playlist goes to the manager through its static current-playlist slot before SAVE is
	 * sent, because the intent carries only the file name.
	 */
	final void savePlaylist() {
		Intent service = new Intent(
				"com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.action.SAVE", null, this,
				Radio106872_PlaylistManager.class);
		service.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
				PLAYLIST_FILENAME);
		Radio106872_PlaylistManager.setCurrentPlaylist(playlist);
		startService(service);
	}

	/**
	 * Before the menu exists the request is remembered in progressRequested and replayed by
	 * onCreateOptionsMenu.
	 */
	private void showProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem
					.setActionView(R.layout.actionbar_indeterminate_progress);
			progressRequested = false;
		} else {
			progressRequested = true;
		}
	}

	/**
	 * Also clears a pending request so a later menu rebuild does not show the spinner again.
	 */
	final void hideProgressIndicator() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressRequested = false;
	}

	/**
	 * Acts only when the service is playing this playlist: shows the current position, or 0:00
	 * when the position is -1 or there is no track, and schedules the one-second progress runnable
	 * while playing.
	 */
	final void updatePlaybackUi() {
		AudioService audioService = this.audioService;
		if (audioService != null && isServicePlayingPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				// The title is taken from the service only when no title view is cached, as after
				// onStop or playTrack clears it; setTrackTitle then caches the view.
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int duration = audioService.getPosition();
				if (duration != -1) {
					setTimeText(TimeFormatter.formatTime(duration));
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying() && timeCurrentView != null) {
					timeCurrentView.postDelayed(updateRunnable, 1000);
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Exactly one of play and pause is visible: pause while this playlist is playing, play
	 * otherwise.
	 */
	private void updatePlayPauseButtons(boolean isStarted) {
		boolean isPlaying = isStarted && isServicePlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlaying) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlaying) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Falls back from the local playlist to the service's mode and then to the stored preference,
	 * defaulting to SEQUENTIAL; valueOf throws if the stored name is not a PlaylistMode.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			} else {
				AudioService audioService = this.audioService;
				if (audioService != null) {
					playlistMode = audioService.getPlaylistMode();
				} else {
					playlistMode = PlaylistMode.valueOf(getSharedPreferences(
							"com.mivorio.dev260045.app480538.AudioActivity",
							Context.MODE_PRIVATE).getString("PLAYLIST_MODE",
							PlaylistMode.SEQUENTIAL.name()));
				}
			}
		}
		return playlistMode;
	}

	/**
	 * Puts an empty playlist with this list's id into the manager's static slot, then sends EXPAND
	 * with the resource array ids and a request to save afterwards. The receiver hides the spinner
	 * on PLAYLIST_EXPANDED or ERROR_EXPANDING.
	 */
	final void expandPlaylist() {
		Intent service = new Intent(
				"com.mivorio.dev260045.app480538.Radio106872.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio106872_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this)
				.setId("Radio106872/radio_playlist_480538_260045_106872").setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
				.setOwner(this.getClass().getName()).build();
		if (playlist != null) {
			Radio106872_PlaylistManager.setCurrentPlaylist(playlist);
			service.putExtra(
					"com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio106872_track_files);
			service.putExtra(
					"com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio106872_track_titles);
			service.putExtra(
					"com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio106872_track_descriptions);
			service.putExtra(
					"com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio106872_track_types);
			service.putExtra(
					"com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
					PLAYLIST_FILENAME);
			service.putExtra(
					"com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(service);
			showProgressIndicator();
		} else {
			// If the builder gives no playlist, an error is shown and the list is rebound to the
			// existing playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			ListView listView = getListView();
			setupListAdapter(listView);
		}
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

	/**
	 * Null is never new; any other value is new unless it equals lastBad7Html.
	 */
	private boolean isNewMetadata(String metadata) {
		return metadata != null && metadata.equals(lastBad7Html) == false;
	}

	/**
	 * Ends the pending fetch before posting the result, so a second request can start while the
	 * result is being shown.
	 */
	private void loadTrackInfo(AudioItem audioItem,
			TrackMetadata trackMetadata) {
		loadTask = null;
		pendingItem = null;
		if (uiHandler != null) {
			uiHandler.post(new TrackLoadRunnableA(this, audioItem, trackMetadata));
		}
	}

	/**
	 * Selects the index locally, hands the playlist to the service and starts playback at that
	 * index. The cached title view is dropped so the service title is re-read, and when not yet
	 * bound the same play intent is used to bind.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		// The item is read from the list adapter, so position must be a valid adapter position as
		// well as a playlist index.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null) {
			AudioService audioService = this.audioService;
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.notifyPlaylistChanged();
				audioService.setAutoResume(false);
				Intent service = new Intent(audioService.getPlayAction(), null, this,
						audioService.getClass());
				service.putExtra(EXTRA_TRACK_INDEX, position);
				startService(service);
				trackTitleView = null;
				if (!serviceBound) {
					bindPending = true;
					bindService(service, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					updatePlaybackUi();
				}
			}
		}
	}

	/**
	 * Any type other than the three RingtoneManager constants throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String typeName = null;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return typeName;
	}

	/**
	 * Requires mounted external storage, a playlist and a valid index. Live streams are refused,
	 * and ringtones need a phone radio while notification and alarm sounds do not. On success the
	 * item, folder and type are handed to SetRingtoneService.
	 */
	private void setAsSound(int position, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(
								R.string.unable_to_set_live_stream,
								getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (hasCellularRadio() || (ringtoneType != RingtoneManager.TYPE_RINGTONE)) {
						Intent service = new Intent(this,
								SetRingtoneService.class);
						service.putExtra(
								"com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM",
								item);
						service.putExtra(
								"com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						service.putExtra(
								"com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(service);
					} else {
						Toast.makeText(this,
								R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(
					R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A missing TelephonyManager counts as having a radio; only PHONE_TYPE_NONE returns false.
	 */
	private boolean hasCellularRadio() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return (manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Builds title (album, artist, year), skipping empty parts: title Night, artist Ann and year
	 * 1999 give Night (Ann, 1999). The URI is appended when the item allows it, and an untitled
	 * item uses its URI alone. The result is always wrapped in the listening_to format string.
	 */
	private String getNowPlayingText(AudioItem item) {
		String nowPlaying = "";
		if (item != null) {
			String title = item.getTitle();
			if (title != null && title.length() > 0) {
				nowPlaying = title;
			 	String album = item.getAlbum();
			 	String artist = item.getArtist();
			 	String year = item.getYear();
			 	
			 	boolean hasAlbum = album != null && album.length() > 0;
		 		boolean hasArtist = artist != null && artist.length() > 0;
		 		boolean hasYear = year != null && year.length() > 0;

			 	if (hasAlbum || hasArtist || hasYear) {
			 		nowPlaying += " (";
				 	if (hasAlbum) {
				 		nowPlaying += album;
				 		if (hasArtist) {
				 			nowPlaying += ", " + artist;
				 		}
				 		if (hasYear) {
				 			nowPlaying += ", " + year;
				 		}
				 	} else if (hasArtist) {
				 		nowPlaying += artist;
				 		if (hasYear) {
				 			nowPlaying += ", " + year;
				 		}
				 	} else if (hasYear) {
				 		nowPlaying += year;
				 	}
				 	nowPlaying += ")";
		 		}
				if (item.shareIncludesUri()) {
					if (nowPlaying.length() > 0) {
						nowPlaying += " ";
					}
					nowPlaying += item.getUri();
				}
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					nowPlaying = item.getUri();
				}
			}
		}
		String message = getString(R.string.listening_to, nowPlaying);

		return message;
	}

	/**
	 * Reuses one Toast so quick mode changes replace the shown text instead of queueing several
	 * toasts.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/////////////////////////////////////////////////////////
	// helpers used by the receivers and callbacks
	/////////////////////////////////////////////////////////

	static String formatTime(int time) {
		return TimeFormatter.formatTime(time);
	}

	static void showPlaylist(Radio106872 activity, ListView listView) {
		activity.setupListAdapter(listView);
	}

	/**
	 * For real stream metadata the title gets the current song after a blank line, and the status
	 * row lists online state, listener counts and bitrate one per line; a status of 0 reads as
	 * offline. Null or the shared empty instance (compared by reference) leaves only the item
	 * title. Artist, album and year are always cleared, which hides those rows.
	 */
	static void fillTrackInfo(Radio106872 activity, AudioItem item, TrackMetadata metadata) {
		if (metadata != null && metadata != TrackMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			activity.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? activity.getString(R.string.metadata_status_online)
							: activity.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.getCurrentListeners()),
							Integer.valueOf(metadata.getUniqueListeners())))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.getPeakListeners())))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.getMaxListeners())))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.getBitrate())))
					.toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
	}

	static boolean hasTitleView() {
		return false;
	}

	/**
	 * Counts as cached only when the cache service is attached, the URI is non-empty and the file
	 * at the service's path for it exists.
	 */
	static boolean isCached(Radio106872 activity, String uri) {
		return activity.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(activity.audioCacheService.getPathFor(uri)).exists();
	}

	/**
	 * Routes callback results through loadTrackInfo so the pending state is cleared before
	 * posting.
	 */
	static void deliverTrackInfo(Radio106872 activity, AudioItem item, TrackMetadata metadata) {
		activity.loadTrackInfo(item, metadata);
	}

	// Hands the new playlist to the service, keeping the service's current
	// track selected when it is playing an equivalent playlist.
	static void syncServicePlaylist(Radio106872 activity, Playlist newPlaylist) {
		if (activity.audioService != null && newPlaylist != null) {
			Playlist oldPlaylist = activity.audioService.getPlaylist();
			if (oldPlaylist != null) {
				Playlist.checkState();
				// When the service holds a different playlist object, the new list is skipped
				// entirely unless isSamePlaylist matches; in that case the current index is
				// carried over.
				if (!oldPlaylist.equals(activity.playlist)) {
					if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The old index is trusted only if its item still matches the service's
					// current item; otherwise the item is looked up in the new list by indexOf and
					// then by URI, so a station that moved from index 2 to 5 after a reload ends
					// up selected at 5.
					int playlistIndex = oldPlaylist.getCurrentIndex();
					if (playlistIndex == -1
							|| !AudioItem.isSame(oldPlaylist.getItem(playlistIndex),
									activity.audioService.getCurrentItem())) {
						AudioItem currentItem = activity.audioService.getCurrentItem();
						if (currentItem != null) {
							playlistIndex = newPlaylist.indexOf(currentItem);
							if (playlistIndex == -1) {
								playlistIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							playlistIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(playlistIndex)) {
						newPlaylist.setCurrentIndex(playlistIndex);
					}
				}
				// The playback state is copied whether or not the index moved, so the new list
				// reports the service's real state.
				newPlaylist.setPlaybackState(activity.audioService.getPlaybackState());
			}
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.notifyPlaylistChanged();
		}
	}

	static void setPlaying(Radio106872 activity, boolean playing) {
		activity.updatePlayPauseButtons(playing);
	}

	static boolean hasElapsedTimeView() {
		return true;
	}

	static boolean hasNewMetadata(Radio106872 activity, String metadata) {
		return activity.isNewMetadata(metadata);
	}

	static boolean hasTrackTitleView() {
		return true;
	}

	static int resetTrackInfoScrollY(Radio106872 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static boolean hasShareMenuItem() {
		return false;
	}

	static AudioItem clearPendingItem(Radio106872 activity) {
		activity.pendingItem = null;
		return null;
	}

	/**
	 * Loaded and expanded playlists always start with this mode, whatever REPEAT_MODE is stored.
	 */
	static RepeatMode getDefaultRepeatMode() {
		return RepeatMode.OFF;
	}

	static Cancelable clearLoadTask(Radio106872 activity) {
		activity.loadTask = null;
		return null;
	}

	/**
	 * Does nothing before the time view has been found; otherwise it stops the timer and makes the
	 * time text visible.
	 */
	static void stopBlinking(Radio106872 activity) {
		if (activity.playbackTimer != null && activity.timeCurrentView != null) {
			activity.playbackTimer.stop();
			activity.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	static void showTime(Radio106872 activity, String timeText) {
		activity.setTimeText(timeText);
	}

	/**
	 * Looks the seek bar up again if onStop cleared it, then zeroes it and resets the time text to
	 * 0:00.
	 */
	static void resetProgress(Radio106872 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}
		activity.setTimeText("0:00");
	}

	/**
	 * Starts the timer even when the time view is not yet cached.
	 */
	static void startBlinking(Radio106872 activity) {
		if (activity.playbackTimer != null) {
			activity.playbackTimer.start();
		}
	}

	/**
	 * Starts playback at index 0 through the normal play path.
	 */
	static void playFirstTrack(Radio106872 activity) {
		activity.playTrack(0);
	}

	/**
	 * Clears the pending sync so setupListAdapter does not auto-play track 0.
	 */
	static boolean clearNeedsSync(Radio106872 activity) {
		activity.needsSync = false;
		return false;
	}

	static CacheStore clearAudioCacheBinder(Radio106872 activity) {
		activity.audioCacheBinder = null;
		return null;
	}

}
