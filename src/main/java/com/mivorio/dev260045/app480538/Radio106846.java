/*
 * A list screen for one radio playlist that is defined by four string-array resources, and that
 * drives a bound AudioService. In onCreate it either builds the playlist directly or, when the
 * tracks need expanding, asks Radio106846_PlaylistManager to load a saved JSON copy. The
 * playlist-manager receiver then installs the result or starts an expansion. onStart binds the
 * service and registers three receivers, and onStop unregisters them, unbinds the service and
 * saves the playlist. The receivers and static helpers reach into package-visible fields such as
 * audioService, playlist, seekBar and statusText. Taps, control buttons and context-menu entries
 * send play, pause, stop, previous and next intents to the service. Shuffle and repeat modes are
 * written to the playlist, the service and shared preferences.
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

public class Radio106846 extends SherlockListActivity implements View.OnClickListener {
  private static boolean sEnabled = true;
  /**
   * Shared by every instance; onCreate asks it for the "classic" action bar style.
   */
  private static ActionBarStyler sThemeHelper = new ActionBarStyler();
  private Radio106846$PlaylistManagerReceiver playlistManagerReceiver;
  /**
   * Cancelled and cleared in onStop if it is set.
   */
  private Radio106846CacheSyncTask pendingLoadTask;
  // UI
  private View trackInfoView;
  /**
   * Vertical scroll of the track info dialog. It is captured in onSaveInstanceState only while the
   * dialog is showing and is read back in onCreate.
   */
  int trackScrollY;
  /**
   * The trackInfo* strings below are filled by applyTrackMetadata and shown by onPrepareDialog for
   * dialog 2. They are kept across recreation through the instance-state bundle.
   */
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * Item whose track info is being fetched. Context group 6 sets it, onSaveInstanceState saves it
   * under "GettingTrackInfo", and setTrackInfo clears it.
   */
  AudioItem pendingItem;
  /**
   * Running metadata task; onDestroy cancels it.
   */
  Cancelable pendingTask;
  /**
   * Volatile, so a write from any thread is visible to the main-thread reads in isNewHtml.
   */
  volatile String lastHtml;
  /**
   * True when the resource track list needs expansion. It decides between loading and building in
   * onCreate, and whether the playlist is saved in onStop and reloaded in onRestart.
   */
  private boolean playlistExpandable;
  /**
   * When true, the next refreshListAdapter call may start track 0 and then clears the flag.
   * onCreate starts it as false.
   */
  boolean pendingResync;
  private boolean configChanging;
  /**
   * List scroll state from onRestoreInstanceState. onResume applies it once and then clears it.
   */
  private Parcelable listState;
  private MenuItem refreshMenuItem;
  /**
   * True when a spinner was asked for before the refresh menu item existed. onCreateOptionsMenu
   * shows the spinner once the item is available.
   */
  private boolean progressRunning;
  /**
   * Whether the options menu keeps the refresh item. It is set only for expandable playlists.
   */
  private boolean needRefreshAction;
  boolean showingTrackInfo;
  /**
   * Added to adapter positions to turn them into playlist indexes.
   */
  private int listOffset;
  Playlist playlist;
  Radio106846CacheSyncTask trackInfoTask;
  /**
   * Cleared in onStop and looked up again lazily.
   */
  SeekBar seekBar;
  TextView currentTimeView;
  private TextView trackTitleView;
  private ImageView backgroundView;
  private ImageButton playButton;
  private ImageButton pauseButton;
  private ImageButton stopButton;
  /**
   * Last text passed to setTrackTitle. It is kept even when no title view exists, and it is
   * compared with the no-track string.
   */
  String statusText;
  // Playback state
  AudioService audioService;
  private Radio106846$AudioServiceReceiver audioServiceReceiver;
  boolean cacheServiceBound;
  AudioCacheService audioCacheService;
  private Radio106846$SetRingtoneReceiver ringtoneReceiver;
  /**
   * -1 means not yet computed; onCreate fills it once.
   */
  int themeId = -1;
  private DeliveryMode playerType = DeliveryMode.STREAM;
  /**
   * Created on first use and reused by showToast.
   */
  private Toast toast = null;
  /**
   * serviceBound and bindRequested together prevent a second bindService call. bindRequested is
   * set before the connection reports back, and onStop clears both after unbinding.
   */
  boolean serviceBound = false;
  private boolean bindRequested = false;
  /**
   * The ringtone, notification and alarm switches keep these values in this class, so those
   * context entries are never added. Sharing is on, and the share action provider is off, so the
   * share menu item is removed.
   */
  private boolean ringtoneEnabled = false;
  private boolean notificationEnabled = false;
  private boolean alarmEnabled = false;
  private boolean shareEnabled = true;
  private boolean shareProviderEnabled = false;
  boolean fullscreenEnabled = false;
  /**
   * Created with the activity, so posted runnables run on the main thread.
   */
  private final Handler handler = new Handler();
  private int displayRotation = -1;
  private ServiceConnection audioConnection = new PlayerConnection(this);
  private ServiceConnection cacheConnection = new CacheConnection(this);
  /**
   * Runs Radio106846BlinkRunnable repeatedly between start() and stop(). The service receiver
   * starts it on pause and stops it in other states.
   */
  RepeatingTask controlsView = new RepeatingTask(new Radio106846BlinkRunnable(this));
  /**
   * Posted one second ahead on the time view by updateProgress while the service is playing.
   */
  Runnable progressUpdater = new ProgressUpdater(this);

  /**
   * Builds "title (artist, album, year)" and leaves out missing parts and the brackets when none
   * are present. It adds the URI when the item asks for it and wraps the result in the
   * listening_to string. For example, title "Song", artist "Ann", no album and year "1999" give
   * "Song (Ann, 1999)". Without artist or album it gives "Song (1999)".
   */
  private String buildTrackTitle(final AudioItem item) {
    String title = "";
    if (item != null) {
      title = item.getTitle();
      if (title != null && title.length() > 0) {
        final String artist = item.getArtist();
        final String album = item.getAlbum();
        final String year = item.getYear();
        final boolean hasArtist = artist != null && artist.length() > 0;
        final boolean hasAlbum = album != null && album.length() > 0;
        final boolean hasYear = year != null && year.length() > 0;
        if (hasArtist || hasAlbum || hasYear) {
          title += " (";
          if (hasArtist) {
            title += artist;
            if (hasAlbum) {
              title += ", " + album;
            }
            if (hasYear) {
              title += ", " + year;
            }
          } else if (hasAlbum) {
            title += album;
            if (hasYear) {
              title += ", " + year;
            }
          } else if (hasYear) {
            title += year;
          }
          title += ")";
        }
        if (item.shareIncludesUri()) {
          if (title.length() > 0) {
            title += " ";
          }
          title += item.getUri();
        }
      } else {
        // With no title, only the URI is used, without details or a second URI. A null or empty
        // URI becomes "".
        title = item.getUri();
        if (title != null && title.length() > 0) {
          title = item.getUri();
        } else {
          title = "";
        }
      }
    }
    return getString(R.string.listening_to, title);
  }

  /**
   * Checks in this order: external storage is mounted, a playlist exists, the index is valid, and
   * the item is not a live stream. For ringtones only, it also needs isPhoneIdle(). If all pass,
   * it starts SetRingtoneService with the item, the playlist folder and the type. Each failed
   * check shows a long toast instead, and its result arrives later at the ringtone receiver.
   */
  private void setRingtoneForItem(final int position, final int ringtoneType) {
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      if (playlist != null) {
        AudioItem item = null;
        if (playlist.isValidIndex(position)) {
          item = playlist.getItem(position);
        }
        if (item != null) {
          if (item.getTrackType().isLiveStream()) {
            // getRingtoneTypeName throws for any type other than ringtone, notification or alarm,
            // so callers pass only those three.
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
          } else {
            if (!isPhoneIdle() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
              Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            } else {
              final Intent intent = new Intent(this, SetRingtoneService.class);
              intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
              intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
              intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
              startService(intent);
            }
          }
        } else {
          Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The result arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED at the playlist-manager receiver.
   * The max age is in milliseconds and is passed to the manager unchanged.
   */
  private void loadPlaylistWithMaxAge(final long maxAge) {
    final Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.action.LOAD", null, this, Radio106846_PlaylistManager.class);
    intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106846_playlist.json");
    intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
    startService(intent);
  }

  /**
   * Creates the adapter on the first call and afterwards only swaps its playlist. It then scrolls
   * to the index and pixel offset that saveListState stored. With no saved values it scrolls to
   * the top.
   */
  private void refreshListAdapter(final ListView list) {
    if (list != null) {
      if (getListAdapter() == null) {
        setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106846));
      } else {
        final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter != null) {
          adapter.setPlaylist(playlist);
        }
      }
      final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
      if (prefs != null) {
        final int index = prefs.getInt("listIndex", 0);
        final int pos = prefs.getInt("listTop", 0);
        final ListView listView = getListView();
        listView.setSelectionFromTop(index, pos);
      }
      if (pendingResync && playlist != null && audioService != null) {
        boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
        // A playing service is left alone. Track 0 starts only when the service is stopped, or
        // paused on another playlist.
        if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
          playTrack(0);
        }
        // The flag is cleared whether or not a track started, so each request leads to at most one
        // resync.
        pendingResync = false;
      }
    }
  }

  /**
   * A null value is never new. A live stream whose URI matches the last one skips fetching and
   * shows empty metadata.
   */
  private boolean isNewHtml(final String html) {
    return html != null && !html.equals(lastHtml);
  }

  /**
   * Clears the pending fields first, so onSaveInstanceState no longer saves the item and onDestroy
   * has no task to cancel. The display itself happens later on the main thread through the
   * handler.
   */
  private void setTrackInfo(final AudioItem item, final TrackMetadata trackMetadata) {
    pendingTask = null;
    pendingItem = null;
    if (handler != null) {
      handler.post(new PlayTrackRunnableB(this, item, trackMetadata));
    }
  }

  /**
   * The screen's playlist and the service's playlist are set separately, because they can be
   * different objects. The mode is committed to the shared preferences, which getPlaylistMode
   * reads when neither playlist nor service is present.
   */
  private void applyPlaylistMode(final PlaylistMode newMode, final String msg) {
    if (playlist != null) {
      playlist.setPlaylistMode(newMode);
    }
    // Shadows the field on purpose, so the service's playlist is updated as well as the screen's.
    final Playlist playlist = audioService != null ? audioService.getPlaylist() : null;
    if (playlist != null) {
      playlist.setPlaylistMode(newMode);
    }
    final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
    if (preferences != null) {
      final SharedPreferences.Editor editor = preferences.edit();
      if (editor != null) {
        editor.putString("PLAYLIST_MODE", newMode.name());
        editor.commit();
      }
    }
    if (msg != null && msg.length() > 0) {
      showToast(msg);
    }
  }

  /**
   * The stored REPEAT_MODE is what the repeat indicator reads to choose the next mode, so it is
   * written here on every change. Loads from the playlist manager force the playlist to OFF
   * without updating this value.
   */
  private void applyRepeatMode(final RepeatMode newMode, final String msg) {
    if (audioService != null) {
      audioService.setRepeatMode(newMode);
    }
    if (playlist != null) {
      playlist.setRepeatMode(newMode);
    }
    final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
    if (preferences != null) {
      final SharedPreferences.Editor editor = preferences.edit();
      if (editor != null) {
        editor.putString("REPEAT_MODE", newMode.name());
        editor.commit();
      }
    }
    if (msg != null && msg.length() > 0) {
      showToast(msg);
    }
  }

  private void updatePlayPauseButtons(final boolean playing) {
    // The pause button shows only when the service is playing this screen's playlist; in every
    // other case the play button shows. For example, if the service plays another screen's list,
    // the play button is visible.
    final boolean myPlayer = playing && isPlayingPlaylist();
    if (playButton == null) {
      playButton = (ImageButton)findViewById(R.id.play);
    }
    if (playButton != null) {
      if (myPlayer) {
        playButton.setVisibility(View.GONE);
      } else {
        playButton.setVisibility(View.VISIBLE);
      }
    }
    if (pauseButton == null) {
      pauseButton = (ImageButton)findViewById(R.id.pause);
    }
    if (pauseButton != null) {
      if (myPlayer) {
        pauseButton.setVisibility(View.VISIBLE);
      } else {
        pauseButton.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Uses one Toast object, so a new message replaces the text of the previous one instead of
   * waiting behind it. Null and empty messages show nothing.
   */
  private void showToast(final String msg) {
    if (msg != null && msg.length() > 0) {
      if (toast == null) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      }
      if (toast != null) {
        toast.setText(msg);
        toast.show();
      }
    }
  }

  /**
   * The position indexes the list adapter, so an adapter must be set. The playlist index is moved
   * even when the service is missing. The service gets the playlist with auto-resume turned off
   * and a play intent for this index. If the service is not bound yet, a bind is requested;
   * otherwise updateProgress runs at once.
   */
  private void playTrack(final int position) {
    if (playlist != null) {
      playlist.setCurrentIndex(position);
    }
    final AudioItem track = (AudioItem)getListAdapter().getItem(position);
    if (track != null) {
      if (audioService != null) {
        audioService.setPlaylist(playlist);
        audioService.notifyPlaylistChanged();
        audioService.setAutoResume(false);
        final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", position);
        startService(intent);
        // Setting the view to null makes the next updateProgress fetch the now-playing title from
        // the service again.
        trackTitleView = null;
        if (!serviceBound) {
          bindRequested = true;
          bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        } else {
          updateProgress();
        }
      }
    }
  }

  /**
   * Looks up the time view on first use and does nothing if the layout has none.
   */
  private void setTimeText(final String text) {
    if (currentTimeView == null) {
      currentTimeView = (TextView)findViewById(R.id.time_current);
    }
    if (currentTimeView != null) {
      currentTimeView.setText(text);
    }
  }

  private String getRingtoneTypeName(final int type) {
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

  /**
   * Stores the first visible row and the pixel top of its view, or 0 for an empty list.
   * refreshListAdapter later restores them with setSelectionFromTop. It also stores the playback
   * state and the current index.
   */
  private void saveListState() {
    final int index = getListView().getFirstVisiblePosition();
    final View v = getListView().getChildAt(0);
    final int top = v == null ? 0 : v.getTop();
    final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
    if (prefs != null) {
      final SharedPreferences.Editor editor = prefs.edit();
      if (editor != null) {
        editor.putInt("listIndex", index);
        editor.putInt("listTop", top);
        if (playlist != null) {
          editor.putString("playerState", playlist.getPlaybackState().name());
          editor.putInt("currentTrack", playlist.getCurrentIndex());
        }
        editor.commit();
      }
    }
  }

  /**
   * True when there is no telephony manager; otherwise true unless the device reports
   * PHONE_TYPE_NONE. On a device without a phone radio, this refuses ringtones and hides the
   * ringtone context entry.
   */
  private boolean isPhoneIdle() {
    final TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    boolean idle = true;
    if (manager != null) {
      idle = manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    return idle;
  }

  /**
   * Picks the text in this order. First comes the service's now-playing text (unless it is empty
   * or the no-track text), plus the URI when the current item asks for it. Next comes the screen
   * playlist's current item through buildTrackTitle. Last comes the activity title. If the service
   * has a track but neither the text nor the URI is used, the message falls straight to the
   * activity title.
   */
  private Intent createShareIntent() {
    String msg = "";
    if (audioService != null && audioService.hasCurrentTrack()) {
      final String trackTitle = audioService.getNowPlayingText();
      if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
        msg = getString(R.string.listening_to, trackTitle);
      }
      final AudioItem currentItem = audioService.getCurrentItem();
      if (currentItem != null && currentItem.shareIncludesUri()) {
        if (msg.length() > 0) {
          msg += " ";
        }
        msg += currentItem.getUri();
      }
    } else if (playlist != null && playlist.getCurrentIndex() != -1) {
      msg = buildTrackTitle(playlist.getCurrentItem());
    }
    if (msg.length() == 0) {
      msg = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeId));
    }
    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
    return shareIntent;
  }

  /**
   * Without a refresh menu item, the request is kept in progressRunning, which also survives in
   * the bundle as StartProgressWhenActionReady. onCreateOptionsMenu replays it later.
   */
  private void showRefreshProgress() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
      progressRunning = false;
    } else {
      progressRunning = true;
    }
  }

  /**
   * Clears the spinner and any deferred request, so a later menu creation does not show the
   * spinner again.
   */
  final void hideRefreshProgress() {
    if (refreshMenuItem != null) {
      refreshMenuItem.setActionView(null);
    }
    progressRunning = false;
  }

  final boolean isPlayingPlaylist() {
    // Compares with isSamePlaylist rather than by reference, so a reloaded copy of the same
    // playlist still counts as playing here.
    return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
  }

  /**
   * Does nothing unless the service plays this screen's playlist. A position of -1 is shown as
   * "0:00". The title is fetched only after playTrack or onStop has cleared the cached view. While
   * the service plays, progressUpdater is posted one second ahead, and only if the time view
   * exists.
   */
  final void updateProgress() {
    if (audioService != null && isPlayingPlaylist()) {
      if (audioService.hasCurrentTrack()) {
        if (trackTitleView == null) {
          setTrackTitle(audioService.getNowPlayingText());
        }
        final int pos = audioService.getPosition();
        if (pos != -1) {
          setTimeText(TimeFormatter.formatTime(pos));
        } else {
          setTimeText("0:00");
        }
        if (audioService.isPlaying() && currentTimeView != null) {
          currentTimeView.postDelayed(progressUpdater, 1000L);
        }
      } else {
        setTimeText("0:00");
      }
      updatePlayPauseButtons(audioService.isPlaying());
    }
  }

  final void setTrackTitle(final String title) {
    statusText = title;
    if (trackTitleView == null) {
      trackTitleView = (TextView)findViewById(R.id.track_title);
    }
    if (trackTitleView != null) {
      trackTitleView.setText(title);
    }
  }

  /**
   * The playlist goes through the manager's static setPlaylist, not the intent, so it is set
   * before the service starts. The PLAYLIST_SAVED result needs no handling.
   */
  final void savePlaylist() {
    final Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.action.SAVE", null, this, Radio106846_PlaylistManager.class);
    intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106846_playlist.json");
    Radio106846_PlaylistManager.setPlaylist(playlist);
    startService(intent);
  }

  /**
   * Builds an empty playlist with this screen's id, modes and owner. The manager fills it from the
   * four track arrays and saves it to the JSON file after expanding. The result comes back as
   * PLAYLIST_EXPANDED or ERROR. If the builder returns null, the current playlist is just redrawn.
   */
  final void expandPlaylist() {
    final Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio106846_PlaylistManager.class);
    final Playlist playlist = new PlaylistBuilder(this).
        setId("Radio106846/radio_playlist_480538_260045_106846").
        setExpandMode(ExpandMode.AUTOMATIC).
        setPlaylistMode(getPlaylistMode()).
        setRepeatMode(RepeatMode.OFF).
        setOwner(getClass().getName()).
        build();
    if (playlist != null) {
      Radio106846_PlaylistManager.setPlaylist(playlist);
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106846_track_files);
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106846_track_titles);
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106846_track_descriptions);
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106846_track_types);
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106846_playlist.json");
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(intent);
      showRefreshProgress();
    } else {
      Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
      refreshListAdapter(getListView());
    }
  }

  /**
   * Uses the first available source: the screen playlist, then the service, then the stored
   * PLAYLIST_MODE with SEQUENTIAL as the default. A stored value that does not match a constant
   * name makes valueOf throw.
   */
  final PlaylistMode getPlaylistMode() {
    PlaylistMode mode = null;
    if (mode == null) {
      if (playlist != null) {
        mode = playlist.getPlaylistMode();
      } else if (audioService != null) {
        mode = audioService.getPlaylistMode();
      } else {
        mode = PlaylistMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE)
            .getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
      }
    }
    return mode;
  }

  /**
   * This static helper and the ones below let the receiver and helper classes call private members
   * of a given activity.
   */
  static void refreshList(final Radio106846 radio, final ListView list) {
    radio.refreshListAdapter(list);
  }

  // Fills the track info fields from the item and the stream metadata, if any.
  static void applyTrackMetadata(final Radio106846 radio, final AudioItem item, final TrackMetadata metadata) {
    // Only the shared TrackMetadata.empty() instance counts as empty, because the comparison is by
    // reference. For example, item title "Radio X" with song "Tune" gives "Radio X", two line
    // separators, then "Tune".
    if (metadata != null && metadata != TrackMetadata.empty()) {
      final String newline = System.getProperty("line.separator");
      if (metadata.getSongTitle().length() > 0) {
        radio.trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
      } else {
        radio.trackInfoTitle = item.getTitle();
      }
      // Five lines: online when the status is nonzero and offline otherwise, then current and
      // unique listeners, peak listeners, maximum listeners and bitrate.
      radio.trackInfoShoutcast = new StringBuilder()
          .append(metadata.getStatus() != 0
              ? radio.getString(R.string.metadata_status_online)
              : radio.getString(R.string.metadata_status_offline))
          .append(newline)
          .append(radio.getString(R.string.metadata_current_listeners,
              Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()))).append(newline)
          .append(radio.getString(R.string.metadata_peak_listeners,
              Integer.valueOf(metadata.getPeakListeners()))).append(newline)
          .append(radio.getString(R.string.metadata_max_listeners,
              Integer.valueOf(metadata.getMaxListeners()))).append(newline)
          .append(radio.getString(R.string.metadata_bitrate,
              Integer.valueOf(metadata.getBitrate()))).toString();
    } else {
      radio.trackInfoTitle = item.getTitle();
      radio.trackInfoShoutcast = "";
    }
    // Artist, album and year are always blank after this call, so those dialog rows are hidden.
    radio.trackInfoArtist = "";
    radio.trackInfoAlbum = "";
    radio.trackInfoYear = "";
    radio.trackInfoDescription = item.getDescription();
  }

  /**
   * False when no cache service reference is present or the URI is empty; otherwise it checks
   * whether the cache file exists.
   */
  static boolean isTrackCached(final Radio106846 radio, final String uri) {
    return radio.audioCacheService != null && uri != null && uri.length() > 0
        && new File(radio.audioCacheService.getPathFor(uri)).exists();
  }

  static void postTrackInfo(final Radio106846 radio, final AudioItem item, final TrackMetadata metadata) {
    radio.setTrackInfo(item, metadata);
  }

  // Hands the loaded playlist to the service, keeping the service's current track where possible.
  static void syncServicePlaylist(final Radio106846 radio, final Playlist playlist) {
    if (radio.audioService != null && playlist != null) {
      final Playlist audioPlaylist = radio.audioService.getPlaylist();
      if (audioPlaylist != null) {
        Playlist.checkState();
        // If the service already holds this screen's playlist, index matching is skipped and only
        // the playback state is copied.
        if (!audioPlaylist.equals(radio.playlist)) {
          // The service is left with a different playlist untouched.
          if (!audioPlaylist.isSamePlaylist(playlist)) {
            return;
          }
          // The service's index is kept if its item still matches the current item. Otherwise the
          // current item is looked up in the new list, first as an item and then by URI. For
          // example, if the playing track moved from index 3 to 5, indexOf gives 5.
          int oldIndex = audioPlaylist.getCurrentIndex();
          if (oldIndex == -1 || !AudioItem.isSame(audioPlaylist.getItem(oldIndex), radio.audioService.getCurrentItem())) {
            final AudioItem oldItem = radio.audioService.getCurrentItem();
            if (oldItem != null) {
              oldIndex = playlist.indexOf(oldItem);
              if (oldIndex == -1) {
                oldIndex = playlist.indexOfUri(oldItem.getUri());
              }
            } else {
              oldIndex = -1;
            }
          }
          // An index of -1 or one out of range leaves the new playlist's own current index in
          // place.
          if (playlist.isValidIndex(oldIndex)) {
            playlist.setCurrentIndex(oldIndex);
          }
        }
        playlist.setPlaybackState(radio.audioService.getPlaybackState());
      }
      // Also runs when the service had no playlist, which gives it the new one directly.
      radio.audioService.setPlaylist(playlist);
      radio.audioService.notifyPlaylistChanged();
    }
  }

  static void updatePlayPause(final Radio106846 radio, final boolean playing) {
    radio.updatePlayPauseButtons(playing);
  }

  static boolean hasNewHtml(final Radio106846 radio, final String html) {
    return radio.isNewHtml(html);
  }

  static void updateTimeText(final Radio106846 radio, final String text) {
    radio.setTimeText(text);
  }

  static void playFirstTrack(final Radio106846 radio) {
    radio.playTrack(0);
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
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    LifecycleHelper.onBackPressed(this);
    super.onBackPressed();
  }

  @Override
  public void onClick(final View view) {
    if (view != null) {
      final int id = view.getId();
      // Play resends this playlist and its current index, or 0 with no playlist, so the service
      // plays from this screen even if it held another list.
      if (id == R.id.play) {
        if (audioService != null) {
          audioService.setPlaylist(playlist);
          audioService.notifyPlaylistChanged();
          final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
          intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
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
        // When this playlist is not the one playing, previous and next only move the playlist's
        // cursor and redraw the rows; nothing starts playing.
        if (isPlayingPlaylist()) {
          startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
        } else if (playlist != null) {
          playlist.previous();
          final BaseAdapter adapter = (BaseAdapter)getListAdapter();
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
          final BaseAdapter adapter = (BaseAdapter)getListAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        } else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
      } else if (id == R.id.indicator_shuffle_box) {
        // Toggles between the two modes and confirms the result with a toast.
        if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
          applyPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
        } else {
          applyPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
        }
      } else if (id == R.id.indicator_repeat_box) {
        // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the stored preference
        // rather than from the playlist.
        final RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE)
            .getString("REPEAT_MODE", RepeatMode.OFF.name()));
        switch (repeatMode) {
        case OFF:
          applyRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
          break;
        case ONE_TRACK:
          applyRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
          break;
        case ALL_TRACKS:
          applyRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
          break;
        default:
          break;
        }
      }
    }
  }

  @Override
  public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
    final int itemId = menuItem.getItemId();
    // Items without an id go to the default handling.
    if (itemId == -1) {
      return super.onContextItemSelected(menuItem);
    }
    // Item ids are adapter positions, as set in onCreateContextMenu, so listOffset is added back
    // here to get the playlist index.
    final int position = listOffset + itemId;
    // Every listed group returns true, even when its feature switch is off and nothing happens.
    switch (menuItem.getGroupId()) {
    case 1:
      if (ringtoneEnabled) {
        setRingtoneForItem(position, RingtoneManager.TYPE_RINGTONE);
      }
      break;
    case 2:
      if (notificationEnabled) {
        setRingtoneForItem(position, RingtoneManager.TYPE_NOTIFICATION);
      }
      break;
    case 3:
      if (alarmEnabled) {
        setRingtoneForItem(position, RingtoneManager.TYPE_ALARM);
      }
      break;
    case 4:
      if (shareEnabled) {
        Intent shareIntent = null;
        if (playlist != null) {
          final AudioItem item = playlist.getItem(position);
          if (item != null) {
            final String title = buildTrackTitle(item);
            // An empty built title falls back to the activity title.
            final String msg = title.length() == 0
                ? getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeId)) : title;
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
          } else {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
      }
      break;
    case 6:
      if (playlist != null) {
        final AudioItem item = playlist.getItem(position);
        if (item != null) {
          item.getTrackType().isLiveStream();
          pendingItem = item;
          // Dialog 3 is the progress dialog; its onPrepareDialog starts fetching metadata for
          // pendingItem.
          showDialog(3);
        }
      }
      break;
    case 11:
    case 12:
      if (playlist != null) {
        final AudioItem item = playlist.getItem(position);
        // Group 11 downloads and plays, group 12 only downloads. Both skip items that are live
        // streams or not downloadable. They call the cache service directly if a reference is
        // present, or otherwise start it with a DOWNLOAD intent.
        final boolean autoplay = menuItem.getGroupId() == 11;
        if (item != null && item.isDownloadable() && !item.getTrackType().isLiveStream()) {
          if (audioCacheService != null) {
            audioCacheService.download(item.getUri(), false, autoplay);
          } else {
            final Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item.getUri());
            intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", autoplay);
            startService(intent);
          }
        }
      }
      break;
    case 13:
      // Cancelling needs the cache service reference; without it nothing happens.
      if (playlist != null && audioCacheService != null) {
        final AudioItem item = playlist.getItem(position);
        if (item != null) {
          audioCacheService.cancelDownload(item.getUri());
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
      // Pause and stop act only when the clicked row is the current track of the playlist the
      // service holds.
      if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
        audioService.notifyPlaylistChanged();
        audioService.setAutoResume(false);
        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
      }
      break;
    case 17:
      if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
        audioService.notifyPlaylistChanged();
        audioService.setAutoResume(false);
        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
      }
      break;
    case 18:
      if (audioService != null && playlist != null) {
        boolean changed;
        // Restarting the current track resets the service position and the cached progress. Any
        // other row only has its cached progress set to 0, which needs the cache service. The rows
        // redraw only if something changed.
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
          final BaseAdapter adapter = (BaseAdapter)getListAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
      }
      break;
    case 19:
      if (playlist != null) {
        final AudioItem item = playlist.getItem(position);
        if (item != null) {
          // Deleting goes through the cache service directly if a reference is present, or
          // otherwise through a DELETE intent.
          if (audioCacheService != null) {
            audioCacheService.deleteCachedFile(item.getUri());
          } else {
            final Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item.getUri());
            startService(intent);
          }
        }
      }
      break;
    default:
      return super.onContextItemSelected(menuItem);
    }
    return true;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.audio_list);
    final ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
    if (stub != null) {
      stub.setLayoutResource(R.layout.radio_controls);
      // NO_ID keeps the id that the inflated layout already has, so the lookups of play, pause and
      // stop below find their buttons.
      stub.setInflatedId(View.NO_ID);
      final View controls = stub.inflate();
      if (controls == null) {
        stub.setVisibility(View.GONE);
      } else {
        final TextView title = (TextView)controls.findViewById(R.id.track_title);
        if (title != null) {
          try {
            // If the literal cannot be parsed, the default text color stays.
            title.setTextColor(ColorParser.parseColor("#bebebe"));
          } catch (final IllegalArgumentException e) {
            // keep the default text color
          }
        }
      }
    }
    if (playButton == null) {
      playButton = (ImageButton)findViewById(R.id.play);
    }
    if (playButton != null) {
      playButton.setOnClickListener(this);
    }
    if (pauseButton == null) {
      pauseButton = (ImageButton)findViewById(R.id.pause);
    }
    if (pauseButton != null) {
      pauseButton.setOnClickListener(this);
    }
    if (stopButton == null) {
      stopButton = (ImageButton)findViewById(R.id.stop);
    }
    if (stopButton != null) {
      stopButton.setOnClickListener(this);
    }
    if (themeId == -1) {
      themeId = ActivityHelper.getActivityIndex(this);
    }
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      ActivityHelper.applyActionBarStyle(actionBar, false, sThemeHelper.getStyle(this, "classic"));
      ActivityHelper.applyActionBarTheme(this, actionBar, themeId);
    }
    final ListView listView = getListView();
    registerForContextMenu(listView);
    final View frosting = findViewById(R.id.background_frosting);
    if (frosting != null) {
      // Translucent grey, with alpha 0x7F, behind the content.
      frosting.setBackgroundColor(0x7F333333);
    }
    boolean restoringTrackInfo;
    if (savedInstanceState != null) {
      final boolean wasShowingTrackInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      lastHtml = savedInstanceState.getString("LastBad7Html");
      final String restoredHtmlMessage = "got mLastBad7Html: " + lastHtml;
      pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
      // Restoring counts as true when a track info fetch was pending or the info dialog was
      // showing.
      restoringTrackInfo = pendingItem != null ? true : wasShowingTrackInfo;
      trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
      trackScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
      statusText = savedInstanceState.getString("StatusText");
      // Puts the last title back into the newly inflated view.
      if (statusText != null) {
        setTrackTitle(statusText);
      }
      progressRunning = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    } else {
      restoringTrackInfo = false;
    }
    pendingResync = false;
    // While the manager is already loading or expanding, no new request is sent; the results
    // arrive at the receiver that onStart registers.
    if (!Radio106846_PlaylistManager.isLoadingOrExpanding(this)) {
      playlistExpandable = Playlist.isExpandable(this, R.array.Radio106846_track_types, R.array.Radio106846_track_files);
      if (playlistExpandable) {
        needRefreshAction = true;
        // 86,400,000 ms is 24 hours. While the track info dialog is showing or being fetched, 0 is
        // passed instead.
        loadPlaylistWithMaxAge(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
      } else {
        // Non-expandable tracks are built straight from the four arrays and shown right away,
        // without the manager.
        playlist = new PlaylistBuilder(this).
            setId("Radio106846/radio_playlist_480538_260045_106846").
            addTracks(this, R.array.Radio106846_track_files, R.array.Radio106846_track_titles,
                R.array.Radio106846_track_descriptions, R.array.Radio106846_track_types).
            setExpandMode(ExpandMode.AUTOMATIC).
            setPlaylistMode(getPlaylistMode()).
            setRepeatMode(RepeatMode.OFF).
            setOwner(getClass().getName()).
            build();
        refreshListAdapter(listView);
      }
    } else {
      if (savedInstanceState == null) {
        // The flags are set only on a fresh start, because a recreated activity already restored
        // them from the bundle.
        needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Radio106846_track_types, R.array.Radio106846_track_files);
      }
      if (Radio106846_PlaylistManager.isExpanding(this)) {
        showRefreshProgress();
      }
    }
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    LifecycleHelper.onActivityCreated(this, (LinearLayout)findViewById(R.id.contentLayout));
    ScreenHelper.applyDefaults(this);
    final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    if (display != null) {
      displayRotation = display.getRotation();
    }
  }

  @Override
  public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, view, menuInfo);
    final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    // info.position is used as the item id below, and onContextItemSelected adds listOffset again.
    final int position = info.position + listOffset;
    if (playlist != null && playlist.isValidIndex(position)) {
      final AudioItem item = playlist.getItem(position);
      if (item != null) {
        menu.setHeaderTitle(item.getTitle());
        // The track info entry appears only for a non-null item, and the ringtone entry also needs
        // isPhoneIdle().
        menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
      } else {
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      if (ringtoneEnabled && isPhoneIdle()) {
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
  protected Dialog onCreateDialog(final int id) {
    Dialog dialog;
    switch (id) {
    case 0:
      dialog = AboutDialog.createAboutDialog(this);
      break;
    case 2:
      // Kept in a field so that onPrepareDialog can fill it and onSaveInstanceState can read its
      // scroll.
      trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
      dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.track_info_dialog_title)
          .setView(trackInfoView)
          .setPositiveButton(android.R.string.ok, new ButtonClickListener(this))
          .setOnCancelListener(new DismissListener(this))
          .create();
      break;
    case 3: {
      final ProgressDialog progressDialog = new ProgressDialog(this);
      dialog = progressDialog;
      progressDialog.setMessage(getString(R.string.getting_track_info));
      progressDialog.setIndeterminate(true);
      // Cancelling the progress dialog goes to Radio106846CancelTaskListener.
      progressDialog.setOnCancelListener(new Radio106846CancelTaskListener(this));
      break;
    }
    default:
      dialog = super.onCreateDialog(id);
      break;
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.radio_list_options_menu, menu);
    // The share item is kept only with the action provider. Otherwise sharing uses
    // onOptionsItemSelected through createShareIntent.
    if (shareProviderEnabled) {
      final MenuItem shareItem = menu.findItem(R.id.share);
      if (shareItem != null) {
        final ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
        if (provider != null) {
          provider.setShareHistoryFileName("share_history.xml");
          provider.setShareIntent(createShareIntent());
        }
      }
    } else {
      menu.removeItem(R.id.share);
    }
    inflater.inflate(R.menu.default_options_menu, menu);
    // The refresh item exists only for expandable playlists, and a spinner that was deferred
    // earlier is applied now.
    if (needRefreshAction) {
      refreshMenuItem = menu.findItem(R.id.refresh);
      if (progressRunning) {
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
    // Cancels a metadata fetch in progress and drops the background image drawables.
    if (pendingTask != null) {
      pendingTask.cancel(true);
      pendingTask = null;
    }
    pendingItem = null;
    audioService = null;
    if (backgroundView != null) {
      backgroundView.setImageDrawable(null);
      backgroundView.setBackgroundDrawable(null);
      backgroundView = null;
    }
  }

  @Override
  protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
    final int index = listOffset + position;
    // Negative indexes are ignored.
    if (index >= 0) {
      playTrack(index);
    }
    super.onListItemClick(list, view, position, id);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
    case R.id.stop:
      if (audioService != null) {
        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
      }
      handled = true;
      break;
    case R.id.refresh:
      // Saves the scroll position first, so refreshListAdapter can restore it after the expansion
      // comes back.
      saveListState();
      expandPlaylist();
      handled = true;
      break;
    case R.id.share:
      startActivity(createShareIntent());
      handled = true;
      break;
    case R.id.shuffle_mode_on:
      applyPlaylistMode(PlaylistMode.SHUFFLE, null);
      // The shuffle entries return false, so ActivityHelper and the superclass also see the click.
      handled = false;
      break;
    case R.id.shuffle_mode_off:
      applyPlaylistMode(PlaylistMode.SEQUENTIAL, null);
      handled = false;
      break;
    case R.id.repeat_mode_off:
      // The repeat entries count as handled only when a playlist exists.
      if (playlist != null) {
        applyRepeatMode(RepeatMode.OFF, null);
        handled = true;
      } else {
        handled = false;
      }
      break;
    case R.id.repeat_mode_single:
      if (playlist != null) {
        applyRepeatMode(RepeatMode.ONE_TRACK, null);
        handled = true;
      } else {
        handled = false;
      }
      break;
    case R.id.repeat_mode_all:
      if (playlist != null) {
        applyRepeatMode(RepeatMode.ALL_TRACKS, null);
        handled = true;
      } else {
        handled = false;
      }
      break;
    case R.id.goto_current_track:
      Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
      handled = true;
      break;
    default:
      handled = false;
      break;
    }
    return handled || ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    LifecycleHelper.onActivityPaused(this);
    super.onPause();
    // The list position is saved every time the activity leaves the foreground.
    saveListState();
    configChanging = false;
  }

  @Override
  protected void onPrepareDialog(final int id, final Dialog dialog) {
    super.onPrepareDialog(id, dialog);
    if (id == 2) {
      // Filled only while showingTrackInfo is set and the view has been inflated. A missing title
      // shows the no-title text.
      if (showingTrackInfo && trackInfoView != null) {
        final TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
        if (titleText != null) {
          if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
            titleText.setText(trackInfoTitle);
          } else {
            titleText.setText(getString(R.string.track_has_no_title));
          }
        }
        showTrackInfoSection(R.id.artist_heading, R.id.artist_line, R.id.artist_text, trackInfoArtist);
        showTrackInfoSection(R.id.album_heading, R.id.album_line, R.id.album_text, trackInfoAlbum);
        showTrackInfoSection(R.id.year_heading, R.id.year_line, R.id.year_text, trackInfoYear);
        showTrackInfoSection(R.id.shoutcast_heading, R.id.shoutcast_line, R.id.shoutcast_text, trackInfoShoutcast);
        final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
        final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
        final TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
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
            final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
              scrollView.post(new ScrollRunnable(this, scrollView));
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
      final AudioItem item = pendingItem;
      if (item != null) {
        if (item.getTrackType().isLiveStream()) {
          // Metadata is fetched again only when the stream URI differs from lastHtml. Otherwise
          // the info is shown at once with empty metadata.
          if (isNewHtml(item.getUri())) {
            pendingItem = item;
            final MediaCallback callback = new MediaCallback(this, item);
            final MetadataFetchTask task = new MetadataFetchTask(callback);
            pendingTask = task;
            task.execute(new String[] {item.getUri()});
          } else {
            setTrackInfo(item, TrackMetadata.empty());
          }
        } else {
          pendingItem = item;
          final ResolveCallback callback = new ResolveCallback(this, item);
          // Bundled assets are read through a file descriptor, and other tracks are resolved from
          // their URI. Both report back to ResolveCallback.
          if (item.isAsset()) {
            final MetadataExtractTask task = new MetadataExtractTask(callback);
            pendingTask = task;
            try {
              final String fileName = item.getUri();
              final String folder = playlist != null ? playlist.getFolder() : null;
              // For example, folder "music" and URI "a.mp3" give "music/a.mp3". A null or empty
              // folder leaves "a.mp3".
              final String path = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
              task.execute(new AssetFileDescriptor[] {getAssets().openFd(path)});
            } catch (final IOException e) {
              e.printStackTrace();
              // When the asset cannot be opened, the pending state is cleared and PlayRunnable is
              // posted instead of a task.
              pendingTask = null;
              pendingItem = null;
              if (handler != null) {
                handler.post(new PlayRunnable(this, item));
              }
            }
          } else {
            final MetadataTask task = new MetadataTask(callback);
            pendingTask = task;
            task.execute(new String[] {item.getUri()});
          }
        }
      } else if (handler != null) {
        // With no pending item, ToastRunnable is posted.
        handler.post(new ToastRunnable(this));
      }
    }
  }

  // Shows the heading, line and text of one track info row, or hides them when there is no text.
  private void showTrackInfoSection(final int headingId, final int lineId, final int textId, final String text) {
    // Relies on trackInfoView being non-null, which onPrepareDialog checks before calling this
    // method.
    final View heading = trackInfoView.findViewById(headingId);
    final View line = trackInfoView.findViewById(lineId);
    final TextView textView = (TextView)trackInfoView.findViewById(textId);
    if (text != null && text.length() > 0) {
      if (heading != null) {
        heading.setVisibility(View.VISIBLE);
      }
      if (line != null) {
        line.setVisibility(View.VISIBLE);
      }
      if (textView != null) {
        textView.setText(text);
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
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Only expandable playlists act on a restart: after an expansion they expand again, after a
    // save they reload with a 24-hour maximum age, and in other states nothing happens.
    if (playlistExpandable) {
      LifecycleHelper.onActivityRestarted();
      final PlaylistStatus status = Radio106846_PlaylistManager.getStatus(this);
      if (status == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if (status == PlaylistStatus.SAVED) {
        loadPlaylistWithMaxAge(86400000L);
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Kept until onResume, when the adapter is in place to receive it.
    listState = savedInstanceState.getParcelable("listState");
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
    // Marks a configuration change; onPause resets the flag.
    configChanging = true;
    return super.onRetainNonConfigurationInstance();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // The keys written here match what onCreate reads. The dialog scroll is captured only while
    // the dialog is showing.
    listState = getListView().onSaveInstanceState();
    outState.putParcelable("listState", listState);
    if (pendingItem != null) {
      outState.putParcelable("GettingTrackInfo", pendingItem);
    }
    outState.putString("LastBad7Html", lastHtml);
    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if (showingTrackInfo && trackInfoView != null) {
      final View scrollView = trackInfoView.findViewById(R.id.scrollview);
      if (scrollView != null) {
        trackScrollY = scrollView.getScrollY();
        outState.putInt("TrackInfoScrollY", trackScrollY);
      }
    }
    outState.putString("TrackInfoTitle", trackInfoTitle);
    outState.putString("TrackInfoAlbum", trackInfoAlbum);
    outState.putString("TrackInfoArtist", trackInfoArtist);
    outState.putString("TrackInfoYear", trackInfoYear);
    outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
    outState.putString("TrackInfoDescription", trackInfoDescription);
    outState.putBoolean("StartProgressWhenActionReady", progressRunning);
    outState.putBoolean("NeedRefreshAction", needRefreshAction);
    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    outState.putString("StatusText", statusText);
  }

  @Override
  protected void onStart() {
    super.onStart();
    LifecycleHelper.onActivityStarted(this);
    ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);
    playerType = PodcastPreferences.getDeliveryMode(this);
    // Binds only when no bind is active or pending. The START intent also carries player type 3.
    if (!serviceBound && !bindRequested) {
      bindRequested = true;
      final Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);
      intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
      bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
    }
    // Each receiver is registered only when its field is null. onStop unregisters it and sets the
    // field to null, so start and stop calls stay paired.
    if (audioServiceReceiver == null) {
      final IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
      filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
      filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
      filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
      filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      audioServiceReceiver = new Radio106846$AudioServiceReceiver(this);
      if (audioServiceReceiver != null) {
        registerReceiver(audioServiceReceiver, filter);
      }
    }
    if (ringtoneReceiver == null) {
      final IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
      filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      ringtoneReceiver = new Radio106846$SetRingtoneReceiver(this);
      if (ringtoneReceiver != null) {
        registerReceiver(ringtoneReceiver, filter);
      }
    }
    if (playlistManagerReceiver == null) {
      final IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_LOADED");
      filter.addAction("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      filter.addAction("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_SAVED");
      filter.addAction("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      filter.addAction("com.mivorio.dev260045.app480538.Radio106846.PlaylistManager.broadcast.ERROR");
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistManagerReceiver = new Radio106846$PlaylistManagerReceiver(this);
      if (playlistManagerReceiver != null) {
        registerReceiver(playlistManagerReceiver, filter);
      }
    }
    // Refreshes the title, time and buttons from a service that is already bound.
    updateProgress();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Saves only when the manager is not already saving or expanding.
    if (playlistExpandable && !Radio106846_PlaylistManager.isSavingOrExpanding(this)) {
      savePlaylist();
    }
    if (pendingLoadTask != null) {
      pendingLoadTask.cancel(true);
      pendingLoadTask = null;
    }
    // bindRequested is included because bindService was called even if the connection has not
    // reported yet.
    if (serviceBound || bindRequested) {
      unbindService(audioConnection);
      serviceBound = false;
      bindRequested = false;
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
    // Cached views are dropped, so they are looked up again after the next start, and any spinner
    // is removed.
    trackTitleView = null;
    seekBar = null;
    hideRefreshProgress();
    LifecycleHelper.onActivityStopped(this);
  }

  @Override
  protected void onUserLeaveHint() {
  }
}
