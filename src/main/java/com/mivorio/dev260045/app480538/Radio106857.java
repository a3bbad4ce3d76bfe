/*
 * Shows the station playlist in a list and drives a separately running audio service from it.
 * onStart binds to that service and registers receivers for service, ringtone and playlist manager
 * broadcasts; onStop unbinds and unregisters them, so callbacks in between may find the service
 * still null. The playlist is either built directly from resource arrays or loaded and expanded by
 * the playlist manager service, and the result is handed back through that manager's static
 * current playlist. Repeat mode, shuffle mode and list position persist in shared preferences. The
 * static helpers at the end let receivers and tasks in the package reach this activity's private
 * state.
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
import android.content.SharedPreferences.Editor;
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

public class Radio106857 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Bundle key for lastPageHtml, saved in onSaveInstanceState and read back in onCreate so
	 * hasNewHtml keeps its comparison value across recreation.
	 */
	private static final String LAST_BAD7_HTML = "LastBad7Html";
	
	/**
	 * Bundle keys for the track info dialog. GETTING_TRACK_INFO holds the item whose info was
	 * still being fetched, SHOWING_TRACK_INFO tells whether the result dialog was open, and the
	 * TRACK_INFO keys hold its texts and scroll offset.
	 */
	private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
	
	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLLY = "TrackInfoScrollY";
	private static final String STATUS_TEXT = "StatusText";

	/**
	 * Bundle keys for the refresh action, so a spinner requested before the options menu existed
	 * is still shown after recreation.
	 */
	private static final String START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
	private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

	/**
	 * Dialog ids used by onCreateDialog and onPrepareDialog.
	 */
	private static final int OPTIONS_ABOUT = 0;
	private static final int DIALOG_TRACK_INFO = 2;
	private static final int DIALOG_GETTING_TRACK_INFO = 3;

	/**
	 * Context menu group ids. Each entry's item id is its row's adapter position, and
	 * onContextItemSelected switches on the group to choose the action, so every value here must
	 * stay distinct.
	 */
	private static final int CONTEXT_RINGTONE_GROUP = 1;
	private static final int CONTEXT_NOTIFICATION_SOUND_GROUP = 2;
	private static final int CONTEXT_ALARM_SOUND_GROUP = 3;
	private static final int CONTEXT_SHARE_GROUP = 4;
	private static final int CONTEXT_TRACK_INFO_GROUP = 6;
	private static final int CONTEXT_PLAY_GROUP= 14;
	private static final int CONTEXT_PLAY_NOW_GROUP = 15;
	private static final int CONTEXT_PLAY_PAUSE_GROUP = 16;
	private static final int CONTEXT_PLAY_STOP_GROUP = 17;
	private static final int CONTEXT_CACHE_GROUP = 18;
	private static final int CONTEXT_CACHE_NOW_GROUP = 11;
	private static final int CONTEXT_CACHE_AFTER_CURRENT_GROUP = 12;
	private static final int CONTEXT_CANCEL_CACHE_GROUP = 13;
	private static final int CONTEXT_CACHE_DELETE_FILE_GROUP = 19;
	
	/**
	 * Shared preferences file for repeat and playlist mode. List position and playback state go to
	 * getPreferences instead, which is private to this activity.
	 */
	private static final String PREFS_NAME = "com.mivorio.dev260045.app480538.AudioActivity";
	
	private static final String PLAYLIST_FILENAME = "Radio106857_playlist.json";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; onRestart passes it as the maximum age of a
	 * saved playlist file to load.
	 */
	private static final long LOAD_DOWNLOADED_FILE_MILLISECS = 24 * 60 * 60 * 1000;
	/**
	 * Also one day; onCreate passes it as the load age, or 0 instead when a track info dialog is
	 * being restored.
	 */
	private static final long EXPAND_SPLAYLIST_FILE_AFTER_MILLISECS = 24 * 60 * 60 * 1000;
	
	// The theme in use
	int themeId = -1;
	
	// Shuffle mode
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	// Repeat mode
	private static final String REPEAT_MODE = "REPEAT_MODE";
		
	/**
	 * Keys in getPreferences written by savePositionState. restoreListView reads the index through
	 * the literal "listIndex", which must keep matching LIST_INDEX.
	 */
	private static final String PLAYER_STATE = "playerState";
	private static final String CURRENT_TRACK = "currentTrack";
	private static final String LIST_INDEX = "listIndex";
	private static final String LIST_TOP = "listTop";

	private static final String LIST_STATE_KEY = "listState";
	
	/**
	 * Created with the activity on the main thread, so the tasks posted to it, such as
	 * RadioPlayTask and RadioLoadTask, run where views may be touched.
	 */
	private final Handler handler = new Handler();
	
	private static boolean sFirstRun = true;

	private static ActionBarStyler sActionBarStyler = new ActionBarStyler();

	// The playlist
	Playlist playlist;
	
	// The audio cache service
	AudioCacheService audioCacheService;
	
	CacheStore pendingTask;
	
	/**
	 * Cancelled and dropped in onStop.
	 */
	private RadioCacheStateTaskTwo loadTask;
	
	private Radio106857$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Found lazily by setTimeText. updatePlaybackUi posts positionTicker on it, and
	 * stopControlsFader makes it visible again after blinking.
	 */
	TextView timeCurrentView;
	
	// The source for playback
	private DeliveryMode playbackSource = DeliveryMode.STREAM;

	// For status messages
	private Toast statusToast = null;
	
	// The service (or null)
	AudioService audioService;

	// If we bound to the service
	boolean serviceBound = false;
	
	// If we sent a bind request
	private boolean bindRequested = false;
	
	// Whether to enable ringtone
	private boolean ringtoneEnabled = false;
	
	// Whether to enable notification sound
	private boolean notificationEnabled = false;
	
	// Whether to enable alarm sounds
	private boolean alarmEnabled = false;
	
	// Whether sharing is enabled
	private boolean shareEnabled = true;
	
	// Whether share action is visible
	private boolean shareVisible = false;

	boolean showControls;
		
	// The background receiver
	private Radio106857$AudioServiceReceiver audioServiceReceiver;

	// The container for track information
	private View trackInfoView;

	// Used during dialog creation
	AudioItem trackInfoItem;

	// Used during dialog creation
	Cancelable trackInfoTask;

	// To keep track of the last web page parsed
	volatile String lastPageHtml;

	// To keep track that we are restoring playback
	boolean restorePlaybackPending;
	
	/**
	 * Added to an adapter position to get the playlist index in onCreateContextMenu,
	 * onContextItemSelected and onListItemClick.
	 */
	private int playlistOffset;

	/**
	 * Started when playback pauses and stopped when it prepares, plays or stops, through
	 * startControlsFader and stopControlsFader.
	 */
	RepeatingTask controlsFader = new RepeatingTask(new RadioBlinkTask(this));

	/**
	 * True while the track info dialog is open; saved in the bundle so onCreate can choose a zero
	 * load age for the playlist.
	 */
	boolean showingTrackInfo;
	
	/**
	 * Texts shown by the track info dialog. fillTrackInfo fills them, and onPrepareDialog hides
	 * the heading, rule and value of any field that is null or empty.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	
	private Radio106857$SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared again in onPause.
	 */
	private boolean retainingInstance;

	/**
	 * List scroll state carried from onRestoreInstanceState to onResume, which applies it once and
	 * then clears it.
	 */
	private Parcelable listState;

	/**
	 * Null until onCreateOptionsMenu finds the refresh item, and set to null again when the menu
	 * has no refresh action.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * Holds a spinner request made while refreshMenuItem was still null; onCreateOptionsMenu
	 * replays it.
	 */
	private boolean startProgressWhenReady;

	private boolean needRefreshAction;

	private TextView trackTitleView;

	private ImageView albumArtView;

	private boolean playlistExpandable;

	/**
	 * Posted one second ahead by updatePlaybackUi while the service is playing.
	 */
	Runnable positionTicker = new RadioProgressTask(this);
	
	// The seek bar to update
	SeekBar seekBar;

	private ImageButton playButton;

	private ImageButton pauseButton;

	private ImageButton stopButton;

	/**
	 * Last text given to setTrackTitle. The audio receiver compares it with the no-track string,
	 * and it is saved across recreation.
	 */
	String statusText;

	/**
	 * Used for the audio service binding made in onStart or playTrack and released in onStop.
	 */
	private ServiceConnection serviceConnection = new RadioPlayerConnection(this);

	boolean cacheBound = false;
	
	private ServiceConnection cacheConnection = new RadioCacheConnection(this);
	
	/**
	 * Asks the playlist manager service to expand the playlist from the track resource arrays. The
	 * empty playlist built here carries the id, modes and owner. It is stored as the manager's
	 * current playlist before the service starts, because the intent carries only resource ids,
	 * the file name and the save flag. The result comes back as PLAYLIST_EXPANDED or ERROR, and
	 * the refresh spinner shows until then. If the builder returns null, a toast appears and the
	 * list is rebound to the current playlist.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent(
				"com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.action.EXPAND",
				null, Radio106857.this.getApplicationContext(),
				Radio106857_PlaylistManager.class);
		Playlist playlist2 = new PlaylistBuilder(Radio106857.this)
		.setId("Radio106857/radio_playlist_480538_260045_106857")
		.setExpandMode(ExpandMode.AUTOMATIC)
		.setPlaylistMode(getPlaylistMode())
		.setRepeatMode(RepeatMode.OFF)
		.setOwner(Radio106857.this.getClass().getName())
		.build();
		if (playlist2 != null) {
			Radio106857_PlaylistManager.setCurrentPlaylist(playlist2);
			expandIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106857_track_files);
			expandIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106857_track_titles);
			expandIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106857_track_descriptions);
			expandIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106857_track_types);
			expandIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			expandIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(expandIntent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			restoreListView(getListView());
		}
	}

	/**
	 * Uses the mode stored by setPlaylistMode first, then the activity playlist's mode, then the
	 * bound service's, and SEQUENTIAL when none of these exist. With SHUFFLE stored, the playlist
	 * and service are never consulted. The stored string must be a constant name, since valueOf
	 * throws on any other value.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		SharedPreferences modePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String storedMode = modePrefs == null ? null : modePrefs.getString(PLAYLIST_MODE, null);
		if (storedMode != null) {
			playlistMode = PlaylistMode.valueOf(storedMode);
		}
		if (playlistMode == null) {
			
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			}
			else {
				if (audioService != null) {
					playlistMode = audioService.getPlaylistMode();
				}
				else {
					playlistMode = PlaylistMode.SEQUENTIAL;
				}
			}
		}
		return playlistMode;
	}


	
	/**
	 * Asks the playlist manager to read the saved playlist file no older than the given age. The
	 * outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the latter makes the receiver
	 * expand the playlist instead.
	 */
	private void loadPlaylist(long olderTheanMillisecs) {
		Intent loadIntent = new Intent(
				"com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.action.LOAD",
				null, Radio106857.this, Radio106857_PlaylistManager.class);
		loadIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		loadIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", olderTheanMillisecs);
		startService(loadIntent);
	}

	/**
	 * Stores the first visible row and its pixel offset from the list top, which restoreListView
	 * feeds back to setSelectionFromTop; an empty list stores offset 0. Playback state and current
	 * index are written only when a playlist exists, and commit writes synchronously.
	 */
	private void savePositionState(){
		int currentListIndex = getListView().getFirstVisiblePosition();
		View firstElementView = getListView().getChildAt(0);
		int currentListTop = firstElementView == null ? 0 : firstElementView.getTop();
		
		SharedPreferences p = getPreferences(MODE_PRIVATE);
		if (p != null) {
			Editor e = p.edit();
			if (e != null) {
				e.putInt(LIST_INDEX, currentListIndex);
				e.putInt(LIST_TOP, currentListTop);
				if (playlist != null) {
					e.putString(PLAYER_STATE, playlist.getPlaybackState().name());
					e.putInt(CURRENT_TRACK, playlist.getCurrentIndex());
				}
				e.commit();
			}
		}
	}

	/**
	 * The manager takes the playlist to save from its static current playlist, so that playlist
	 * must be set before the service is started.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent(
				"com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.action.SAVE",
				null, Radio106857.this, Radio106857_PlaylistManager.class);
		saveIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		Radio106857_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	/**
	 * Builds share text for one item: the title, then whichever of album, artist and year are
	 * non-empty, in brackets, then the URI if the item asks for it. A title Song with no album,
	 * artist A and year 1999 gives Song (A, 1999). Without a title, the URI alone is used, or an
	 * empty string; a null item also gives an empty string. The result always passes through the
	 * listening_to format.
	 */
	private String buildNowPlayingText(AudioItem item) {
		String text = "";
		if (item != null) { 
			text = item.getTitle(); 
			if (text != null && text.length() > 0) {
		
				// Add in other fields
				String albumName = item.getAlbum();
				String artistName = item.getArtist();
				String year = item.getYear();
				boolean hasAlbumName = albumName != null && albumName.length() > 0;
				boolean hasArtistName = artistName != null && artistName.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasAlbumName || hasArtistName || hasYear) {
					text += " (";
					if (hasAlbumName) {
						text += albumName;
						if (hasArtistName) {
							text +=  ", " + artistName;
						}
						if (hasYear) {
							text +=  ", " + year;
						}
					}
					else if (hasArtistName) {
						text += artistName;
						if (hasYear) {
							text +=  ", " + year;
						}
					}
					else if (hasYear){
						text += year;
					}
					text += ")";
				}
			
				// Add in the item's URI when it asks for it.
				if (item.shareIncludesUri()) {
					String shoutcast = item.getUri();
					if (text.length() > 0) {
						text += " ";
					}
					text += shoutcast;
				}
			}
			else {
				String shoutcast = item.getUri();
				if (shoutcast != null && shoutcast.length() > 0) {
					text = item.getUri();
				}
				else {
					text = "";
				}
			}
		}
		return getString(R.string.listening_to, text);
	}

	/**
	 * Prefers what the bound service is playing: its now-playing text unless empty or the no-track
	 * string, plus the item URI when requested. Without a current track in the service, it falls
	 * back to the playlist's current item. If the text is still empty, it uses the activity title.
	 */
	private Intent createShareIntent() {
		String text = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			// There is a service playing.  Create text for it.
			String name = audioService.getNowPlayingText();
			if (name != null && name.length() > 0 && !name.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, name);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shareIncludesUri()) {
				String shoutcast = item.getUri();
				if (text.length() > 0) {
					text += " ";
				}
				text += shoutcast;
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = buildNowPlayingText(playlist.getCurrentItem());
		}
		if (text.length() == 0) {
			text = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}

	/**
	 * While the menu is not yet created, the request is held in startProgressWhenReady and
	 * replayed by onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		}
		else {
			startProgressWhenReady = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Sends track i to SetRingtoneService as a ringtone, notification or alarm sound. It first
	 * checks in turn that external storage is mounted, a playlist exists, the index is valid and
	 * the track is not a live stream. Ringtones also need a phone radio; the other types proceed
	 * without one. Each failing check shows a long toast. which must be one of the three
	 * RingtoneManager types, because getSoundTypeName throws for any other value when a toast
	 * needs the name.
	 */
	private void setAsSound(int i, int which) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
	    	if (playlist != null) {
	    		AudioItem item = null;
	    		if (playlist.isValidIndex(i)) {
					item = playlist.getItem(i);
	    		}
    			if (item != null) {
    				if (item.getTrackType().isLiveStream()) {
    	    			Toast.makeText(
    	    					Radio106857.this, 
    	    					getString(R.string.unable_to_set_live_stream, getSoundTypeName(which)), 
    	    					Toast.LENGTH_LONG).show();
    				}
    				else {
    					if (hasTelephony() || (which != RingtoneManager.TYPE_RINGTONE)) {
    		    			Intent intent = new Intent(this, SetRingtoneService.class);
    		                
    		                intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
    		                intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
    		                intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", which);
    		                  
    		                startService(intent);
    					}
    					else {
	    	    			Toast.makeText(
	    	    					Radio106857.this, 
	    	    					R.string.unable_to_set_ringtone_on_wifi, 
	    	    					Toast.LENGTH_LONG).show();
    					}
    				}
    			}
    			else {
	    			Toast.makeText(
	    					this, 
	    					R.string.error_could_not_get_selected_item, 
	    					Toast.LENGTH_LONG).show();
    			}
	    	}
	    	else {
    			Toast.makeText(
    					this, 
    					R.string.error_no_playlist, 
    					Toast.LENGTH_LONG).show();
	    	}
		}
		else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(which)), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called when the Back button is pressed.
	 */
	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}


	/**
	 * Called when a button is clicked.
	 * 
	 * @param v
	 *            The subclass of View that was clicked.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			// Play hands the activity playlist to the service, then sends the play action with the
			// playlist's current index, or 0 without a playlist. Player type 3 is the same value
			// onStart binds with.
			if (id == R.id.play) {
				if (audioService != null) 
				{
					audioService.setPlaylist( playlist );
					// Cancel any pause timeout
					audioService.notifyPlaylistChanged();
					Intent pitchIntent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
					pitchIntent.putExtra( "com.mivorio.dev260045.app480538.extra.TRACK_INDEX", ( playlist != null ? playlist.getCurrentIndex() : 0 ) );
					pitchIntent.putExtra( "com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3 );
					startService( pitchIntent );
				}
			}
			else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			}
			else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			}
			else if (id == R.id.prev) {
				// When the service holds this playlist, previous and next go to it; otherwise only
				// the local cursor moves and the rows are redrawn, without starting playback.
				if (isServicePlaying()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				}
				else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
					else {
		    			Toast.makeText(
		    					this, 
		    					R.string.error_no_playlist, 
		    					Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.next) {
				if (isServicePlaying()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				}
				else {
					if (playlist != null) {
						playlist.next(AdvanceReason.MANUAL);
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
					else {
		    			Toast.makeText(
		    					this, 
		    					R.string.error_no_playlist, 
		    					Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.indicator_shuffle_box) {
				// Toggles between SEQUENTIAL and SHUFFLE, starting from the mode getPlaylistMode
				// resolves.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box) {
				// The stored repeat mode cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with
				// OFF assumed when nothing is stored.
				SharedPreferences repeatPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				RepeatMode repeatMode = RepeatMode.valueOf(repeatPrefs.getString(REPEAT_MODE, RepeatMode.OFF.name()));
				
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Keeps looking up the time view until it is found; while it is missing, the text is dropped.
	 */
	private void setTimeText(String newText) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(newText);
		}
		
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled;
	    
	    int itemId = item.getItemId();
	    // An id of -1 goes straight to the base class. Any other id is the adapter position, so
	    // with offset 0 and row 3 the playlist index i is 3.
	    if (itemId != -1) {
            int i = playlistOffset + itemId;
	    
		    int which;
		    
		    switch (item.getGroupId()) {
		    
			// The sound entries act only while their flag is on, yet they report the item as
			// handled either way.
			case CONTEXT_RINGTONE_GROUP:
				if (ringtoneEnabled) {
					which = RingtoneManager.TYPE_RINGTONE;
					setAsSound(i, which);
				}
				break;
	
			case CONTEXT_NOTIFICATION_SOUND_GROUP:
				if (notificationEnabled) {
					which = RingtoneManager.TYPE_NOTIFICATION;
					setAsSound(i, which);
				}
				break;
	
			case CONTEXT_ALARM_SOUND_GROUP:
				if (alarmEnabled) {
					which = RingtoneManager.TYPE_ALARM;
					setAsSound(i, which);
				}
				break;
	
			// Shares the selected row's item rather than what is playing. A missing playlist or
			// item shows a toast, and nothing is sent.
			case CONTEXT_SHARE_GROUP:
				if (shareEnabled) {
					Intent shareIntent = null;
					
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(i);
						if (audioItem != null) {
							String text = buildNowPlayingText(audioItem);
							if (text.length() == 0) {
								text = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeId));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, text);
						}
						else {
			    			Toast.makeText(
			    					this, 
			    					R.string.error_could_not_get_selected_item, 
			    					Toast.LENGTH_LONG).show();
						}
					}
	    			else {
		    			Toast.makeText(
		    					this, 
		    					R.string.error_no_playlist, 
		    					Toast.LENGTH_LONG).show();
	    			}
					
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
	
			case CONTEXT_PLAY_GROUP: 
				// Start playing at selected item
				playTrack(i);
				break;
	
			case CONTEXT_PLAY_NOW_GROUP: 
				// Start playing at selected item
				playTrack(i);
				break;
				
			case CONTEXT_PLAY_PAUSE_GROUP:
				// Pause and stop act only when the service holds this playlist and the selected
				// row is its current track, and they turn auto resume off first.
				if (audioService != null && playlist != null &&
						playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(i)) {
					audioService.notifyPlaylistChanged();
					audioService.setAutoResume(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				
				break;
				
			case CONTEXT_PLAY_STOP_GROUP:
				if (audioService != null && playlist != null &&
						playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(i)) {
					audioService.notifyPlaylistChanged();
					audioService.setAutoResume(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
				
			case CONTEXT_CACHE_GROUP:
				// Resets the stored progress for the item's URI to 0 in the cache service. For the
				// current track of the service's playlist, the service position is reset as well.
				// The rows are redrawn whenever either reset happens.
				if (audioService != null && playlist != null) {
					boolean callBaseAdapter = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(i)) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						audioService.resetPosition();
	
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(i), 0);
						}
						callBaseAdapter = true;
					}
					else {
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(i), 0);
							callBaseAdapter = true;
						}
					}
					if (callBaseAdapter) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						
					}
				}
				break;
	
			// Only downloadable, non-live items are fetched. A bound cache service is called
			// directly; otherwise a DOWNLOAD intent goes to AudioCacheService, with autoplay on
			// for this entry and off for the after-current entry.
			case CONTEXT_CACHE_NOW_GROUP:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(i);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, true);
						}
						else {
							Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, 
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
				
			case CONTEXT_CACHE_AFTER_CURRENT_GROUP:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(i);
					if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.download(audioItem.getUri(), false, false);
						}
						else {
							Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, 
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
							intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
	
			case CONTEXT_CANCEL_CACHE_GROUP:
				// Cancelling needs the bound cache service; without it, nothing happens.
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(i);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
				
			case CONTEXT_CACHE_DELETE_FILE_GROUP:
				// Deletion goes to the bound cache service, or as a DELETE intent to
				// AudioCacheService when it is not bound.
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(i);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(audioItem.getUri());
						}
						else {
							Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, 
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
				
			case CONTEXT_TRACK_INFO_GROUP:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(i);
					if (audioItem != null) {
						audioItem.getTrackType().isLiveStream();
						// The item is kept for onPrepareDialog, which starts the info fetch when
						// the progress dialog is shown.
						trackInfoItem = audioItem;
						showDialog(DIALOG_GETTING_TRACK_INFO);
					}
				}
				break;
				
			default:
		    	return super.onContextItemSelected(item);
		    	
		    } // end if value of item is...
		    handled = true;
	    }
	    else {
	    	handled = super.onContextItemSelected(item);
	    }
	    
	    return handled;
	}

	/**
	 * Called when the Activity is first created.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.audio_list);

		// Inflate the controls layout
		ViewStub albumArtStub = (ViewStub)findViewById(R.id.music_controls);
		// Replaces the controls stub with the radio controls layout. NO_ID lets the inflated view
		// keep its own layout id, and the title colour stays at its default if parsing fails.
		if (albumArtStub != null) {
			albumArtStub.setLayoutResource(R.layout.radio_controls);
			albumArtStub.setInflatedId(View.NO_ID);
			View controlsView = albumArtStub.inflate();
			if (controlsView == null) {
				albumArtStub.setVisibility(View.GONE);
			}
			else {
				TextView trackTitle = (TextView)controlsView.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException ex) {
					}
				}
			}
		}
		
		// Buttons are looked up once and reused; onClick handles all three through this activity.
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
		
		// Determine if we are using a light or dark theme
		if (themeId == -1) {
			// Resolved once per instance, then used for action bar theming and the share fallback
			// title.
			themeId = ActivityHelper.getActivityIndex((Context) this);
		}
		
		// Style the Action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			final String menubar = "classic";
			
			ActivityHelper.applyActionBarStyle(actionBar, false, sActionBarStyler.getStyle(this, menubar));
			
			ActivityHelper.applyActionBarTheme(this, actionBar, themeId);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);
		
		View frosting = findViewById( R.id.background_frosting );
		if ( frosting != null ) {
			frosting.setBackgroundColor(0x7f333333);
		}

		// Check whether we have a stored track info dialog
		boolean gettingTrackInfo = false;
		// Restores dialog, status and refresh state. A saved trackInfoItem means the info fetch
		// was interrupted, which sets gettingTrackInfo.
		if (icicle != null) {
			showingTrackInfo = icicle.getBoolean(SHOWING_TRACK_INFO);
			
			lastPageHtml = icicle.getString(LAST_BAD7_HTML);
			String logText = "got mLastBad7Html: " + lastPageHtml;
			
			trackInfoItem = (AudioItem) icicle.getParcelable(GETTING_TRACK_INFO);
			if (trackInfoItem != null) {
				gettingTrackInfo = true;
			}
			
			trackInfoTitle = icicle.getString(TRACK_INFO_TITLE);
			trackInfoAlbum = icicle.getString(TRACK_INFO_ALBUM);
			trackInfoArtist = icicle.getString(TRACK_INFO_ARTIST);
			trackInfoYear = icicle.getString(TRACK_INFO_YEAR);
			trackInfoShoutcast = icicle.getString(TRACK_INFO_SHOUTCAST);
			trackInfoDescription = icicle.getString(TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = icicle.getInt(TRACK_INFO_SCROLLY, 0);
			
			statusText = icicle.getString(STATUS_TEXT);
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			startProgressWhenReady = icicle.getBoolean(START_PROGRESS_WHEN_ACTION_READY);
			needRefreshAction = icicle.getBoolean(NEED_REFRESH_ACTION);
			playlistExpandable = icicle.getBoolean(PLAYLIST_IS_EXPANDABLE);
		}
		
		restorePlaybackPending = false;

		// When the manager is not already loading, an expandable playlist is loaded from its saved
		// file with a one-day age limit, or 0 while a track info dialog is being restored. A plain
		// playlist is built directly from the four resource arrays and bound to the list.
		if (!Radio106857_PlaylistManager.isLoading(this)) {
	        playlistExpandable = Playlist.isExpandable(this, 					R.array.Radio106857_track_types, R.array.Radio106857_track_files);
	        if (playlistExpandable) {
	    		needRefreshAction = true;
	    		
				loadPlaylist(showingTrackInfo || gettingTrackInfo ? 0 : EXPAND_SPLAYLIST_FILE_AFTER_MILLISECS);
	        }
	        else {
				// Create a playlist that auto-expands and does not repeat
				playlist = new PlaylistBuilder(this)
					.setId("Radio106857/radio_playlist_480538_260045_106857")
					.addTracks(
							this, 
							R.array.Radio106857_track_files, 
							R.array.Radio106857_track_titles,
							R.array.Radio106857_track_descriptions,
							R.array.Radio106857_track_types)
					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwner(getClass().getName())
					.build();
				
				restoreListView(listView);
	        }
		}
		else {
			// A load already running will report back through the receiver, so only the refresh
			// flags are set, and the spinner shows if the manager is expanding.
			if (icicle == null) {
		        playlistExpandable = Playlist.isExpandable(this, 
						R.array.Radio106857_track_types, R.array.Radio106857_track_files);
		        needRefreshAction = playlistExpandable;
			}
			if (Radio106857_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);


	    LifecycleHelper.onActivityCreated(this, (LinearLayout)findViewById(R.id.contentLayout));
		
		ScreenHelper.applyDefaults(this);
		
		// Keeps the display rotation in lastRotation when the window manager returns a display.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
		

	}
	private int lastRotation = -1;

	/**
	 * Each entry gets the adapter position as its item id, and onContextItemSelected adds
	 * playlistOffset again. Entries appear only for a valid playlist index, and the ringtone entry
	 * also requires telephony.
	 */
	@Override
	public void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo ) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
			(AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = adapterContextMenuInfo.position;
        
		int playlistPosition = position + playlistOffset;

		if (playlist != null) {
			if (playlist.isValidIndex(playlistPosition)) {
				AudioItem item = playlist.getItem(playlistPosition);
				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
					menu.add(CONTEXT_TRACK_INFO_GROUP, position, 0, R.string.audio_context_menu_track_info);
				}
				else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				
				if (ringtoneEnabled && hasTelephony()) {
					menu.add(CONTEXT_RINGTONE_GROUP, position, 0, R.string.audio_context_menu_ringtone);
				}
				if (notificationEnabled) {
					menu.add(CONTEXT_NOTIFICATION_SOUND_GROUP, position, 0, R.string.audio_context_menu_notification_sound);
				}
				if (alarmEnabled) {
					menu.add(CONTEXT_ALARM_SOUND_GROUP, position, 0, R.string.audio_context_menu_alarm_sound);
				}
				if (shareEnabled) {
					menu.add(CONTEXT_SHARE_GROUP, position, 0, R.string.audio_context_menu_share);
				}
				
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// OPTIONS_ABOUT, value 0, is also used as a dialog id.
		case OPTIONS_ABOUT:
	        dialog = AboutDialog.createAboutDialog(this);
	        break;

		// The inflated view is kept in trackInfoView for onPrepareDialog and onSaveInstanceState.
		case DIALOG_TRACK_INFO:
	    	trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
	    	
	        dialog = new AlertDialog.Builder(this)
	            	.setTitle(R.string.track_info_dialog_title)
	            	.setView(trackInfoView)
	            	.setPositiveButton(android.R.string.ok, new RadioOkClickListenerTwo(this))
					.setOnCancelListener(new RadioCancelListenerTwo(this))
	            	.create();
	        break;
	        
		// An indeterminate progress dialog; cancelling it runs RadioCancelTrackListenerTwo with
		// this activity.
		case DIALOG_GETTING_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this); 
			dialog = progressDialog;
			
			progressDialog.setMessage(getString(R.string.getting_track_info)); 
			progressDialog.setIndeterminate(true); 
			progressDialog.setOnCancelListener(new RadioCancelTrackListenerTwo(this));
			break;
	        
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    // Inflates the radio menu, attaching a share provider with a prebuilt share intent only
	    // while shareVisible is set, then the default menu. The refresh item is kept only while
	    // needRefreshAction is set, and a spinner held in startProgressWhenReady is shown now.
	    MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.radio_list_options_menu, menu);
    	if (shareVisible) {
			// This allows sending the share intent whenever the action it generated. 
			// It gives the receiving activity a chance to change the intent based on
			// the user's choice.
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider = 
						(ShareActionProvider)shareMenuItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = createShareIntent();
	            	shareActionProvider.setShareIntent(shareIntent);
				}
			}
    	}
        else {
        	menu.removeItem(R.id.share);
        }

	    inflater.inflate(R.menu.default_options_menu, menu);
	    
	    if (needRefreshAction) {
		    refreshMenuItem = menu.findItem(R.id.refresh);
		    if (startProgressWhenReady) {
		    	showRefreshProgress();
		    }
	    }
	    else {
	    	refreshMenuItem = null;
	        menu.removeItem(R.id.refresh);
	    }
	    

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Called when the Activity is to end.
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Cancels any running track info task with interruption and drops the service reference;
		// the binding itself was released in onStop. Album art drawables are cleared so the view
		// no longer holds the images.
		LifecycleHelper.onActivityDestroyed(this);
		super.onDestroy();
		
		AudioService myAudioService = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		
		if (albumArtView != null) {
			albumArtView.setImageDrawable(null);
			albumArtView.setBackgroundDrawable(null);
			albumArtView = null;
		}
	}
	
    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {
    	// A negative playlist index is ignored; any other row starts playback from that index.
    	int playlistPosition = position + playlistOffset;
    	if (playlistPosition >= 0) {
    		playTrack(playlistPosition);
    	}

    	
        super.onListItemClick( l, v, position, id );
    }

	/**
	 * Handles the options menu selections.
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// itemHandled stays true for actions handled here. The shuffle items, and the repeat items
		// without a playlist, set it false, so ActivityHelper and then the base class are also
		// tried.
		boolean itemHandled = true;

	    switch (item.getItemId()) {

		case R.id.stop:
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			break;
			
	    case R.id.refresh:
			
	    	savePositionState();
	    	
	    	expandPlaylist();
			break;

		case R.id.share:
			startActivity(createShareIntent());
			break;

	    case R.id.shuffle_mode_on:
			setPlaylistMode(PlaylistMode.SHUFFLE, null);
			itemHandled = false;
	        break;
	        
	    case R.id.shuffle_mode_off:
			setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
			itemHandled = false;
	        break;

	    case R.id.repeat_mode_off:
	        if (playlist != null) {
	        	setRepeatMode(RepeatMode.OFF, null);
	        }
	        else {
	        	itemHandled = false;
	        }
	        break;
	        
	    case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
			}
	        else {
	        	itemHandled = false;
	        }
			break;
	        
	    case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
			}
	        else {
	        	itemHandled = false;
	        }
			break;
	        
		// This item always ends in the no-current-track toast.
		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService currentService = audioService;
			}
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			break;
			
		default:
			itemHandled = false;
	    }
		if (itemHandled || ActivityHelper.handleOptionsItemSelected(this, item) ||
				super.onOptionsItemSelected(item)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onActivityPaused(this);
		super.onPause();
		
	    // Saves list position and playback state every time the activity leaves the foreground.
	    savePositionState();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Refills the track info dialog from the trackInfo fields each time it is shown. A shown
		// description also posts a task that scrolls the view.
		if (id == DIALOG_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
		    	TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
		    	if (title != null) {
		    		if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
		    			title.setText(trackInfoTitle);
		    		}
		    		else {
		    			title.setText(getString(R.string.track_has_no_title));
		    		}
		    	}
		    	
		    	View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
		    	View artistLine = trackInfoView.findViewById(R.id.artist_line);
		    	TextView artist = (TextView) trackInfoView.findViewById(R.id.artist_text);
		    	if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
			    	if (artistHeading != null) {
			    		artistHeading.setVisibility(View.VISIBLE);
			    	}
			    	if (artistLine != null) {
			    		artistLine.setVisibility(View.VISIBLE);
			    	}
			    	if (artist != null) {
			    		artist.setText(trackInfoArtist);
			    		artist.setVisibility(View.VISIBLE);
			    	}
		    	}
		    	else {
			    	if (artistHeading != null) {
			    		artistHeading.setVisibility(View.GONE);
			    	}
			    	if (artistLine != null) {
			    		artistLine.setVisibility(View.GONE);
			    	}
			    	if (artist != null) {
			    		artist.setVisibility(View.GONE);
			    	}
		    	}
		    	
		    	View albumHeading = trackInfoView.findViewById(R.id.album_heading);
		    	View albumLine = trackInfoView.findViewById(R.id.album_line);
		    	TextView album = (TextView) trackInfoView.findViewById(R.id.album_text);
		    	if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
			    	if (albumHeading != null) {
			    		albumHeading.setVisibility(View.VISIBLE);
			    	}
			    	if (albumLine != null) {
			    		albumLine.setVisibility(View.VISIBLE);
			    	}
			    	if (album != null) {
			    		album.setText(trackInfoAlbum);
			    		album.setVisibility(View.VISIBLE);
			    	}
		    	}
		    	else {
			    	if (albumHeading != null) {
			    		albumHeading.setVisibility(View.GONE);
			    	}
			    	if (albumLine != null) {
			    		albumLine.setVisibility(View.GONE);
			    	}
			    	if (album != null) {
			    		album.setVisibility(View.GONE);
			    	}
		    	}

		    	View yearHeading = trackInfoView.findViewById(R.id.year_heading);
		    	View yearLine = trackInfoView.findViewById(R.id.year_line);
		    	TextView year = (TextView) trackInfoView.findViewById(R.id.year_text);
		    	if (trackInfoYear != null && trackInfoYear.length() > 0) {
			    	if (yearHeading != null) {
			    		yearHeading.setVisibility(View.VISIBLE);
			    	}
			    	if (yearLine != null) {
			    		yearLine.setVisibility(View.VISIBLE);
			    	}
			    	if (year != null) {
			    		year.setText(trackInfoYear);
			    		year.setVisibility(View.VISIBLE);
			    	}
		    	}
		    	else {
			    	if (yearHeading != null) {
			    		yearHeading.setVisibility(View.GONE);
			    	}
			    	if (yearLine != null) {
			    		yearLine.setVisibility(View.GONE);
			    	}
			    	if (year != null) {
			    		year.setVisibility(View.GONE);
			    	}
		    	}
		    	
		    	View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
		    	View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
		    	TextView shoutcast = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
		    	if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
			    	if (shoutcastHeading != null) {
			    		shoutcastHeading.setVisibility(View.VISIBLE);
			    	}
			    	if (shoutcastLine != null) {
			    		shoutcastLine.setVisibility(View.VISIBLE);
			    	}
			    	if (shoutcast != null) {
			    		shoutcast.setText(trackInfoShoutcast);
			    		shoutcast.setVisibility(View.VISIBLE);
			    	}
		    	}
		    	else {
			    	if (shoutcastHeading != null) {
			    		shoutcastHeading.setVisibility(View.GONE);
			    	}
			    	if (shoutcastLine != null) {
			    		shoutcastLine.setVisibility(View.GONE);
			    	}
			    	if (shoutcast != null) {
			    		shoutcast.setVisibility(View.GONE);
			    	}
		    	}
		    	
		    	View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
		    	View descriptionLine = trackInfoView.findViewById(R.id.description_line);
		    	TextView description = (TextView) trackInfoView.findViewById(R.id.description_text);
		    	if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
			    	if (descriptionHeading != null) {
			    		descriptionHeading.setVisibility(View.VISIBLE);
			    	}
			    	if (descriptionLine != null) {
			    		descriptionLine.setVisibility(View.VISIBLE);
			    	}
			    	if (description != null) {
			    		description.setText(trackInfoDescription);
			    		description.setVisibility(View.VISIBLE);
	
				    	ScrollView scrollview = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
				    	if (scrollview != null) {
				    		scrollview.post(new RadioScrollTaskTwo(this, scrollview));
				    	}
			    	}
		    	}
		    	else {
			    	if (descriptionHeading != null) {
			    		descriptionHeading.setVisibility(View.GONE);
			    	}
			    	if (descriptionLine != null) {
			    		descriptionLine.setVisibility(View.GONE);
			    	}
			    	if (description != null) {
			    		description.setVisibility(View.GONE);
			    	}
		    	}
		    }
		}
	    else if (id == DIALOG_GETTING_TRACK_INFO) {
			// Starts the info fetch for trackInfoItem when the progress dialog appears. Live
			// streams are fetched by URL only when hasNewHtml reports a change, and otherwise
			// shown with empty metadata. Assets are opened from the playlist folder, and an open
			// failure is reported through RadioLoadTask. Other items go to MetadataTask by URI. A
			// null item posts a toast task instead.
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getTrackType().isLiveStream()) {
					String url = item.getUri();
					if (hasNewHtml(url)) {
						// Fetch the info only if the page has changed
						trackInfoItem = item;
						RadioTrackCallback callback = new RadioTrackCallback(this, item);
						trackInfoTask = new MetadataFetchTask(callback);
						((MetadataFetchTask)trackInfoTask).execute(new String[] { item.getUri() });
					}
					else {
						showTrackInfo(item, TrackMetadata.empty());
					}
				}
				else {
					trackInfoItem = item;
					RadioInfoCallback callback = new RadioInfoCallback(this, item);
					if (item.isAsset()) {
						trackInfoTask = new MetadataExtractTask(callback);
						try {
							String file = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// With folder music and URI track.mp3, the asset path becomes
							// music/track.mp3; a null or empty folder leaves the URI unchanged.
							if (folder != null && !"".equals(folder)) {
								file = folder + "/" + file;
							}
							((MetadataExtractTask)trackInfoTask).execute(getAssets().openFd(file));
						} 
						catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new RadioLoadTask(this, item));
							}
						}
					}
					else {
						trackInfoTask = new MetadataTask(callback);
						((MetadataTask)trackInfoTask).execute(new String[] { item.getUri() });
					}
				}
			}
			else {
				if (handler != null) {
					handler.post(new RadioToastTask(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
        // For an expandable playlist, the manager's stored status picks the reaction: EXPANDED
        // expands again, SAVED reloads the file if it is under a day old, and other statuses do
        // nothing.
        if (playlistExpandable) {
			LifecycleHelper.onActivityRestarted();
	        PlaylistStatus status =
	        	Radio106857_PlaylistManager.getStoredStatus(this);
	        if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
	        }
	        else if (status == PlaylistStatus.SAVED) {
	        	loadPlaylist(LOAD_DOWNLOADED_FILE_MILLISECS);
	        }
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable(LIST_STATE_KEY);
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

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The dialog scroll offset is written only while the dialog shows and its scroll view
		// exists; otherwise onCreate reads the default 0.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable(LIST_STATE_KEY, listState);
	    
		// Check that we should look for a way to store the dialog state
		if (trackInfoItem != null) {
			outState.putParcelable(GETTING_TRACK_INFO, trackInfoItem);
		}
		
		// Store any web page to avoid rereading pages that have not changed.
		outState.putString(LAST_BAD7_HTML, lastPageHtml);
		
		outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
		
		if (showingTrackInfo) {
			// We are showing a track info dialog
			if (trackInfoView != null) {
		        final View scrollview = trackInfoView.findViewById(R.id.scrollview);
		        if (scrollview != null) {
		        	trackInfoScrollY = scrollview.getScrollY();
		        	outState.putInt(TRACK_INFO_SCROLLY, trackInfoScrollY);
		        }
			}
		}

		outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR, trackInfoYear);
		outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);

		outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY, startProgressWhenReady);
		outState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
		
		outState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);
		
		outState.putString(STATUS_TEXT, statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();

		LifecycleHelper.onActivityStarted(this);
		
		ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);

		playbackSource  = PodcastPreferences.getDeliveryMode(this);
		// If not bound yet, bind to the audio service
		if (!serviceBound) {
			// bindRequested prevents a second bind while one is pending; onStop clears both flags
			// after unbinding.
			if (!bindRequested) {
				bindRequested = true;
				
				// Bind to service
				Intent serviceIntent = new Intent( "com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class );
				serviceIntent.putExtra( "com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3 );
				bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
			}
		}
		
		// Each receiver is registered only when none is held, and onStop unregisters it and sets
		// it to null, so each start pairs with one registration.
		if (audioServiceReceiver == null) {
		    IntentFilter intentFilter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
		    intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
		    intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
		    intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
		    intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
		    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		    audioServiceReceiver = new Radio106857$AudioServiceReceiver(this);
		    
		    if (audioServiceReceiver != null) {
			    registerReceiver(audioServiceReceiver, intentFilter);
		    }
		}

		if (setRingtoneReceiver == null) {
	        IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
	        filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        setRingtoneReceiver = new Radio106857$SetRingtoneReceiver( this );
	        if (setRingtoneReceiver != null) {
		        registerReceiver( setRingtoneReceiver, filter );
	        }
		}

		if (playlistManagerReceiver == null) {
	        IntentFilter playlistManagerFilter = new IntentFilter(
	        		"com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_LOADED");
	        playlistManagerFilter.addAction("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        playlistManagerFilter.addAction("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        playlistManagerFilter.addAction("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        playlistManagerFilter.addAction("com.mivorio.dev260045.app480538.Radio106857.PlaylistManager.broadcast.ERROR");
	        playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistManagerReceiver = new Radio106857$PlaylistManagerReceiver(this);
	        if (playlistManagerReceiver != null) {
	        	registerReceiver(playlistManagerReceiver, playlistManagerFilter);
	        }
		}
		
		// Update the UI
		updatePlaybackUi();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// An expandable playlist is saved unless the manager is already saving.
		if (playlistExpandable) {
	        if (!Radio106857_PlaylistManager.isSaving(this)) {
	        	savePlaylist();
	        }
		}		
		
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if (serviceBound) {
			// Detach our existing connection.
			unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		
		// Dropping these references makes setTrackTitle look the title up again, and the next
		// updatePlaybackUi refresh the title from the service. The seek bar is found again only by
		// resetSeekBar.
		trackTitleView = null;
		seekBar = null;
		
		hideRefreshProgress();

		LifecycleHelper.onActivityStopped(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService currentService = audioService;
	}

	/**
	 * Moves the playlist to fullIndex. When the adapter has an item there and the service is
	 * bound, it gives the service the playlist and sends the play action with that index. The list
	 * adapter must already be set. If the service is not yet bound, the same play intent is used
	 * to bind it.
	 */
	private void playTrack(final int fullIndex) {
		// Play track
        if ( playlist != null ) {
			playlist.setCurrentIndex( fullIndex );
		}
		
		AudioItem item = (AudioItem)getListAdapter().getItem(fullIndex);
		if (item != null && audioService != null) {
			audioService.setPlaylist( playlist );
			// Cancel any pause timeout
			audioService.notifyPlaylistChanged();
			audioService.setAutoResume(false);
			Intent pitchIntent = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );
			pitchIntent.putExtra( "com.mivorio.dev260045.app480538.extra.TRACK_INDEX", fullIndex );
			startService( pitchIntent );
			
			trackTitleView = null;

			if (!serviceBound) {
				
				// Bind to service
				bindRequested = true;
				bindService( pitchIntent, serviceConnection, BIND_AUTO_CREATE );
			}
			else {
				updatePlaybackUi();						
			}
		}

	}
	
	/**
	 * Clears the pending task and item, then posts the result display through the handler.
	 */
	private void showTrackInfo(AudioItem item, TrackMetadata trackInfo) {
		trackInfoTask = null;
		trackInfoItem = null;
		
		if (handler != null) {
			handler.post(new RadioPlayTask(this, item, trackInfo));
		}
	}
	
	/**
	 * Compares the URL with lastPageHtml. A null URL gives false, a null lastPageHtml gives true,
	 * and otherwise the result is true only when the two differ.
	 */
	private boolean hasNewHtml(String url) {
		boolean hasData = (url != null);
		boolean isNew = true;
		if (hasData && lastPageHtml != null) {
			isNew = !url.equals(lastPageHtml);
		}

		return hasData && isNew;
	}
	
	/**
	 * True when the service is bound and holds the same playlist as the activity, whatever its
	 * playback state; a paused or stopped service on this playlist also counts.
	 */
	final boolean isServicePlaying() {
		return audioService != null
				&& playlist != null
				&& (playlist.isSamePlaylist(audioService.getPlaylist()));
	}
	
	/**
	 * A missing telephony manager counts as telephony, so only a device reporting PHONE_TYPE_NONE
	 * is refused.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE; 
	}

	private String getSoundTypeName(int type) {
		String name = null;
		switch (type) {
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound); 
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound); 
			break;
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone); 
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	/**
	 * Reuses one Toast so a new message replaces the one on screen; null or empty text shows
	 * nothing.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(text);
				statusToast.show();
			}
		}
	}
	
	/**
	 * Applies the mode to the service and the playlist, stores its name for onClick, and toasts
	 * only a non-empty message; the menu items pass null and stay silent.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		
		SharedPreferences p = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (p != null) {
			Editor e = p.edit();
			if (e != null) {
				e.putString(REPEAT_MODE, repeatMode.name());
				e.commit();
			}
		}

		showToast(message);
	}

	/**
	 * Sets the mode on the activity playlist and on the service's own playlist, which can be a
	 * different object, then stores the name that getPlaylistMode reads first.
	 */
	private void setPlaylistMode(PlaylistMode newShuffleMode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlaylistMode(newShuffleMode);
		}
		Playlist servicePlaylist;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		else {
			servicePlaylist = null;
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(newShuffleMode);
		}
		
		SharedPreferences p = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (p != null) {
			Editor e = p.edit();
			if (e != null) {
				e.putString(PLAYLIST_MODE, newShuffleMode.name());
				e.commit();
			}
		}
		
		showToast(toastMessage);
	}

	/**
	 * statusText is updated even while no title view exists yet.
	 */
	final void setTrackTitle(String text) {
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * The pause button shows only when showPlay is true and the service holds this playlist; in
	 * every other case the play button shows.
	 */
	private void updatePlayPauseButtons(boolean showPlay) {
		boolean serviceIsPlaying = showPlay && isServicePlaying();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setVisibility(serviceIsPlaying ? View.GONE : View.VISIBLE);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(serviceIsPlaying  ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Does nothing unless the service holds this playlist. With a current track, the time shows
	 * the service position, or 0:00 for -1, and positionTicker runs a second later while playing.
	 * The title is refreshed only after its view reference has been cleared.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isServicePlaying()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int time = audioService.getPosition();
				if (time != -1) {
					setTimeText(TimeFormatter.formatTime(time));
				}
				else {
					setTimeText("0:00");
				}	
				if (audioService.isPlaying()) {
					if (timeCurrentView != null) {
						timeCurrentView.postDelayed(positionTicker, 1000);
					}
				}
			}
			else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
			
		}
	}

	/**
	 * Creates the adapter on first use, or points the existing one at the current playlist, then
	 * scrolls to the saved row and offset. With a playback restore pending, track 0 plays if the
	 * service is stopped, or paused on another playlist. The pending flag clears only once a
	 * service is bound.
	 */
	private void restoreListView(ListView listView) {
		if (listView != null) {

			if (getListAdapter() == null) {
				setListAdapter( new PlaylistAdapter( this, playlist, R.layout.audio_list_row_radio106857 ));
		    	
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
		    	if (adapter != null) {
		    		adapter.setPlaylist( playlist );
		    	}
			}
			
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int currentListIndex = prefs.getInt("listIndex", 0);
				int currentListTop = prefs.getInt(LIST_TOP, 0);
				getListView().setSelectionFromTop(currentListIndex, currentListTop);
			}
			
			if (restorePlaybackPending && playlist != null) {
				if (audioService != null) {
					boolean playlistIsServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
		        	// Plays from the start when the service is stopped, or when it is paused on a
		        	// different playlist.
		        	if ((audioService.isStopped() ||
		        			(audioService.isPaused() && !playlistIsServicePlaylist))) {
		        		playTrack(0);
		        		
		        	}
		        	restorePlaybackPending = false;
				}
			}
	    	
		}
	}

	// Helpers used by other classes in this package

	static String formatTime(int time) {
		return TimeFormatter.formatTime(time);
	}

	static void callRestoreListView(Radio106857 radio, ListView listView) {
		radio.restoreListView(listView);
	}

	/**
	 * Fills the dialog texts from stream metadata. With real metadata, the title gains the song
	 * title after a blank line. The stream text then lists online state, listeners, peak, maximum
	 * and bitrate on separate lines, and a status of 0 reads as offline. Null or empty metadata
	 * leaves only the item title and an empty stream text. Artist, album and year are always
	 * empty, and the description comes from the item.
	 */
	static void fillTrackInfo(Radio106857 radio, AudioItem item, TrackMetadata metadata) {
		if (metadata != null && metadata != TrackMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			}
			else {
				radio.trackInfoTitle = item.getTitle();
			}
			radio.trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0
							? radio.getString(R.string.metadata_status_online)
							: radio.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(), metadata.getUniqueListeners()))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
					.append(lineSeparator)
					.append(radio.getString(R.string.metadata_bitrate, metadata.getBitrate()))
					.toString();
		}
		else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();
	}

	static boolean isAlbumArtEnabled() {
		return false;
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing file at the cache path
	 * for that URI.
	 */
	static boolean isCached(Radio106857 radio, String uri) {
		return radio.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(radio.audioCacheService.getPathFor(uri)).exists();
	}

	static void callShowTrackInfo(Radio106857 radio, AudioItem item, TrackMetadata metadata) {
		radio.showTrackInfo(item, metadata);
	}

	// Hands the new playlist to the service, keeping the track it is on
	static void syncServicePlaylist(Radio106857 radio, Playlist playlist) {
		if (radio.audioService != null && playlist != null) {
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			if (servicePlaylist != null) {
				// Must run before equals is called.
				Playlist.checkState();
				// When the service's playlist differs from the activity's but has the same
				// identity, the track position carries over. The service's own index is kept if it
				// still points at the service's current item. Otherwise the new playlist is
				// searched for that item, first by item and then by URI. An index of -1 or out of
				// range leaves the new playlist's index as it was.
				if (!servicePlaylist.equals(radio.playlist)) {
					if (!servicePlaylist.isSamePlaylist(playlist)) {
						// A service holding a different playlist is left untouched.
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), radio.audioService.getCurrentItem())) {
						AudioItem currentItem = radio.audioService.getCurrentItem();
						if (currentItem != null) {
							index = playlist.indexOf(currentItem);
							if (index == -1) {
								index = playlist.indexOfUri(currentItem.getUri());
							}
						}
						else {
							index = -1;
						}
					}
					if (playlist.isValidIndex(index)) {
						playlist.setCurrentIndex(index);
					}
				}
				// Playback state is copied whenever the service had a playlist, and the service
				// receives the new playlist even when it had none.
				playlist.setPlaybackState(radio.audioService.getPlaybackState());
			}
			radio.audioService.setPlaylist(playlist);
			radio.audioService.notifyPlaylistChanged();
		}
	}

	static void callUpdatePlayPauseButtons(Radio106857 radio, boolean showPlay) {
		radio.updatePlayPauseButtons(showPlay);
	}

	static boolean isSeekBarEnabled() {
		return true;
	}

	static boolean callHasNewHtml(Radio106857 radio, String url) {
		return radio.hasNewHtml(url);
	}

	static boolean isNowPlayingTextEnabled() {
		return true;
	}

	static int resetTrackInfoScrollY(Radio106857 radio) {
		radio.trackInfoScrollY = 0;
		return 0;
	}

	static boolean isCacheEnabled() {
		return false;
	}

	static AudioItem clearTrackInfoItem(Radio106857 radio) {
		radio.trackInfoItem = null;
		return null;
	}

	/**
	 * Always OFF; the playlist receiver applies it to every loaded or expanded playlist.
	 */
	static RepeatMode getRepeatMode() {
		return RepeatMode.OFF;
	}

	static Cancelable clearTrackInfoTask(Radio106857 radio) {
		radio.trackInfoTask = null;
		return null;
	}

	/**
	 * Stops blinking and makes the time visible, but only once the time view has been found;
	 * before that the fader keeps running.
	 */
	static void stopControlsFader(Radio106857 radio) {
		if (radio.controlsFader != null && radio.timeCurrentView != null) {
			radio.controlsFader.stop();
			radio.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	static void callSetTimeText(Radio106857 radio, String text) {
		radio.setTimeText(text);
	}

	/**
	 * Looks the seek bar up again if onStop dropped it, then sets it and the time text to zero.
	 */
	static void resetSeekBar(Radio106857 radio) {
		if (radio.seekBar == null) {
			radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
		}
		if (radio.seekBar != null) {
			radio.seekBar.setProgress(0);
		}
		radio.setTimeText("0:00");
	}

	static void startControlsFader(Radio106857 radio) {
		if (radio.controlsFader != null) {
			radio.controlsFader.start();
		}
	}

	static void playFirstTrack(Radio106857 radio) {
		radio.playTrack(0);
	}

	static boolean clearRestorePlaybackPending(Radio106857 radio) {
		radio.restorePlaybackPending = false;
		return false;
	}

	static CacheStore clearPendingTask(Radio106857 radio) {
		radio.pendingTask = null;
		return null;
	}
}
