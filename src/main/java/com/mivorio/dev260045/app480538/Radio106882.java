/*
 * Lists the radio tracks from resource arrays and lets the user play, pause, stop and step through
 * them with a bound AudioService. The activity drives the service with startService intents, and
 * the service answers with broadcasts handled in the Radio106882$ receiver classes. An expandable
 * track list is loaded or expanded asynchronously by Radio106882_PlaylistManager, and the result
 * comes back through that manager's static current playlist. onStart binds the service and
 * registers the receivers, and onStop saves, unbinds, unregisters and drops cached views so lazy
 * lookups fetch them again. For track info, context item 6 records trackInfoItem and shows
 * progress dialog 3, whose preparation starts a metadata task; dialog 2 renders the trackInfo
 * fields when showingTrackInfo is set.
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

public class Radio106882 extends SherlockListActivity implements View.OnClickListener {

	private static boolean autoStartEnabled = true;

	// ActionBar themer
	private static ActionBarStyler themeHelper = new ActionBarStyler();

	// For listening to playlist manager event broadcasts.
	private Radio106882$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Cancelled with interruption and cleared in onStop when set.
	 */
	private Radio106882CacheSyncTask metadataTask;

	// For viewing track info, which we'll display as a dialog.
	private View trackInfoView;

	/**
	 * Scroll offset of the track info dialog. It is captured in onSaveInstanceState only while the
	 * dialog is showing, restored in onCreate and zeroed by resetTrackInfoScroll.
	 */
	int trackInfoScrollY;
	/**
	 * Texts rendered by dialog 2. When one is empty or null, its heading, rule and text are hidden
	 * there, and all six are saved and restored under TrackInfo* keys.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose metadata is being fetched. Saving it as "GettingTrackInfo" lets onCreate treat
	 * the track info as still pending, which makes it load the playlist with a max age of 0.
	 */
	AudioItem trackInfoItem;
	/**
	 * The running metadata task. onDestroy cancels it, and postTrackInfo clears it once results
	 * are handed on.
	 */
	Cancelable trackInfoTask;
	/**
	 * URI compared by isNewShoutcastUrl, so a live stream's metadata is fetched only when its URI
	 * differs from this one. volatile makes writes visible across threads, and the value is
	 * persisted under "LastBad7Html".
	 */
	volatile String lastTrackHtml;

	// Whether the playlist is expanded by the playlist manager.
	private boolean playlistExpandable;

	// Start playback once the list has been filled.
	boolean autoPlayPending;

	private boolean retainingInstance;
	/**
	 * List scroll state captured by onRestoreInstanceState and applied once in onResume.
	 */
	private Parcelable listState;

	/**
	 * Null until onCreateOptionsMenu finds the item, and null again when the refresh action is
	 * removed; meanwhile showRefreshProgress defers the spinner through startProgressWhenReady.
	 */
	private MenuItem refreshMenuItem;
	private boolean startProgressWhenReady;
	/**
	 * Keeps the refresh item in the options menu. It is set for expandable playlists and saved
	 * across recreation.
	 */
	private boolean needRefreshAction;

	boolean showingTrackInfo;
	/**
	 * Added to list positions to turn them into playlist indexes in clicks and context menus.
	 */
	private int listOffset;

	// The playlist being displayed.
	Playlist playlist;

	CacheStore pendingTask;

	// UI components
	SeekBar seekBar;
	/**
	 * Looked up lazily by setTimeText. stopTimeBlink does nothing until the view has been found.
	 */
	TextView currentTimeView;
	/**
	 * Cleared by playTrack and onStop. updateNowPlaying sets the title only while this is null, so
	 * clearing it makes the next call refresh the title.
	 */
	private TextView trackTitleView;
	private ImageView frostingView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	/**
	 * Last text given to setTrackTitle, kept even without a title view. The receivers compare it
	 * with the no_track string, and it is restored in onCreate.
	 */
	String statusText;

	// Reference to the background service that plays the selected track.
	AudioService audioService;

	// Receivers for service broadcasts.
	private Radio106882$AudioServiceReceiver audioServiceReceiver;

	boolean playbackActive;

	// Reference to the background service that caches audio files.
	AudioCacheService audioCacheService;

	private Radio106882$SetRingtoneReceiver setRingtoneReceiver;

	/**
	 * -1 means unresolved; onCreate then asks ActivityHelper for the index used to theme the
	 * action bar and share text.
	 */
	int themeId = -1;
	/**
	 * Refreshed from PodcastPreferences on each onStart.
	 */
	private DeliveryMode streamMode = DeliveryMode.STREAM;

	// Transient state for managing toasts.
	private Toast statusToast = null;

	// Connection to the AudioService.
	boolean serviceBound = false;
	/**
	 * bindRequested stops onStart from binding twice while a bind is pending. onStop unbinds when
	 * either flag is set and resets both.
	 */
	private boolean bindRequested = false;

	// Enable various menu options.
	private boolean ringtoneAllowed = false;
	/**
	 * These flags are fixed at declaration, so onCreateContextMenu adds no ringtone, notification
	 * or alarm entries and onContextItemSelected skips those groups.
	 */
	private boolean notificationSoundAllowed = false;
	private boolean alarmSoundAllowed = false;
	private boolean shareAllowed = true;
	/**
	 * With this false, onCreateOptionsMenu removes the share action and its provider is never
	 * configured.
	 */
	private boolean showShareAction = false;

	boolean hasPendingDialog = false;

	/**
	 * Created with the activity on the main thread, so runnables posted to it, such as the track
	 * info results, run on the UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int displayRotation = -1;

	// Service connection to the AudioService.
	private ServiceConnection audioConnection = new Radio106882RadioServiceConnection(this);

	// Service connection to the AudioCache service.
	private ServiceConnection cacheConnection = new Radio106882CacheServiceConnection(this);

	// Periodic dispatcher for the elapsed time display.
	RepeatingTask progressIndicator = new RepeatingTask(new Radio106882BlinkRunnable(this));

	// Task for delivering progress messages to the UI.
	Runnable positionUpdater = new Radio106882ProgressUpdateRunnable(this);

	/**
	 * Static entry point for the receivers, delegating to TimeFormatter.
	 */
	static String formatTime(int position) {
		return TimeFormatter.formatTime(position);
	}

	// Builds the "listening to" text for sharing a track.
	private String getShareText(AudioItem item) {
		// Builds "Title (artist, album, year)" from the non-empty parts; for example, title
		// "Song", artist "A", no album and year "1999" give "Song (A, 1999)". When
		// shareIncludesUri is set, a space and the URI are appended. Without a title only the URI
		// is used, and a null item gives an empty string, before everything is wrapped in
		// listening_to.
		String text;
		if (item != null) {
			text = item.getTitle();
			if (text != null && text.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					String details = text + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum) {
							details = details + ", " + album;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasAlbum) {
						details = details + album;
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasYear) {
						details = details + year;
					}
					text = details + ")";
				}
				if (item.shareIncludesUri()) {
					if (text.length() > 0) {
						text = text + " ";
					}
					text = text + item.getUri();
				}
			} else {
				String uri = item.getUri();
				if (uri != null && uri.length() > 0) {
					text = item.getUri();
				} else {
					text = "";
				}
			}
		} else {
			text = "";
		}
		return getString(R.string.listening_to, text);
	}

	private void setRingtone(int position, int type) {
		// Checks run in order: external storage mounted, playlist present, index valid, not a live
		// stream, and telephony for type 1, each failure with its own toast. Passing them all
		// starts SetRingtoneService with the item, the playlist folder and the type, and its
		// replies reach SetRingtoneReceiver.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item;
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				} else {
					item = null;
				}
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
								Toast.LENGTH_LONG).show();
					} else if (!hasTelephony() && type == 1) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The manager replies with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, handled by
	 * PlaylistManagerReceiver; PLAYLIST_NOT_LOADED leads on to expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.LOAD", null,
				this, Radio106882_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106882_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	private void refreshList(ListView list) {
		// Does nothing for a null list view. The adapter is created on first use and afterwards
		// only given the new playlist, so one adapter instance serves every reload.
		if (list != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106882));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// Restores the first visible row and its pixel offset stored by saveListPosition,
			// defaulting to the top (0, 0).
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			// autoPlayPending is consumed only once both a playlist and the service exist, and it
			// is cleared whether or not playback started.
			if (autoPlayPending && playlist != null && audioService != null) {
				boolean isCurrent = playlist.isSamePlaylist(audioService.getPlaylist());
				// && binds tighter than ||. Playback starts when the service is stopped, or when it
				// is paused on a different playlist.
				if (audioService.isStopped() || audioService.isPaused() && !isCurrent) {
					playTrack(0);
				}
				autoPlayPending = false;
			}
		}
	}

	private void postTrackInfo(AudioItem item, TrackMetadata info) {
		// Clearing these first marks the fetch as finished, so onSaveInstanceState no longer
		// records a pending item. The result is then handed to the UI thread through the handler.
		trackInfoTask = null;
		trackInfoItem = null;
		if (handler != null) {
			handler.post(new Radio106882PlayTrackRunnable(this, item, info));
		}
	}

	/**
	 * These static helpers let the receiver and callback classes reach this activity's private
	 * members.
	 */
	static void refreshTrackList(Radio106882 radio, ListView list) {
		radio.refreshList(list);
	}

	static void fillStreamInfo(Radio106882 radio, AudioItem item, TrackMetadata info) {
		// The comparison with TrackMetadata.empty() is by reference. With song text, the title
		// becomes the item title, two line separators and the song, for example "Station\n\nTune".
		// The second field gets five lines: online or offline by a non-zero status, current and
		// unique listeners, peak, maximum and bitrate.
		if (info != null && info != TrackMetadata.empty()) {
			String separator = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0) {
				radio.trackInfoTitle = item.getTitle() + separator + separator + info.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}
			radio.trackInfoShoutcast = new StringBuilder()
					.append(info.getStatus() != 0
							? radio.getString(R.string.metadata_status_online)
							: radio.getString(R.string.metadata_status_offline))
					.append(separator)
					.append(radio.getString(R.string.metadata_current_listeners,
							Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
					.append(separator)
					.append(radio.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(info.getPeakListeners())))
					.append(separator)
					.append(radio.getString(R.string.metadata_max_listeners,
							Integer.valueOf(info.getMaxListeners())))
					.append(separator)
					.append(radio.getString(R.string.metadata_bitrate,
							Integer.valueOf(info.getBitrate())))
					.toString();
		} else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		// Artist, album and year are blanked, so dialog 2 hides those sections for streams.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();
	}

	private void setPlaylistMode(PlaylistMode mode, String message) {
		// The mode goes to both the activity's playlist and the service's, which may be different
		// objects, and is stored as PLAYLIST_MODE. getPlaylistMode reads it back from those
		// playlists, not from the preference.
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist servicePlaylist;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		} else {
			servicePlaylist = null;
		}
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	private void setRepeatMode(RepeatMode mode, String message) {
		// The mode is set on the service and on the activity's playlist and stored as REPEAT_MODE,
		// which the repeat box in onClick reads to choose the next mode.
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	// Shows the pause button while our playlist is playing, the play button otherwise.
	private void updatePlayPauseButtons(boolean playing) {
		// Pause shows only while this activity's playlist is playing, so when the service plays
		// another playlist the play button stays visible.
		boolean showPause = playing && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Always returns false; callers ignore the value.
	 */
	static boolean access$3100() {
		return false;
	}

	static boolean isCachedFile(Radio106882 radio, String uri) {
		// True only when the cache service is bound, the URI is non-empty and a file exists at the
		// service's path for that URI.
		return radio.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(radio.audioCacheService.getPathFor(uri)).exists();
	}

	private boolean isNewShoutcastUrl(String uri) {
		// A null URI counts as not new, so no fetch starts for it.
		return uri != null && !uri.equals(lastTrackHtml);
	}

	private void playTrack(int position) {
		// The index is set even when playback cannot start, so the playlist still moves to the
		// chosen track.
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}
		if ((AudioItem) getListAdapter().getItem(position) != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.notifyPlaylistChanged();
			// Auto resume is switched off before the explicit play request is sent.
			audioService.setAutoResume(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", position);
			startService(intent);
			// Nulling the title view makes updateNowPlaying, which sets the title only while this
			// reference is null, show the new track's title.
			trackTitleView = null;
			// Without a binding, the same play intent binds the service and bindRequested keeps
			// onStart from binding again. Once bound, the screen is refreshed at once.
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateNowPlaying();
			}
		}
	}

	static void deliverTrackInfo(Radio106882 radio, AudioItem item, TrackMetadata info) {
		radio.postTrackInfo(item, info);
	}

	// Hands the new playlist to the audio service, keeping the current track selected.
	static void syncServicePlaylist(Radio106882 radio, Playlist playlist) {
		if (radio.audioService != null && playlist != null) {
			// When the service has no playlist yet, the new one is handed over without index
			// matching. A service playlist that is a different playlist by isSamePlaylist is left
			// alone, and nothing is handed over.
			Playlist previousPlaylist = radio.audioService.getPlaylist();
			if (previousPlaylist != null) {
				Playlist.checkState();
				// The receivers assign radio.playlist before calling, so equality here means the
				// service already holds the new object and only the playback state is copied.
				if (!previousPlaylist.equals(radio.playlist)) {
					if (!previousPlaylist.isSamePlaylist(playlist)) {
						return;
					}
					// The service's index is kept if it still points at the service's current
					// item. Otherwise the current item is looked up in the new playlist by item,
					// then by URI; for example, index 3 in the old list becomes 5 if the track
					// moved there. The result is -1 when there is no current track or no match.
					int currentIndex = previousPlaylist.getCurrentIndex();
					if (currentIndex == -1
							|| !AudioItem.isSame(previousPlaylist.getItem(currentIndex), radio.audioService.getCurrentItem())) {
						AudioItem currentTrack = radio.audioService.getCurrentItem();
						if (currentTrack != null) {
							currentIndex = playlist.indexOf(currentTrack);
							if (currentIndex == -1) {
								currentIndex = playlist.indexOfUri(currentTrack.getUri());
							}
						} else {
							currentIndex = -1;
						}
					}
					// An index of -1 or out of range leaves the new playlist's own current index.
					if (playlist.isValidIndex(currentIndex)) {
						playlist.setCurrentIndex(currentIndex);
					}
				}
				// The playback state is copied so the list rows reflect the service's state.
				playlist.setPlaybackState(radio.audioService.getPlaybackState());
			}
			radio.audioService.setPlaylist(playlist);
			radio.audioService.notifyPlaylistChanged();
		}
	}

	static void showPlayingButtons(Radio106882 radio, boolean playing) {
		radio.updatePlayPauseButtons(playing);
	}

	private void showToast(String message) {
		// Null or empty messages are dropped; the first call creates the toast.
		if (message != null && message.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Always returns true; callers ignore the value.
	 */
	static boolean access$3800() {
		return true;
	}

	static boolean checkShoutcastUrl(Radio106882 radio, String uri) {
		return radio.isNewShoutcastUrl(uri);
	}

	private String getRingtoneTypeName(int type) {
		// Maps the ringtone types 1, 2 and 4 used by the context menu to their display names. Any
		// other value throws IllegalArgumentException, including from setRingtone's storage and
		// live-stream messages.
		String name;
		switch (type) {
			case 1:
				name = getString(R.string.ringtone);
				break;
			case 2:
				name = getString(R.string.notification_sound);
				break;
			case 4:
				name = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}

	private void setTimeText(String time) {
		// Looked up lazily; nothing happens when the layout has no such view.
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	/**
	 * Always returns true; callers ignore the value.
	 */
	static boolean access$4200() {
		return true;
	}

	/**
	 * Resets the dialog scroll and returns 0 so the call can be used in an expression.
	 */
	static int resetTrackInfoScroll(Radio106882 radio) {
		radio.trackInfoScrollY = 0;
		return 0;
	}

	final void setTrackTitle(String title) {
		// statusText is updated even when no title view exists, so saved state and the receivers'
		// no_track checks see the latest text.
		this.statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Always returns false; callers ignore the value.
	 */
	static boolean isAutoResume() {
		return false;
	}

	/**
	 * Clears the pending item and returns null for use in an expression.
	 */
	static AudioItem clearTrackInfoItem(Radio106882 radio) {
		radio.trackInfoItem = null;
		return null;
	}

	/**
	 * Always RepeatMode.OFF; PlaylistManagerReceiver applies it to every loaded or expanded
	 * playlist.
	 */
	static RepeatMode getDefaultRepeatMode() {
		return RepeatMode.OFF;
	}

	/**
	 * Clears the task reference without cancelling it and returns null.
	 */
	static Cancelable clearTrackInfoTask(Radio106882 radio) {
		radio.trackInfoTask = null;
		return null;
	}

	final void expandPlaylist() {
		// Starts from an empty playlist with the fixed id, the current shuffle mode and repeat
		// off. It is published as the manager's current playlist before the EXPAND action starts
		// with the four resource array ids and SAVE_AFTER_EXPANDING. The reply is
		// PLAYLIST_EXPANDED, or ERROR with ERROR_EXPANDING, and both hide the spinner shown here.
		Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio106882_PlaylistManager.class);
		Playlist newPlaylist = new PlaylistBuilder(this).setId("Radio106882/radio_playlist_480538_260045_106882")
				.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
		if (newPlaylist != null) {
			Radio106882_PlaylistManager.setCurrentPlaylist(newPlaylist);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio106882_track_files);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio106882_track_titles);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio106882_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio106882_track_types);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
					"Radio106882_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			// If no playlist could be built, the existing one is shown again.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	final PlaylistMode getPlaylistMode() {
		// Precedence is the activity's playlist, then the service, then SEQUENTIAL.
		PlaylistMode mode = null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	private void saveListPosition() {
		// Records the first visible row and its top offset in pixels for refreshList, with 0 for
		// an empty list. It also stores the playlist's playback state and current index.
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	// True if the audio service is playing this activity's playlist.
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	static void stopTimeBlink(Radio106882 radio) {
		// Restores the time view's visibility after stopping the indicator. Nothing happens until
		// setTimeText has found the view.
		if (radio.progressIndicator != null && radio.currentTimeView != null) {
			radio.progressIndicator.stop();
			radio.currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasTelephony() {
		// A missing TelephonyManager counts as having telephony. Only PHONE_TYPE_NONE reports
		// none, which blocks setting a ringtone.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	private Intent createShareIntent() {
		// Prefers the service's now-playing text unless it is empty or the no_track string, and
		// appends the URI when the item allows it. Otherwise the text comes from the playlist's
		// current item through getShareText. Empty text falls back to listening_to with the
		// activity title.
		String text = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String nowPlaying = audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
				text = getString(R.string.listening_to, nowPlaying);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.shareIncludesUri()) {
				if (text.length() > 0) {
					text = text + " ";
				}
				text = text + item.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			text = getShareText(playlist.getCurrentItem());
		}
		String shareText = text.length() == 0
				? getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeId)) : text;
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.putExtra("android.intent.extra.TEXT", shareText);
		return intent;
	}

	/**
	 * Static entry point for the receivers to set the time text.
	 */
	static void showTime(Radio106882 radio, String time) {
		radio.setTimeText(time);
	}

	// Shows the progress spinner in place of the refresh action, or defers it until the menu exists.
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	/**
	 * Unlike the receiver's Preparing branch, this looks the seek bar up again after onStop
	 * cleared it.
	 */
	static void resetProgress(Radio106882 radio) {
		if (radio.seekBar == null) {
			radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
		}
		if (radio.seekBar != null) {
			radio.seekBar.setProgress(0);
		}
		radio.setTimeText("0:00");
	}

	final void hideRefreshProgress() {
		// Also drops a deferred request, so a menu built later does not start the spinner.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	final void updateNowPlaying() {
		// Does nothing unless the service plays this activity's playlist. A position of -1 shows
		// 0:00, and while playing, the position updater is posted again after 1000 ms.
		if (audioService != null && isPlayingPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				int position = audioService.getPosition();
				if (position != -1) {
					setTimeText(TimeFormatter.formatTime(position));
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying() && currentTimeView != null) {
					currentTimeView.postDelayed(positionUpdater, 1000L);
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	final void savePlaylist() {
		// The playlist is published as the manager's current playlist before the SAVE action
		// starts; the PLAYLIST_SAVED reply is ignored.
		Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.action.SAVE", null,
				this, Radio106882_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106882_playlist.json");
		Radio106882_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	static void startTimeBlink(Radio106882 radio) {
		// Starts the periodic indicator used while playback is paused.
		if (radio.progressIndicator != null) {
			radio.progressIndicator.start();
		}
	}

	/**
	 * Static entry point that plays the first track.
	 */
	static void playFirstTrack(Radio106882 radio) {
		radio.playTrack(0);
	}

	/**
	 * Clears the pending auto-play and returns false.
	 */
	static boolean clearAutoPlayPending(Radio106882 radio) {
		radio.autoPlayPending = false;
		return false;
	}

	/**
	 * Clears the pending task reference and returns null.
	 */
	static CacheStore clearPendingTask(Radio106882 radio) {
		radio.pendingTask = null;
		return null;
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

	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			// Play hands the service this activity's playlist and asks for its current index, or 0
			// when there is no playlist.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// While the service plays this playlist, the step goes through the service.
				// Otherwise only the local index moves and the rows are redrawn.
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Cycles the stored mode OFF, ONE_TRACK, ALL_TRACKS and back to OFF. A stored name
				// that is not a RepeatMode makes valueOf throw IllegalArgumentException.
				SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
				RepeatMode repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Item ids carry the list position set in onCreateContextMenu, so listOffset is added to
		// get the playlist index. An id of -1 and unknown groups go to the superclass.
		int itemId = item.getItemId();
		boolean result;
		if (itemId != -1) {
			int position = listOffset + itemId;
			switch (item.getGroupId()) {
				// Groups 1 to 3 map to ringtone types 1, 2 and 4, each only when its flag is
				// enabled.
				case 1:
					if (ringtoneAllowed) {
						setRingtone(position, 1);
					}
					break;
				case 2:
					if (notificationSoundAllowed) {
						setRingtone(position, 2);
					}
					break;
				case 3:
					if (alarmSoundAllowed) {
						setRingtone(position, 4);
					}
					break;
				case 4:
					if (shareAllowed) {
						Intent intent;
						if (playlist != null) {
							AudioItem selected = playlist.getItem(position);
							if (selected != null) {
								String text = getShareText(selected);
								String shareText = text.length() == 0
										? getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, this.themeId))
										: text;
								intent = new Intent("android.intent.action.SEND");
								intent.setType("text/plain");
								intent.putExtra("android.intent.extra.TEXT", shareText);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
										.show();
								intent = null;
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
							intent = null;
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				case 6:
					if (playlist != null) {
						AudioItem selected = playlist.getItem(position);
						if (selected != null) {
							// Storing the item and opening progress dialog 3 starts the fetch in
							// onPrepareDialog.
							selected.getTrackType().isLiveStream();
							trackInfoItem = selected;
							showDialog(3);
						}
					}
					break;
				case 11:
					if (playlist != null) {
						AudioItem selected = playlist.getItem(position);
						// Only downloadable, non-live items qualify. Groups 11 and 12 download
						// through the bound cache service when it exists, else through a DOWNLOAD
						// intent to AudioCacheService; only 11 asks for autoplay.
						if (selected != null && selected.isDownloadable() && !selected.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(selected.getUri(), false, true);
								break;
							}
							Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", selected.getUri());
							intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
					break;
				case 12:
					if (playlist != null) {
						AudioItem selected = playlist.getItem(position);
						if (selected != null && selected.isDownloadable() && !selected.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(selected.getUri(), false, false);
								break;
							}
							Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", selected.getUri());
							intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
					break;
				case 13:
					if (playlist != null && audioCacheService != null) {
						AudioItem selected = playlist.getItem(position);
						if (selected != null) {
							audioCacheService.cancelDownload(selected.getUri());
						}
					}
					break;
				case 14:
					playTrack(position);
					break;
				case 15:
					playTrack(position);
					break;
				case 16:
					// Pause and stop act only on the current track of this playlist while the
					// service holds it.
					if (audioService != null && playlist != null
							&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
					break;
				case 17:
					if (audioService != null && playlist != null
							&& playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
					break;
				case 18:
					// The service position is reset only for the current track of the playlist the
					// service holds. The cached progress is zeroed whenever the cache service is
					// bound, and rows are redrawn only when something changed.
					if (audioService != null && playlist != null) {
						boolean changed;
						if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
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
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case 19:
					if (playlist != null) {
						AudioItem selected = playlist.getItem(position);
						if (selected != null) {
							// Deletion goes through the bound cache service, or else through a
							// DELETE intent.
							if (audioCacheService != null) {
								audioCacheService.deleteCachedFile(selected.getUri());
								break;
							}
							Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", selected.getUri());
							startService(intent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The radio controls are inflated into the stub, which is hidden if inflation yields no
		// view.
		ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (controlsStub != null) {
			controlsStub.setLayoutResource(R.layout.radio_controls);
			controlsStub.setInflatedId(-1);
			View controls = controlsStub.inflate();
			if (controls == null) {
				controlsStub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) controls.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						// An unparsable colour leaves the title's default colour.
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Keep the default color.
					}
				}
			}
		}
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
		if (this.themeId == -1) {
			this.themeId = ActivityHelper.getActivityIndex((Context) this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.applyActionBarStyle(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActivityHelper.applyActionBarTheme(this, actionBar, this.themeId);
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(2134061875);
		}
		boolean showTrackInfo;
		// Restores the state written by onSaveInstanceState. A pending fetch (trackInfoItem)
		// counts as showing track info.
		if (savedInstanceState != null) {
			boolean wasShowing = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastTrackHtml = savedInstanceState.getString("LastBad7Html");
			String debugMessage = "got mLastBad7Html: " + lastTrackHtml;
			trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			showTrackInfo = trackInfoItem != null ? true : wasShowing;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			this.statusText = savedInstanceState.getString("StatusText");
			if (this.statusText != null) {
				setTrackTitle(this.statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			showTrackInfo = false;
		}
		autoPlayPending = false;
		// While the manager is already loading or expanding, no new request is sent and its
		// broadcast is awaited.
		if (!Radio106882_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio106882_track_types,
					R.array.Radio106882_track_files);
			// Expandable playlists arrive asynchronously through PlaylistManagerReceiver. Pending
			// or showing track info asks for a max age of 0.
			if (playlistExpandable) {
				needRefreshAction = true;
				// Reload the cached playlist once it is more than a day old.
				loadPlaylist(!showingTrackInfo && !showTrackInfo ? 86400000L : 0L);
			} else {
				// Otherwise the playlist is built at once from the four resource arrays and shown.
				playlist = new PlaylistBuilder(this).setId("Radio106882/radio_playlist_480538_260045_106882")
						.addTracks(this, R.array.Radio106882_track_files, R.array.Radio106882_track_titles,
								R.array.Radio106882_track_descriptions, R.array.Radio106882_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
				refreshList(listView);
			}
		} else {
			// Only a fresh start computes these; after recreation the restored values stay.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Radio106882_track_types,
						R.array.Radio106882_track_files);
			}
			// The spinner comes back only for an expansion in progress, deferred until the menu
			// exists.
			if (Radio106882_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		setVolumeControlStream(3);
		LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.applyDefaults(this);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position, without listOffset, becomes the item id, and onContextItemSelected adds
		// the offset back.
		int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry also requires telephony.
			if (ringtoneAllowed && hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationSoundAllowed) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmSoundAllowed) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareAllowed) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case 0:
				dialog = AboutDialog.createAboutDialog(this);
				break;
			case 2:
				// The track info view is kept for onPrepareDialog, which fills it each time the
				// dialog is shown.
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new Radio106946ClickListener(this))
						.setOnCancelListener(new Radio106946CancelListener(this)).create();
				break;
			case 3: {
				// Dialog 3 is an indeterminate spinner, and cancelling it goes to
				// Radio106946TaskCancelListener.
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new Radio106946TaskCancelListener(this));
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		// With showShareAction false, the share item is removed.
		if (showShareAction) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only when needRefreshAction is set. A spinner requested before
		// the menu existed starts now.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		LifecycleHelper.onActivityDestroyed(this);
		super.onDestroy();
		AudioService service = this.audioService;
		// The pending fetch is cancelled and the service reference dropped.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;
		if (frostingView != null) {
			frostingView.setImageDrawable(null);
			frostingView.setBackgroundDrawable(null);
			frostingView = null;
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The adapter position plus listOffset gives the track index, and negative results are
		// ignored.
		int trackIndex = listOffset + position;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(list, view, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		boolean handled;
		switch (item.getItemId()) {
			case R.id.stop:
				if (this.audioService != null) {
					startService(new Intent(this.audioService.getStopAction(), null, this,
							this.audioService.getClass()));
				}
				handled = true;
				break;
			case R.id.refresh:
				saveListPosition();
				expandPlaylist();
				handled = true;
				break;
			case R.id.share:
				startActivity(createShareIntent());
				handled = true;
				break;
			case R.id.shuffle_mode_on:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				// The shuffle items report unhandled, so ActivityHelper and the superclass still
				// see them.
				handled = false;
				break;
			case R.id.shuffle_mode_off:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				handled = false;
				break;
			case R.id.repeat_mode_off:
				// Repeat items apply only when a playlist exists; otherwise they fall through as
				// unhandled.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
					break;
				}
				handled = false;
				break;
			case R.id.goto_current_track:
				if (playlist != null) {
					AudioService service = this.audioService;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			default:
				handled = false;
				break;
		}
		// True when this switch, ActivityHelper or the superclass handles the item.
		return handled || ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item)
				? true : result;
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onActivityPaused(this);
		super.onPause();
		// Saving on each pause lets refreshList restore the scroll position on the next load.
		saveListPosition();
		retainingInstance = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			// Each section shows its heading, rule and text only when its value is non-empty.
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scroller != null) {
							// Posted to the scroll view, so it runs later on the UI thread after
							// the new text is set.
							scroller.post(new Radio106946ScrollRunnable(this, scroller));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// How the fetch runs depends on the item. Live streams are queried only when the URI
			// differs from lastTrackHtml, and empty metadata is posted otherwise. Assets are read
			// through a file descriptor, and other items by URI.
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getTrackType().isLiveStream()) {
					if (isNewShoutcastUrl(item.getUri())) {
						trackInfoItem = item;
						Radio106946ItemCallback callback = new Radio106946ItemCallback(this, item);
						MetadataFetchTask task = new MetadataFetchTask(callback);
						trackInfoTask = task;
						task.execute(new String[]{item.getUri()});
					} else {
						postTrackInfo(item, TrackMetadata.empty());
					}
				} else {
					trackInfoItem = item;
					Radio106946InfoListener callback = new Radio106946InfoListener(this, item);
					if (item.isAsset()) {
						MetadataExtractTask task = new MetadataExtractTask(callback);
						trackInfoTask = task;
						try {
							String uri = item.getUri();
							String folder = playlist != null ? playlist.getFolder() : null;
							// For example, folder "tracks" and URI "a.mp3" give "tracks/a.mp3"; a
							// null or empty folder uses the URI alone.
							String assetPath = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
							task.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
						} catch (IOException e) {
							// On failure the fetch state is cleared and Radio106946PlayTask is
							// posted instead.
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new Radio106946PlayTask(this, item));
							}
						}
					} else {
						MetadataTask task = new MetadataTask(callback);
						trackInfoTask = task;
						task.execute(new String[]{item.getUri()});
					}
				}
			} else if (handler != null) {
				// Without an item, an error runnable is posted.
				handler.post(new Radio106946ErrorToast(this));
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
		// Only expandable playlists are refreshed. EXPANDED status expands again, SAVED reloads
		// with a one-day max age, and other states leave the list as is.
		if (playlistExpandable) {
			LifecycleHelper.onActivityRestarted();
			PlaylistStatus status = Radio106882_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Held until onResume applies it to the list view.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			// Cleared so the state is applied only once.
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
		// The keys here mirror those read in onCreate and onRestoreInstanceState.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putString("LastBad7Html", lastTrackHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll position is recorded only while the track info dialog is showing.
		if (showingTrackInfo && trackInfoView != null) {
			View scroller = trackInfoView.findViewById(R.id.scrollview);
			if (scroller != null) {
				trackInfoScrollY = scroller.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onActivityStarted(this);
		ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);
		streamMode = PodcastPreferences.getDeliveryMode(this);
		// Binds once per start with a START intent; onStop resets the flags.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// Receivers are registered only when null, and onStop nulls them, so each start registers
		// each receiver once.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			audioServiceReceiver = new Radio106882$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			setRingtoneReceiver = new Radio106882$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106882.PlaylistManager.broadcast.ERROR");
			filter.addCategory("android.intent.category.DEFAULT");
			playlistManagerReceiver = new Radio106882$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		// Refreshes the title, time and buttons from the service if it is already bound.
		updateNowPlaying();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves an expandable playlist unless the manager is already saving or expanding.
		if (playlistExpandable && !Radio106882_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
		// Unbinds whether the bind has completed or was only requested, and resets both flags so
		// onStart binds again.
		if (serviceBound || bindRequested) {
			unbindService(audioConnection);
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
		// View references are dropped so lazy lookups fetch them again; a null trackTitleView also
		// makes updateNowPlaying reset the title.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		LifecycleHelper.onActivityStopped(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = this.audioService;
	}
}
