/*
 * An activity that lists a fixed set of radio tracks and plays them through a bound audio service.
 * On create it either asks the playlist manager service to load a saved list, or builds the list
 * straight from resource arrays. The manager answers by broadcast through the playlist manager
 * receiver, which installs the list and shares it with the audio service. onStart binds the
 * service and registers three receivers, and onStop undoes all of it, so service broadcasts reach
 * the screen only while it is started. Buttons, list taps and context menu items mostly act by
 * sending intents to the audio or cache service.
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

public class Radio106852 extends SherlockListActivity implements View.OnClickListener {
	private static boolean debugEnabled = true;

	/**
	 * Shared by every instance; onCreate asks it for the "classic" style when it styles the action
	 * bar.
	 */
	private static ActionBarStyler themeHelper = new ActionBarStyler();

	/**
	 * -1 marks "not resolved yet"; onCreate fills it from ActivityHelper once. It is then used for
	 * action bar theming and as the fallback share title.
	 */
	private int actionBarStyle = -1;
	/**
	 * Replaced whenever the manager delivers a list. Many checks compare it with the service's
	 * list through isSamePlaylist to decide whether the service is playing this screen's tracks.
	 */
	Playlist playlist;
	private DeliveryMode playerType = DeliveryMode.STREAM;
	private Toast toast = null;
	private Radio106852$PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * True when the track resources must be expanded. Then the list is loaded, expanded and saved
	 * through the manager service instead of being built in place, and onRestart and onStop act on
	 * it.
	 */
	private boolean playlistExpandable;
	/**
	 * When true, the next refreshList with a bound service starts track 0 if the service is
	 * stopped, or paused on another list, and then clears the flag. onCreate resets it to false.
	 */
	boolean needsPlaylistSync;
	private boolean retainingConfig;
	private Parcelable listState;
	AudioService audioService;
	/** Whether the audio service is currently bound. */
	boolean serviceConnected = false;
	/**
	 * True from the moment bindService is called. Together with serviceConnected it stops onStart
	 * from binding twice, and it lets onStop unbind a bind that has not connected yet.
	 */
	private boolean serviceBinding = false;
	boolean serviceBound;
	/**
	 * Remembers a spinner request made before the options menu existed; onCreateOptionsMenu
	 * replays it once the refresh item is found.
	 */
	private boolean progressWhenReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item. It is set only for expandable
	 * playlists and is restored across recreation.
	 */
	private boolean needRefreshAction;
	private MenuItem refreshMenuItem;
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;
	private boolean shareAvailable = false;
	/**
	 * Added to list positions to get playlist indexes. It is private and never assigned here, so
	 * it stays 0 and positions map straight to indexes.
	 */
	private int listOffset;
	private TextView trackTitleView;
	/**
	 * Mirrors the last text given to setTrackTitle. The service receiver compares it with the
	 * no_track string, and it is saved so the title comes back after recreation.
	 */
	String statusText;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	private Radio106852$SetRingtoneReceiver setRingtoneReceiver;
	boolean restoredFlag = false;

	private final Handler uiHandler = new Handler();

	AudioCacheService audioCacheService;
	AudioItem pendingTrackItem;
	Cancelable activeTask;
	private Radio106852$AudioServiceReceiver audioServiceReceiver;
	/**
	 * The track URL that isNewTrack compares against. It is saved and restored with the instance
	 * state.
	 */
	volatile String lastTrackUrl;
	private int displayRotation = -1;

	private ServiceConnection audioServiceConnection = new Radio106852PlayerConnection(this);
	private ServiceConnection cacheServiceConnection = new Radio106852CacheConnection(this);
	private View trackInfoView;
	boolean showingTrackInfo;
	CacheStore pendingRequest;
	String trackInfoTitle;
	String trackInfoArtist;
	String trackInfoAlbum;
	String trackInfoYear;
	String trackInfoShoutcast;
	int trackInfoScrollY;
	private ImageView backgroundArt;

	/**
	 * Started only when the service reports Paused, and stopped on Preparing, Stopped and Playing.
	 */
	RepeatingTask playbackTimer = new RepeatingTask(new Radio106852BlinkRunnable(this));
	/**
	 * Posted by updatePlaybackUi one second ahead while the service is playing.
	 */
	Runnable positionUpdater = new Radio106852ProgressUpdater(this);
	SeekBar seekBar;
	TextView timeCurrentView;
	private RadioCacheStateTask infoLoadTask;
	String trackInfoDescription;

	/**
	 * Builds the share text for one track. The title comes first, then the album, artist and year
	 * that are present in brackets, then the URI if the item asks for it. An item with no title
	 * uses its URI alone. Example: title "Song", no album, artist "Band", year "1999" gives "Song
	 * (Band, 1999)", which is then put into the listening_to format.
	 */
	private String buildNowPlayingText(AudioItem audioItem) {
		String nowPlayingText = "";

		if (audioItem != null) {
			nowPlayingText = audioItem.getTitle();
			if (nowPlayingText == null || nowPlayingText.length() <= 0) {
				nowPlayingText = audioItem.getUri();
				if (nowPlayingText == null || nowPlayingText.length() <= 0) {
					nowPlayingText = "";
				} else {
					nowPlayingText = audioItem.getUri();
				}
			} else {
				final String trackAlbum = audioItem.getAlbum();
				final String trackArtist = audioItem.getArtist();
				final String trackYear = audioItem.getYear();
				boolean hasAlbum = trackAlbum != null && trackAlbum.length() > 0;
				boolean hasArtist = trackArtist != null && trackArtist.length() > 0;
				boolean hasYear = trackYear != null && trackYear.length() > 0;
				// The bracket is added only when at least one of the three parts is non-empty.
				// Parts are joined with ", " in the fixed order album, artist, year.
				if (hasAlbum || hasArtist || hasYear) {
					nowPlayingText += " (";
					if (hasAlbum) {
						nowPlayingText += trackAlbum;
						if (hasArtist) {
							nowPlayingText += ", " + trackArtist;
						}
						if (hasYear) {
							nowPlayingText += ", " + trackYear;
						}
					} else if (hasArtist) {
						nowPlayingText += trackArtist;
						if (hasYear) {
							nowPlayingText += ", " + trackYear;
						}
					} else if (hasYear) {
						nowPlayingText += trackYear;
					}
					nowPlayingText += ")";
				}
				// Only titled items get the URI here; an untitled item already shows its URI as
				// the text.
				if (audioItem.shareIncludesUri()) {
					if (nowPlayingText.length() > 0) {
						nowPlayingText += " ";
					}
					nowPlayingText += audioItem.getUri();
				}
			}
		}
		// Even an empty text passes through the listening_to format, including when the item is
		// null.
		nowPlayingText = getString(R.string.listening_to, nowPlayingText);

		return nowPlayingText;
	}

	/**
	 * Hands one track to SetRingtoneService as a ringtone, notification or alarm sound, checking
	 * in turn: storage mounted, playlist present, valid index, not a live stream, and a cellular
	 * radio when a ringtone is asked for. Each failed check shows a long toast and sends nothing.
	 * The service reports back through broadcasts to the ringtone receiver.
	 */
	private void setAsRingtone(int position, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = null;
				if (playlist.isValidIndex(position)) {
					audioItem = playlist.getItem(position);
				}
				if (audioItem != null) {
					// Live streams are refused first, so a live stream on a phone without cellular
					// radio gets the live-stream message.
					if (audioItem.getTrackType().isLiveStream()) {
						String ringtoneTypeName = ringtoneTypeName(ringtoneType);
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName),
								Toast.LENGTH_LONG).show();
					} else if (!hasCellularRadio() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						Intent setRingtone = new Intent(this, SetRingtoneService.class);
						setRingtone.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", audioItem);
						setRingtone.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						setRingtone.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						startService(setRingtone);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			String ringtoneTypeName = ringtoneTypeName(ringtoneType);
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the manager to load Radio106852_playlist.json if it is no older than maxAgeMillis. The
	 * answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the second one starts
	 * expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.action.LOAD", null,
				Radio106852.this, Radio106852_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106852_playlist.json");
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
	}

	/**
	 * Puts the current playlist into the list. The first call creates the adapter, and later calls
	 * swap the playlist inside it. The scroll position stored by savePlaybackState is restored
	 * from preferences. Nothing happens when lv is null.
	 */
	void refreshList(final ListView lv) {
		if (lv != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106852));
			} else {
				final PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.setPlaylist(playlist);
				}
			}

			final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				final int listIndex = prefs.getInt("listIndex", 0);
				final int top = prefs.getInt("listTop", 0);
				// The saved values are a first visible position and its pixel offset. Both default
				// to 0, which means the top of the list.
				getListView().setSelectionFromTop(listIndex, top);
			}

			if (needsPlaylistSync && playlist != null && audioService != null) {
				final boolean hasSameTrack = playlist.isSamePlaylist(audioService.getPlaylist());
				// Example: the service is paused on another list, so hasSameTrack is false and
				// playback jumps to track 0. If it is paused on this same list, it is left paused.
				if (audioService.isStopped() || (audioService.isPaused() && !hasSameTrack)) {
					playTrack(0);
				}
				needsPlaylistSync = false;
			}
		}
	}

	/**
	 * May be called from a task callback off the UI thread. The handler was created with the
	 * activity on its main thread, so the posted runnable does the dialog work there. The task and
	 * pending item are cleared first so a later prepare of dialog 3 does not reuse them.
	 */
	void showTrackInfo(final AudioItem track, final TrackMetadata metadata) {
		activeTask = null;
		pendingTrackItem = null;
		if (uiHandler != null) {
			uiHandler.post(new Radio106852TrackInfoRunnable(this, track, metadata));
		}
	}

	/**
	 * Fills the fields that onPrepareDialog shows in the track info dialog. Artist, album and year
	 * are always blanked here, so those rows stay hidden. Only the title and the shoutcast block
	 * depend on the metadata.
	 */
	void applyTrackMetadata(AudioItem track, TrackMetadata metadata) {
		// empty() is compared by reference, so only that shared instance, or null, counts as no
		// metadata.
		if (metadata != null && metadata != TrackMetadata.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				// Example: track "Radio X" with song title "Tune" gives "Radio X", two line
				// separators, then "Tune".
				trackInfoTitle = track.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = track.getTitle();
			}
			// A non-zero status reads as online and zero as offline. Listener counts and bitrate
			// follow, one per line, formatted by string resources.
			trackInfoShoutcast = new StringBuilder()
					.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(),
							metadata.getUniqueListeners()))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate, metadata.getBitrate())).toString();
		} else {
			trackInfoTitle = track.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = track.getDescription();
	}

	/**
	 * Applies the mode to both the activity's list and the service's list, which can be different
	 * objects, and then stores its name under PLAYLIST_MODE. getPlaylistMode reads that same
	 * preferences file when neither list exists. commit writes before it returns.
	 */
	private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
		}
		Playlist serviceList = null;
		if (audioService != null) {
			serviceList = audioService.getPlaylist();
		}
		if (serviceList != null) {
			serviceList.setPlaylistMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Applies the repeat mode to the service and the activity's list and stores it under
	 * REPEAT_MODE. The repeat toggle in onClick reads that stored value to choose the next mode,
	 * so the preference is the source of truth for cycling.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * The pause button shows only when playing is true and the service plays this screen's list;
	 * in every other case the play button shows. The buttons are looked up lazily because onStop
	 * does not clear them but they may not have been inflated.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean isServicePlaylist = playing && isPlayingFromPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isServicePlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isServicePlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the cache service gives for it.
	 */
	boolean isTrackCached(final String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getPathFor(uri)).exists();
	}

	/**
	 * A null URI never counts as new. A non-null one is new whenever it differs from lastTrackUrl,
	 * including when lastTrackUrl is null.
	 */
	boolean isNewTrack(final String uri) {
		return uri != null && !uri.equals(lastTrackUrl);
	}

	/**
	 * Moves the list cursor and then asks the service to play that index. The item is read through
	 * the list adapter, so refreshList must have created the adapter first. Nothing is sent when
	 * the item or the service is null.
	 */
	void playTrack(final int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		final AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);
		if (audioItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.notifyPlaylistChanged();
			audioService.setAutoResume(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			// Clearing the cached title view makes the next updatePlaybackUi fetch the title from
			// the service again, because it only sets the title while this view is null.
			trackTitleView = null;

			// A service object can exist before the connection is flagged. In that case the play
			// intent is reused to bind, and the UI updates once the connection reports.
			if (!serviceConnected) {
				serviceBinding = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			} else {
				updatePlaybackUi();
			}
		}
	}

	// Hands the loaded playlist to the service, keeping the service's current track selected.
	void syncServicePlaylist(Playlist newList) {
		if (audioService != null && newList != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				// When the service already holds the activity's own list object, no index matching
				// is needed; only the playback state is copied.
				if (!servicePlaylist.equals((Object) playlist)) {
					if (!servicePlaylist.isSamePlaylist(newList)) {
						// A different playlist in the service is left alone: the new list is not
						// handed over at all.
						return;
					}
					// The service's index is kept while it still points at the item the service is
					// playing. Otherwise the item is looked up in the new list, first by equality
					// and then by URI. No current item gives -1.
					int trackIndex = servicePlaylist.getCurrentIndex();
					if (trackIndex == -1
							|| !AudioItem.isSame(servicePlaylist.getItem(trackIndex), audioService.getCurrentItem())) {
						final AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							trackIndex = newList.indexOf(item);
							if (trackIndex == -1) {
								trackIndex = newList.indexOfUri(item.getUri());
							}
						} else {
							trackIndex = -1;
						}
					}
					// An index of -1 from a failed lookup leaves the new list's own current index
					// unchanged.
					if (newList.isValidIndex(trackIndex)) {
						newList.setCurrentIndex(trackIndex);
					}
				}
				// Copying the state lets the new list show the same playing or paused state as the
				// list it replaces.
				newList.setPlaybackState(audioService.getPlaybackState());
			}
			audioService.setPlaylist(newList);
			audioService.notifyPlaylistChanged();
		}
	}

	/**
	 * One toast is reused so that quick repeated toggles replace its text instead of queueing
	 * several toasts. Null or empty messages are ignored.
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

	/**
	 * Only the three RingtoneManager types are accepted; any other value throws
	 * IllegalArgumentException.
	 */
	private String ringtoneTypeName(int type) {
		String typeName = null;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			typeName = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return typeName;
	}

	void setTimeText(String str) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(str);
		}
	}

	/**
	 * Also records the text in statusText even when the view cannot be found, so the text still
	 * survives recreation.
	 */
	final void setTrackTitle(String str) {
		statusText = str;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(str);
		}
	}

	/**
	 * Rebuilds the list from the resource arrays through the manager. An empty shell with this
	 * screen's id and modes is placed in the manager's static slot, and the resource ids go in the
	 * intent. The manager saves after expanding and replies with PLAYLIST_EXPANDED or ERROR, and
	 * either reply hides the spinner shown here.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Radio106852_PlaylistManager.class);
		Playlist newList = new PlaylistBuilder(Radio106852.this)
				.setId("Radio106852/radio_playlist_480538_260045_106852").setExpandMode(ExpandMode.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName())
				.build();

		if (newList != null) {
			Radio106852_PlaylistManager.setPlaylist(newList);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio106852_track_files);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio106852_track_titles);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio106852_track_descriptions);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio106852_track_types);
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
					"Radio106852_playlist.json");
			intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showProgress();
		} else {
			Toast.makeText(Radio106852.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
		}
	}

	/**
	 * Picks the mode from the first source present: the activity's list, then the service, then
	 * the stored PLAYLIST_MODE preference, defaulting to SEQUENTIAL. Example: no list and no
	 * service, with nothing stored, gives SEQUENTIAL.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity",
						MODE_PRIVATE).getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
			}
		}
		return mode;
	}

	/**
	 * Stores the first visible row and its pixel offset under listIndex and listTop for
	 * refreshList to restore. When the list has playlist data it also stores the playback state
	 * and current index. An empty list stores an offset of 0.
	 */
	private void savePlaybackState() {
		final ListView listView = getListView();
		final int listIndex = listView.getFirstVisiblePosition();
		final View childView = listView.getChildAt(0);
		final int childTop = childView == null ? 0 : childView.getTop();
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", childTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * The shared test that gates the service receiver, the UI refresh and prev/next. It needs a
	 * bound service and a list that isSamePlaylist matches with the service's list.
	 */
	final boolean isPlayingFromPlaylist() {
		return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
	}

	/**
	 * Does nothing until the time view has been looked up. After stopping it always leaves the
	 * time view visible.
	 */
	void stopPlaybackTimer() {
		if (playbackTimer != null && timeCurrentView != null) {
			playbackTimer.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasCellularRadio() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having a radio, so ringtone options are only
		// withheld when the phone type is clearly none.
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Builds the share text from the first source that yields one: the service's now-playing text
	 * (unless it is the no_track message) plus the URI when the item allows it, then the
	 * playlist's current item, then the activity title.
	 */
	private Intent createShareIntent() {
		String msg = "";
		if (audioService != null && audioService.hasCurrentTrack()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
				msg = getString(R.string.listening_to, trackTitle);
			}
			final AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.shareIncludesUri()) {
				if (msg.length() > 0) {
					msg += " ";
				}
				msg += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			msg = buildNowPlayingText(playlist.getCurrentItem());
		}

		if (msg.length() == 0) {
			msg = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, actionBarStyle));
		}

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return shareIntent;
	}

	/**
	 * Before the options menu exists there is no refresh item, so the request is only recorded and
	 * onCreateOptionsMenu shows the spinner later.
	 */
	private void showProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenReady = false;
		} else {
			progressWhenReady = true;
		}
	}

	void resetProgress() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setTimeText("0:00");
	}

	/**
	 * Clears the pending request too, so a menu built later will not show a stale spinner.
	 */
	final void hideProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressWhenReady = false;
	}

	/**
	 * Refreshes the title, the time and the buttons from the service, but only when it plays this
	 * screen's list. A position of -1 shows 0:00.
	 */
	final void updatePlaybackUi() {
		if (audioService != null && isPlayingFromPlaylist()) {
			if (audioService.hasCurrentTrack()) {
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				final int position = audioService.getPosition();
				if (position != -1) {
					String str = TimeFormatter.formatTime(position);
					setTimeText(str);
				} else {
					setTimeText("0:00");
				}
				if (audioService.isPlaying()) {
					if (timeCurrentView != null) {
						// Posted on the time view, so no updater is scheduled until that view has
						// been looked up.
						timeCurrentView.postDelayed(positionUpdater, 1000);
					}
				}
			} else {
				setTimeText("0:00");
			}
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * The manager reads the list from its static slot, so the slot is set before the SAVE intent
	 * is sent.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.action.SAVE", null,
				Radio106852.this, Radio106852_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106852_playlist.json");
		Radio106852_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	void startPlaybackTimer() {
		if (playbackTimer != null) {
			playbackTimer.start();
		}
	}

	/**
	 * Constant switches read by the service connections: the seek bar is shown, and the service
	 * does not resume by itself.
	 */
	static boolean access$3800() {
		return true;
	}

	static boolean isAutoResume() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the control buttons. Play, pause and stop go to the service as intents; play first
	 * gives the service this list and the current index, defaulting to 0 with no playlist. The
	 * shuffle and repeat boxes cycle modes.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			final int containerId = v.getId();
			if (containerId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.notifyPlaylistChanged();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					final int position = playlist != null ? playlist.getCurrentIndex() : 0;
					intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", position);
					intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
					startService(intent);
				}
			} else if (containerId == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (containerId == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			} else if (containerId == R.id.prev) {
				// When the service plays this list, it moves the track itself. Otherwise only the
				// local cursor moves and the adapter is refreshed so the highlight follows.
				if (isPlayingFromPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (containerId == R.id.next) {
				if (isPlayingFromPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (containerId == R.id.indicator_shuffle_box) {
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (containerId == R.id.indicator_repeat_box) {
				// The cycle is OFF, ONE_TRACK, ALL_TRACKS, then OFF again, starting from the
				// stored value with OFF as the default. A stored name the enum lacks throws
				// IllegalArgumentException.
				RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(
						"com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE",
						RepeatMode.OFF.name()));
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
				}
			}
		}
	}

	/**
	 * The group id picks the action and the item id is the list position, as set when the menu is
	 * built; an item id of -1 goes to the superclass. onCreateContextMenu adds groups 1, 2, 3, 4
	 * and 6, and the other groups are handled here as well.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		if (item.getItemId() != -1) {
			final int itemNumber = listOffset + item.getItemId();
			switch (item.getGroupId()) {
			case 14:
			case 15:
				playTrack(itemNumber);
				break;
			case 13:
				if (playlist != null && (audioCacheService != null)) {
					final AudioItem audioItem = playlist.getItem(itemNumber);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
			// Groups 11 and 12 differ only in the autoplay flag: 11 asks for playback after
			// download and 12 does not. Live streams and items that are not downloadable are
			// skipped. Without a bound cache service the request goes out as an intent.
			case 11:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(itemNumber);
					if (audioItem != null && audioItem.isDownloadable()) {
						if (!audioItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, true);
							} else {
								Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
								startService(intent);
							}
						}
					}
				}
				break;
			case 12:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(itemNumber);
					if (audioItem != null && audioItem.isDownloadable()) {
						if (!audioItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUri(), false, false);
							} else {
								Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
								intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;
			case 19:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(itemNumber);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(audioItem.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
			case 1:
				if (ringtoneEnabled) {
					setAsRingtone(itemNumber, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationEnabled) {
					setAsRingtone(itemNumber, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmEnabled) {
					setAsRingtone(itemNumber, RingtoneManager.TYPE_ALARM);
				}
				break;
			// Stores the item and opens dialog 3. Its onPrepareDialog starts the metadata task for
			// pendingTrackItem.
			case 6:
				if (playlist != null) {
					final AudioItem audioItem = playlist.getItem(itemNumber);
					if (audioItem != null) {
						audioItem.getTrackType().isLiveStream();
						pendingTrackItem = audioItem;
						showDialog(3);
					}
				}
				break;
			// Groups 17 and 16 stop or pause only when the chosen row is the service's current
			// track in this list; any other row is ignored.
			case 17:
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemNumber)) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			case 16:
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemNumber)) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;
			// Resets the saved progress to 0. For the playing track the service position is reset
			// too. The list is refreshed only if something was reset.
			case 18:
				if (audioService != null && playlist != null) {
					boolean needRefresh = false;
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(itemNumber)) {
						audioService.notifyPlaylistChanged();
						audioService.setAutoResume(false);
						audioService.resetPosition();
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getItemUri(itemNumber), 0);
						}
						needRefresh = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getItemUri(itemNumber), 0);
						needRefresh = true;
					}
					if (needRefresh) {
						final BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// Shares one row's text, falling back to the activity title when the text is empty.
			// Missing items or playlists get a toast and no share.
			case 4:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						final AudioItem audioItem = playlist.getItem(itemNumber);
						if (audioItem != null) {
							String msg = buildNowPlayingText(audioItem);
							if (msg.length() == 0) {
								msg = getString(R.string.listening_to,
										ActivityHelper.getActivityTitle(this, actionBarStyle));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Inflates the player controls into the stub, wires the buttons, styles the action bar and
	 * restores track-info state. It then gets the playlist in one of three ways: load through the
	 * manager, build from resources, or wait for a manager task already running.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		View content = null;

		ViewStub playerControlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (playerControlsStub != null) {
			playerControlsStub.setLayoutResource(R.layout.radio_controls);
			playerControlsStub.setInflatedId(View.NO_ID);
			content = playerControlsStub.inflate();
			// If the stub inflates nothing, it is hidden and the controls are simply absent.
			if (content == null) {
				playerControlsStub.setVisibility(View.GONE);
			} else {
				TextView trackTitle = (TextView) content.findViewById(R.id.track_title);
				if (trackTitle != null) {
					try {
						// A colour that fails to parse is ignored and the default text colour
						// stays.
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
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

		if (actionBarStyle == -1) {
			actionBarStyle = ActivityHelper.getActivityIndex(this);
		}
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.applyActionBarStyle(actionBar, false, themeHelper.getStyle(this, "classic"));
			ActivityHelper.applyActionBarTheme(this, actionBar, actionBarStyle);
		}
		final ListView listView = getListView();

		registerForContextMenu(listView);

		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			// semi-transparent dark grey
			backgroundFrosting.setBackgroundColor(0x7f333333);
		}
		boolean startTrackInfoTask = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastTrackUrl = savedInstanceState.getString("LastBad7Html");
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// A pending or showing track-info dialog means dialog state is being carried across
			// recreation, which changes the load age chosen below.
			startTrackInfoTask = pendingTrackItem != null || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		needsPlaylistSync = false;
		// If the manager is already loading or expanding, for example across a rotation, no second
		// request starts; its broadcast installs the list, and the spinner shows if it is
		// expanding.
		if (!Radio106852_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio106852_track_types,
					R.array.Radio106852_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// 86400000 ms is 24 hours. That age is used unless track info is showing or
				// pending, in which case 0 is passed.
				final long maxAge = !showingTrackInfo && !startTrackInfoTask ? 86400000L : 0L;
				loadPlaylist(maxAge);
			} else {
				// Non-expandable resources give the full list at once, with the stored shuffle
				// mode and repeat off, so no manager round trip is needed.
				playlist = new PlaylistBuilder(Radio106852.this)
						.setId("Radio106852/radio_playlist_480538_260045_106852")
						.addTracks(Radio106852.this, R.array.Radio106852_track_files, R.array.Radio106852_track_titles,
								R.array.Radio106852_track_descriptions, R.array.Radio106852_track_types)
						.setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
				refreshList(listView);
			}
		} else {
			// On a fresh start the expandable flag is computed here. After recreation it is taken
			// from the saved state.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio106852_track_types,
						R.array.Radio106852_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Radio106852_PlaylistManager.isExpanding(this)) {
				showProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));

		ScreenHelper.applyDefaults(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final int itemNumber = listOffset + info.position;
		if (playlist != null && playlist.isValidIndex(itemNumber)) {
			AudioItem track = playlist.getItem(itemNumber);
			if (track != null) {
				menu.setHeaderTitle(track.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled && hasCellularRadio()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
		case 3:
			d = new ProgressDialog(this);
			final ProgressDialog pd = ((ProgressDialog) d);
			pd.setMessage(getString(R.string.getting_track_info));
			pd.setIndeterminate(true);
			pd.setOnCancelListener(new RadioCancelTrackListener(this));
			break;
		case 2:
			LayoutInflater factory = LayoutInflater.from(this);
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			d = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new RadioOkClickListener(this))
					.setOnCancelListener(new RadioCancelListener(this)).create();
			break;
		case 0:
			d = AboutDialog.createAboutDialog(this);
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		if (shareAvailable) {
			MenuItem menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				ShareActionProvider provider = (ShareActionProvider) menuItem.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					provider.setShareIntent(createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressWhenReady) {
				showProgress();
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
		// Any running metadata task is cancelled so its callback cannot reach a destroyed
		// activity.
		if (activeTask != null) {
			activeTask.cancel(true);
			activeTask = null;
		}
		pendingTrackItem = null;
		audioService = null;
		if (backgroundArt != null) {
			// The background art's images are dropped along with the field.
			backgroundArt.setImageDrawable(null);
			backgroundArt.setBackgroundDrawable(null);
			backgroundArt = null;
		}
	}

	// Runs on the UI thread
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final int itemNumber = listOffset + position;
		// A negative index is never passed to playTrack; the superclass still gets the click.
		if (itemNumber >= 0) {
			playTrack(itemNumber);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		case R.id.shuffle_mode_on:
			// The shuffle cases leave handled false, so the item also reaches ActivityHelper and
			// then the superclass.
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
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
		// The scroll position is saved before expanding so refreshList can put the list back where
		// it was once the new list arrives.
		case R.id.refresh:
			savePlaybackState();
			expandPlaylist();
			handled = true;
			break;
		default:
			break;
		}
		return handled || ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onActivityPaused(this);
		super.onPause();
		// Saving here stores the scroll position whenever the activity leaves the foreground.
		savePlaybackState();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Dialog 2 shows each section only when its text is non-empty; an empty section's heading,
		// line and text are hidden. A missing title shows track_has_no_title.
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistBreak = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistBreak != null) {
						artistBreak.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistBreak != null) {
						artistBreak.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumBreak = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumBreak != null) {
						albumBreak.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumBreak != null) {
						albumBreak.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearBreak = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearBreak != null) {
						yearBreak.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearBreak != null) {
						yearBreak.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastBreak = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastBreak != null) {
						shoutcastBreak.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastBreak != null) {
						shoutcastBreak.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionBreak = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionBreak != null) {
						descriptionBreak.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						final ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (sv != null) {
							// The scroll is posted so it runs after the dialog has laid out the
							// new text.
							sv.post(new RadioScrollTask(this, sv));
						}
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionBreak != null) {
						descriptionBreak.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Dialog 3 starts the right metadata task for the pending item. A live stream with a
			// new URL is fetched. A live stream that is not new shows empty metadata at once. An
			// asset is read from its file under the playlist folder, and other items are read by
			// URI. With no pending item the dialog is removed through the handler.
			if (pendingTrackItem != null) {
				if (pendingTrackItem.getTrackType().isLiveStream()) {
					if (isNewTrack(pendingTrackItem.getUri())) {
						final AudioItem trackItem = pendingTrackItem;
						pendingTrackItem = trackItem;
						final Radio106852MediaCallback callback = new Radio106852MediaCallback(this, trackItem);
						final MetadataFetchTask task = new MetadataFetchTask(callback);
						activeTask = task;
						task.execute(trackItem.getUri());
					} else {
						showTrackInfo(pendingTrackItem, TrackMetadata.empty());
					}
				} else {
					final AudioItem item = pendingTrackItem;
					pendingTrackItem = item;
					final Radio106852ResolveCallback callback = new Radio106852ResolveCallback(this, item);
					if (item.isAsset()) {
						final MetadataExtractTask task = new MetadataExtractTask(callback);
						activeTask = task;
						try {
							String uri = item.getUri();
							// A null or empty folder leaves the asset path unchanged.
							final String audioFolder = playlist != null ? playlist.getFolder() : null;
							if (audioFolder != null && !"".equals(audioFolder)) {
								uri = audioFolder + "/" + uri;
							}
							task.execute(getAssets().openFd(uri));
						} catch (IOException ex) {
							ex.printStackTrace();
							activeTask = null;
							pendingTrackItem = null;
							if (uiHandler != null) {
								uiHandler.post(new Radio106852TitleInfoRunnable(this, item));
							}
						}
					} else {
						final MetadataTask task = new MetadataTask(callback);
						activeTask = task;
						task.execute(item.getUri());
					}
				}
			} else {
				if (uiHandler != null) {
					uiHandler.post(new RadioRemoveDialogTask(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final boolean result = super.onPrepareOptionsMenu(menu);

		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.onActivityRestarted();
			PlaylistStatus status = Radio106852_PlaylistManager.getStatus(this);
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
		// The list state is kept here and applied in onResume, once the list has been filled
		// again.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			// Cleared so a later resume does not jump back to an old scroll position.
			listState = null;
		}
		LifecycleHelper.onActivityResumed(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The flag is set for a configuration change and reset in onPause.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);

		if (pendingTrackItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		savedInstanceState.putString("LastBad7Html", lastTrackUrl);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog scroll offset is read only while the dialog is showing; otherwise the last
		// recorded value is not saved.
		if (showingTrackInfo && trackInfoView != null) {
			View scroll = trackInfoView.findViewById(R.id.scrollview);
			if (scroll != null) {
				trackInfoScrollY = scroll.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onActivityStarted(this);
		ActivityHelper.applyActionBarTheme(getSupportActionBar(), actionBarStyle);
		playerType = PodcastPreferences.getDeliveryMode(this);
		if (!serviceConnected && !serviceBinding) {
			// Establish a connection with the service.
			serviceBinding = true;
			final Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio106852$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio106852$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev260045.app480538.Radio106852.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio106852$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		updatePlaybackUi();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (playlistExpandable && !Radio106852_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (infoLoadTask != null) {
			infoLoadTask.cancel(true);
			infoLoadTask = null;
		}
		// Unbinds once the connection arrived or while it is pending.
		if (serviceConnected || serviceBinding) {
			unbindService(audioServiceConnection);
			serviceConnected = false;
			serviceBinding = false;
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
		// The cached views are cleared so they are looked up again, and the title refetched, after
		// the next start.
		trackTitleView = null;
		seekBar = null;
		hideProgress();
		LifecycleHelper.onActivityStopped(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

}
