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
import android.text.format.DateUtils;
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

/**
 * Audio list screen for one radio playlist. It binds to AudioService from onStart to onStop and
 * keeps its own Playlist. Most UI updates follow the service only while the service is playing
 * that same playlist (see isPlayingPlaylist).
 */
public class Radio106892 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Used as the playlist name both for the playlist that expandPlaylist builds and for the
     * non-expandable one built in onCreate.
     */
    private static final String TRACKS_FILENAME = "Radio106892/radio_playlist_480538_260045_106892";
    /**
     * Passed to Radio106892_PlaylistManager on every load, save and expand, so all three work on
     * the same stored file.
     */
    private static final String PLAYLIST_FILENAME = "Radio106892_playlist.json";
    /**
     * These extra keys and actions must match exactly what Radio106892_PlaylistManager reads. The
     * action strings carry "Radio106892." in their prefix and the extra keys do not.
     */
    private static final String PLAYLIST_EXTRA_FILES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID";
    private static final String PLAYLIST_EXTRA_TITLES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID";
    private static final String PLAYLIST_EXTRA_DESCRIPTIONS_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String PLAYLIST_EXTRA_TRACK_TYPES_ID = "com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String PLAYLIST_EXTRA_FILENAME = "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME";
    private static final String PLAYLIST_EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String PLAYLIST_ACTION_EXPAND = "com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.EXPAND";
    private static final String PLAYLIST_ACTION_LOAD = "com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.LOAD";
    private static final String PLAYLIST_ACTION_SAVE = "com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.action.SAVE";
    private static final String PLAYLIST_EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Shared by every instance. In onCreate it is asked only for the style of DEFAULT_THEME.
     */
    private static ActionBarStyler styler = new ActionBarStyler();
    private static final String DEFAULT_THEME = "classic";
    // Index of the app theme, looked up once.
    int themeIndex = -1;
    // The delivery mode selected in the preferences.
    private DeliveryMode playerType = DeliveryMode.STREAM;
    // Toast message we can reuse.
    private Toast toast = null;
    // true while the activity is bound to the AudioService.
    boolean serviceBound = false;
    // true once we've asked to bind to the AudioService.
    private boolean bindRequested = false;
    // Is it possible to set ringtones on this device?
    private boolean ringtoneEnabled = false;
    // Is it possible to set notification sounds on this device?
    private boolean notificationEnabled = false;
    // Is it possible to set alarm sounds on this device?
    private boolean alarmEnabled = false;
    // Share an individual item?
    private boolean shareEnabled = true;
    // Share the current playing item in the action bar menu?
    private boolean shareMenuEnabled = false;
    boolean playRequested = false;
    // Reference to the connected AudioService.
    AudioService audioService;
    // Reference to the connected AudioCacheService.
    AudioCacheService audioCacheService;
    // Reference to the playlist we display and manage.
    Playlist playlist;
    boolean resumePending;
    // Handler for running tasks back in the UI thread.
    private final Handler handler = new Handler();
    // Tracks changes in screen rotation state.
    private int displayRotation = -1;
    // Service connection object for communicating with AudioService.
    private ServiceConnection audioConnection = new AudioServiceConnectionB(this);
    // Service connection object for communicating with AudioCacheService.
    private ServiceConnection cacheConnection = new Radio106892CacheServiceConnection(this);
    // Receives broadcasts from various components.
    private Radio106892$AudioServiceReceiver audioReceiver;
    private Radio106892$SetRingtoneReceiver ringtoneReceiver;
    private Radio106892$PlaylistManagerReceiver playlistReceiver;
    private TextView trackTitleView; // made non-local to avoid penalty for findViewById
    TextView timeCurrentView; // used to display the elapsed play time
    SeekBar seekBar; // made non-local to avoid penalty for findViewById
    private ImageView albumArtView; // made non-local to avoid penalty for findViewById
    /**
     * Looked up lazily by onCreate and updatePlayPauseButtons. Stays null if the inflated controls
     * lack the view, and every use checks for that.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    // Task for loading the playlist in the background.
    private android.os.AsyncTask<?, ?, ?> playlistLoadTask;
    CacheStore expandTask;
    // true while the activity is bound to the AudioCacheService.
    boolean ready;
    // Whether the track info dialog is showing.
    boolean showingTrackInfo;
    // The track we're getting info for.
    AudioItem currentItem;
    // Task for getting the track info.
    Cancelable trackLoadTask;
    // The last value checked by differsFromLastHtml().
    volatile String lastTrackHtml;
    // Set when playback should start once the playlist is shown.
    boolean needsRefresh;
    private static boolean enabled = true;
    /**
     * True from onRetainNonConfigurationInstance until the next onPause.
     */
    private boolean retainedConfig;
    /**
     * List scroll state read in onRestoreInstanceState. It is applied once in onResume and then
     * cleared.
     */
    private Parcelable listState;
    /**
     * Set when a spinner is requested before refreshItem exists, and applied by
     * onCreateOptionsMenu. Survives rotation under "StartProgressWhenActionReady".
     */
    private boolean progressPending;
    // The refresh action that shows the progress spinner.
    private MenuItem refreshItem;
    // Whether we need the "refresh" item in the ActionBar.
    private boolean needRefreshAction;

    /**
     * Decides whether onStop saves the playlist and whether onRestart reloads or re-expands it.
     */
    private boolean playlistExpandable;
    /**
     * Added to list positions to get playlist indexes in the click and context menu handlers.
     */
    private int listOffset;
    /**
     * Scroll offset of the track info dialog. It is saved only while that dialog is showing and
     * restored through Radio106892ScrollRestoreRunnable.
     */
    int scrollY;
    // Text values for the track information dialog.
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoTitle;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    private View trackInfoView;  // The view displayed in the track info dialog.
    /**
     * Last text given to setTrackTitle. It is kept even when no title view exists, so
     * onSaveInstanceState can still save it.
     */
    String statusText;
    RepeatingTask progressController = new RepeatingTask(new Radio106892BlinkRunnable(this));
    Runnable timeTicker = new Radio106892ProgressUpdateRunnable(this);


    /**
     * Builds share text for one item as "Title (artist, album, year)", using only the non-empty
     * parts, then adds a space and the URI when the item allows sharing it. Example: title "Song",
     * artist "A", no album, year "1999" gives "Song (A, 1999)". Without a title the URI alone is
     * used. A null item, or one with no title and no URI, gives an empty argument. The result is
     * always wrapped in R.string.listening_to.
     */
    private String describeItem(AudioItem item) {
        String trackInfo = "";
        if (item != null) {
            String title = item.getTitle();
            if (title != null && title.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String genre = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasGenre = genre != null && genre.length() > 0;
                // Parentheses are added only when at least one of artist, album or year is
                // non-empty, so a lone title stays bare.
                if (hasArtist || hasAlbum || hasGenre) {
                    StringBuilder b = new StringBuilder();
                    b.append(title);
                    b.append(" (");
                    if (hasArtist) {
                        b.append(artist);
                        if (hasAlbum) {
                            b.append(", ").append(album);
                        }
                        if (hasGenre) {
                            b.append(", ").append(genre);
                        }
                    } else if (hasAlbum) {
                        b.append(album);
                        if (hasGenre) {
                            b.append(", ").append(genre);
                        }
                    } else if (hasGenre) {
                        b.append(genre);
                    }
                    b.append(")");
                    title = b.toString();
                }
                // The URI goes after any parentheses. The title is non-empty in this branch, so a
                // space always separates them.
                if (item.shareIncludesUri()) {
                    StringBuilder b = new StringBuilder(title);
                    if (b.length() > 0) {
                        b.append(" ");
                    }
                    b.append(item.getUri());
                    title = b.toString();
                }
                trackInfo = title;
            } else {
                // Use the URI when we don't have a title
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    trackInfo = item.getUri();
                }
            }
        }
        return getString(R.string.listening_to, trackInfo);
    }

    /**
     * Checks run in this order, each ending with a toast on failure: external storage mounted,
     * playlist present, index valid, item not a stream, and telephony present for TYPE_RINGTONE.
     * Only then does SetRingtoneService get the item, the folder and the type.
     */
    private void setRingtone(int index, int type) {
        // If the external storage isn't mounted, we can't set a ringtone.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel
                    (type)), Toast.LENGTH_LONG).show();
            return;
        }
        // If we have a playlist and the user selected an item in it, hand it to SetRingtoneService.
        if (playlist != null) {
            AudioItem item =
                    playlist.isValidIndex(index)
                            ? playlist.getItem(index)
                            : null;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel
                            (type)), Toast.LENGTH_LONG).show();
                    return;
                }
                // Notification and alarm sounds are still allowed without telephony. Only
                // TYPE_RINGTONE is refused.
                if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast
                            .LENGTH_LONG).show();
                } else {
                    // Make an intent to send to SetRingtoneService
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                    intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
                    startService(intent);
                }
            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast
                        .LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the stored playlist. The result arrives as a
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast, and maxAgeMillis is passed on unchanged.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent(PLAYLIST_ACTION_LOAD, null, this, Radio106892_PlaylistManager.class);
        intent.putExtra(PLAYLIST_EXTRA_FILENAME, PLAYLIST_FILENAME);
        intent.putExtra(PLAYLIST_EXTRA_MAX_AGE_MILLISECS, maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps its playlist, so the list
     * keeps a single adapter. A null listView does nothing.
     */
    void updateListView(ListView listView) {
        if (listView != null) {
            // Set up the list adapter for the active playlist.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106892));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Restore the previous scroll position and selection.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            // Restores the position written by savePlaylistState; the defaults are row 0 at offset
            // 0. These are activity-private preferences, separate from the "AudioActivity" file
            // that holds the shuffle and repeat modes.
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // If a refresh is pending, start playback when the service isn't playing our playlist.
            if (needsRefresh && playlist != null && audioService != null) {
                // Track 0 starts only when the service has no player, or has one playing some
                // other playlist. needsRefresh is cleared whether or not anything starts, but only
                // when a playlist and a bound service are both present.
                boolean track = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() || audioService.isPaused() && !track) {
                    // Play the first track.
                    playTrack(0);
                }
                // Turn off the list refresh flag.
                needsRefresh = false;
            }
        }
    }

    /**
     * Clears the pending track info request and posts the result to the UI thread.
     */
    void resetTrackInfo(AudioItem item, TrackMetadata metadata) {
        // The request fields are cleared at once, while the result is posted to handler. This
        // keeps the dialog update on the UI thread whichever thread calls this.
        trackLoadTask = null;
        currentItem = null;
        if (handler != null) {
            handler.post(new Radio106892PlayTrackRunnable(this, item, metadata));
        }
    }

    /**
     * Fills the track info dialog texts from an item and its stream metadata.
     */
    static void applyTrackMetadata(Radio106892 activity, AudioItem item, TrackMetadata metadata) {
        // Null metadata or TrackMetadata.empty() leaves only the item's title and description.
        // Otherwise the song title is added after a blank line, and the status, listener counts
        // and bitrate fill the Shoutcast text. Artist, album and year are always reset to empty,
        // so their dialog sections are hidden after any lookup.
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                activity.trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // A status of 0 is shown as offline; any other value is shown as online.
            activity.trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? activity.getString(R.string.metadata_status_online)
                            : activity.getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(activity.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners()))).append(separator)
                    .append(activity.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners()))).append(separator)
                    .append(activity.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners()))).append(separator)
                    .append(activity.getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate()))).toString();
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
    }

    /**
     * Synchronizes the player's playlist with the given playlist if necessary.
     */
    static void syncPlayerPlaylist(Radio106892 activity, Playlist p) {
        // Does nothing without a bound service or with a null p. If the service holds a playlist
        // that neither matches ours nor is the same as p, it returns without touching the service.
        // Otherwise p takes the service's current track and playback state and is handed to the
        // service.
        if (activity.audioService != null && p != null) {
            Playlist pl = activity.audioService.getPlaylist();
            if (pl != null) {
                Playlist.checkState();
                if (!pl.equals(activity.playlist)) {
                    if (!pl.isSamePlaylist(p)) {
                        return;
                    }
                    // If the player's current track isn't at its index in the new playlist,
                    // find the index of the same item or URI.
                    int index = pl.getCurrentIndex();
                    // The player's index is reused in p only while the item at that index is still
                    // the service's current item. Otherwise p is searched by item, then by URI. A
                    // result of -1, or any index that is out of range, leaves p's current index
                    // unchanged.
                    if (index == -1 || !AudioItem.isSame(pl.getItem(index), activity.audioService.getCurrentItem())) {
                        AudioItem item = activity.audioService.getCurrentItem();
                        index = item != null ? p.indexOf(item) : -1;
                        if (index == -1 && item != null) {
                            index = p.indexOfUri(item.getUri());
                        }
                    }
                    // If we found the track, make it the current track.
                    if (p.isValidIndex(index)) {
                        p.setCurrentIndex(index);
                    }
                }
                p.setPlaybackState(activity.audioService.getPlaybackState());
            }
            // Also reached when the service has no playlist. In that case p is adopted with no
            // index or state copied from the service.
            activity.audioService.setPlaylist(p);
            activity.audioService.notifyPlaylistChanged();
        }
    }

    /**
     * Applies the mode to our playlist and to the service's playlist, then stores the enum name
     * under "PLAYLIST_MODE". commit writes synchronously on the calling thread. A null or empty
     * message skips the toast, and the options menu passes null.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist pl = audioService != null ? audioService.getPlaylist() : null;
        if (pl != null) {
            pl.setPlaylistMode(mode);
        }
        // If we can save the playlist mode preference, do so.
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

    /**
     * Same pattern as setPlaylistMode, storing the enum name under "REPEAT_MODE" in the same
     * preferences file.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        // If we can save the repeat mode preference, do so.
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

    /**
     * Pause is shown only when playing is true and the service is playing our playlist; in every
     * other case play is shown. Each button is looked up on first use and skipped if absent.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean playPlaylist = playing && isPlayingPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks whether the cache service holds a downloaded file for the given URI.
     */
    static boolean isCached(Radio106892 activity, String uri) {
        // True only with a bound cache service, a non-empty URI, and an existing file at the path
        // the service reports for that URI.
        return activity.audioCacheService != null && uri != null && uri.length() > 0
                && new File(activity.audioCacheService.getPathFor(uri)).exists();
    }

    /**
     * Checks a value against the last one recorded.
     *
     * @param html value to be examined
     * @return <code>true</code> if the value isn't null and differs from the last one recorded
     */
    boolean differsFromLastHtml(String html) {
        // A null value never counts as different, so a null stream URI never starts a Shoutcast
        // query in onPrepareDialog.
        return html != null && !html.equals(lastTrackHtml);
    }

    /**
     * The order is: move the playlist's current index, take the track from the adapter, give the
     * service our playlist, turn auto-resume off, then send a play intent carrying the index.
     * Nothing is sent when the adapter returns no track or the service is unbound.
     */
    void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem track = (AudioItem) getListAdapter().getItem(index);
        if (track != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.notifyPlaylistChanged();
            audioService.setAutoResume(false);

            // We create our own intent for the AudioService.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);

            startService(intent);
            // Forget the title view so it is looked up again.
            trackTitleView = null;

            // If the audio service isn't bound, bind to it now.  If it's already bound,
            // explicitly refresh the display.
            if (!serviceBound) {
                // The play intent is reused for binding, so an unbound service is both started and
                // bound. bindRequested stops onStart from binding a second time.
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateNowPlaying();
            }
        }
    }

    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queueing
     * behind it. Null or empty text shows nothing.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Returns a human-readable label describing the target of a ringtone.
     *
     * @param ringtoneType RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION or
     *                     RingtoneManager.TYPE_ALARM
     * @return a String
     */
    private String getTypeLabel(int ringtoneType) {
        // Any type other than the three RingtoneManager constants throws IllegalArgumentException.
        // The context menu passes only those three.
        String label;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }

    /**
     * Lazy view lookup. If the view is missing, the text is dropped.
     */
    void setTimeText(String string) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(string);
        }
    }

    /**
     * statusText is set before the view lookup, so the text is kept even without a view.
     * updateNowPlaying calls this only while trackTitleView is null.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * The built playlist goes to the manager through its static setter, and the intent carries
     * only resource array ids. SAVE_AFTER_EXPANDING is set to true, and the PLAYLIST_EXPANDED
     * handler does not call savePlaylist itself.
     */
    final void expandPlaylist() {
        // Create an intent to be sent to the Playlist manager service.
        Intent intent = new Intent(PLAYLIST_ACTION_EXPAND, null, getApplicationContext(), Radio106892_PlaylistManager.class);
        // Build a playlist that expands automatically.
        Playlist p = new PlaylistBuilder(this)
                .setId(TRACKS_FILENAME)
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if (p != null) {
            // The PLAYLIST_EXPANDED handler later reads the result back from here with
            // getCurrentPlaylist.
            Radio106892_PlaylistManager.setCurrentPlaylist(p);

            // Pass the track resources to the manager service.
            intent.putExtra(PLAYLIST_EXTRA_FILES_ID, R.array.Radio106892_track_files);
            intent.putExtra(PLAYLIST_EXTRA_TITLES_ID, R.array.Radio106892_track_titles);
            intent.putExtra(PLAYLIST_EXTRA_DESCRIPTIONS_ID, R.array.Radio106892_track_descriptions);
            intent.putExtra(PLAYLIST_EXTRA_TRACK_TYPES_ID, R.array.Radio106892_track_types);
            intent.putExtra(PLAYLIST_EXTRA_FILENAME, PLAYLIST_FILENAME);
            intent.putExtra(PLAYLIST_EXTRA_SAVE_AFTER_EXPANDING, true);
            startService(intent);
            // The spinner stays until hideProgress runs: on PLAYLIST_EXPANDED, on an
            // ERROR_EXPANDING status, or in onStop.
            showProgress();
        } else {
            // When the builder returns null, no intent is sent and no spinner appears; the list is
            // redrawn with the current playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // Show the tracks we have.
            updateListView(getListView());
        }
    }

    final PlaylistMode getPlaylistMode() {
        PlaylistMode shuffleType = null;
        if (shuffleType == null) {
            if (playlist != null) {
                shuffleType = playlist.getPlaylistMode();
            } else if (audioService != null) {
                shuffleType = audioService.getPlaylistMode();
            } else {
                shuffleType = PlaylistMode.SEQUENTIAL;
            }
        }
        return shuffleType;
    }

    /**
     * Saves the current position in the playlist, the top item in the list, the playerState mode
     * (playing, paused, stopped) and current track.
     */
    private void savePlaylistState() {
        // Records the first visible row and its pixel offset. A row scrolled 12 px above the list
        // top saves listTop -12, so updateListView restores the exact position. An empty list
        // saves offset 0. Playback state and current index are written only when a playlist
        // exists.
        int readIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", readIndex);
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
     * True only when the service is bound and its playlist is the same as ours. Broadcast handling
     * and most UI updates are gated on this.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Starts the blinking progress indicator and shows the time view.
     */
    static void startBlinking(Radio106892 activity) {
        // Needs both the controller and the time view. Until setTimeText has looked up the time
        // view, nothing starts.
        if ((activity.progressController != null) && (activity.timeCurrentView != null)) {
            activity.progressController.start();
            activity.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE counts as no
     * phone.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (tm == null || !(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE));
    }

    /**
     * @return an {@link Intent} to be used in social sharing.
     */
    private Intent createShareIntent() {
        // The text comes from the first source that yields one. First, the service's now-playing
        // text (unless it equals R.string.no_track), plus a shareable URI. Next, the playlist's
        // current item. Last, the app title. While the service has a track, the playlist is never
        // consulted, even if that text is empty.
        String trackInfo = "";
        // If we have an audioService, ask for the current track info
        if (audioService != null && audioService.hasCurrentTrack()) {
            // Use the now playing text as our possible trackInfo
            String audioTrackInfo = audioService.getNowPlayingText();
            if (audioTrackInfo != null && audioTrackInfo.length() > 0 && !audioTrackInfo.equals
                    (getString(R.string.no_track))) {
                trackInfo = getString(R.string.listening_to, audioTrackInfo);
            }
            // Append the URI of the current track if it should be shared
            AudioItem currentTrack = audioService.getCurrentItem();
            if (currentTrack != null && currentTrack.shareIncludesUri()) {
                StringBuilder b = new StringBuilder(trackInfo);
                if (b.length() > 0) {
                    b.append(" ");
                }
                b.append(currentTrack.getUri());
                trackInfo = b.toString();
            }
            // If we don't have a current track but we do have a playlist,
            // describe the selected track.
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            trackInfo = describeItem(playlist.getCurrentItem());
        }
        // If we still don't have any track info, describe the app.
        if (trackInfo.length() == 0) {
            trackInfo = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeIndex));
        }
        // Create a send action with our track info.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, trackInfo);
        return intent;
    }

    /**
     * Shows the progress spinner in the refresh action, or defers it until the action exists.
     */
    private void showProgress() {
        // progressPending is cleared only when the spinner is actually shown.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            // No refreshItem yet. Turn on progress when it arrives.
            progressPending = true;
        }
    }

    /**
     * Resets the seek bar and the elapsed time.
     */
    static void resetProgress(Radio106892 activity) {
        // The seek bar is looked up lazily. The time text is reset even when there is no seek bar.
        if (activity.seekBar == null) {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
        }
        activity.setTimeText("0:00");
    }

    /**
     * Also drops a pending request, so a spinner asked for before the menu existed is never shown
     * later.
     */
    final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Runs only while the service is playing our playlist. The title is fetched only while
     * trackTitleView is null, which playTrack and onStop arrange by clearing it. An elapsed time
     * of -1 shows "0:00".
     */
    final void updateNowPlaying() {
        if (audioService != null && isPlayingPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                // If we don't have a track title to display, ask the audio service
                // for one.
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int elapsedTime = audioService.getPosition();
                if (elapsedTime != -1) {
                    setTimeText(TimeFormatter.formatTime(elapsedTime));
                } else {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying() && timeCurrentView != null) {
                    // Update the time view again in a second.
                    timeCurrentView.postDelayed(timeTicker, 1000);
                }
            } else {
                setTimeText("0:00");
            }
            // Update the state of our play/pause buttons.
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * The manager reads the playlist from its static slot, so the slot is filled before the save
     * intent is sent.
     */
    final void savePlaylist() {
        Intent intent = new Intent(PLAYLIST_ACTION_SAVE, null, this, Radio106892_PlaylistManager.class);
        intent.putExtra(PLAYLIST_EXTRA_FILENAME, PLAYLIST_FILENAME);
        Radio106892_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Stops the blinking progress indicator.
     */
    static void stopBlinking(Radio106892 activity) {
        if (activity.progressController != null) {
            activity.progressController.stop();
        }
        // The time view is left visible, whichever phase the blink stopped in.
        if (activity.timeCurrentView != null) {
            activity.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read and discarded by the connection and the time updater: this screen always has its seek
     * bar.
     */
    static boolean checkSession() {
        return true;
    }

    /**
     * The auto-resume flag the connection hands the service: false, so a track the user picked is
     * never resumed on its own.
     */
    static boolean getPlaylistName() {
        return false;
    }

    @Override
    protected void onActivityResult(int request, int code, Intent intent) {
        super.onActivityResult(request, code, intent);
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper runs before the default back handling.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.play:
                    if (audioService != null) {
                        audioService.setPlaylist(playlist);
                        audioService.notifyPlaylistChanged();
                        // We create our own intent for the AudioService.
                        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                        // Without a playlist, the index defaults to 0.
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX",
                                playlist != null ? playlist.getCurrentIndex() : 0);
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                        startService(intent);
                    }
                    break;

                case R.id.pause:
                    if (audioService != null) {
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;

                case R.id.stop:
                    if (audioService != null) {
                        startService(new Intent(audioService.getStopAction(), null, this, audioService
                                .getClass()));
                    }
                    break;
                // When the service isn't playing our playlist, prev and next only move our
                // playlist's current index and redraw the list; nothing plays.
                case R.id.prev:
                    if (isPlayingPlaylist()) {
                        startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                    } else {
                        if (playlist != null) {
                            playlist.previous();
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                case R.id.next:
                    if (isPlayingPlaylist()) {
                        startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass
                                ()));
                    } else {
                        if (playlist != null) {
                            playlist.next(AdvanceReason.MANUAL);
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;


                case R.id.indicator_shuffle_box:
                    // If we're playing in order, turn shuffle on
                    if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                        setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                    } else {  // ...otherwise turn it off
                        setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    }
                    break;

                case R.id.indicator_repeat_box:
                    RepeatMode mode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE)
                            .getString("REPEAT_MODE", RepeatMode.OFF.name()));
                    switch (mode) {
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
                    break;
            }
        }
    }

    /**
     * Context items carry the raw list position as their id, and listOffset is added back here to
     * get the playlist index. An id of -1 goes to the superclass. Groups not listed return the
     * superclass result directly.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int group = item.getItemId();
        if (group != -1) {
            group = listOffset + group;
            switch (item.getGroupId()) {
                // Cases 1 to 3 report the item as handled even when the matching option is
                // disabled.
                case 1: // set as ringtone
                    if (ringtoneEnabled) {
                        setRingtone(group, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;

                case 2: // set as notification sound
                    if (notificationEnabled) {
                        setRingtone(group, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;

                case 3: // set as alarm sound
                    if (alarmEnabled) {
                        setRingtone(group, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;

                case 4: // share
                    Intent intent = null;
                    // An intent is built only when sharing is enabled and the item exists.
                    // Otherwise nothing starts, but the item still counts as handled.
                    if (shareEnabled) {
                        if (playlist != null) {
                            AudioItem item1 = playlist.getItem(group);
                            if (item1 != null) {
                                String trackInfo = describeItem(item1);
                                if (trackInfo.length() == 0) {
                                    trackInfo = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeIndex));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, trackInfo);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    handled = true;
                    break;

                case 6: // track info
                    if (playlist != null) {
                        // Store the item and get the track info.
                        AudioItem item1 = playlist.getItem(group);
                        if (item1 != null) {
                            item1.getTrackType().isLiveStream();
                            // currentItem must be set before showDialog(3), because
                            // onPrepareDialog reads it to choose the lookup.
                            currentItem = item1;
                            showDialog(3);
                        }
                    }
                    handled = true;
                    break;

                // Streams are never downloaded. A bound cache service is called directly;
                // otherwise an intent starts AudioCacheService. Case 11 asks for autoplay and case
                // 12 does not.
                case 11: // download and play
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(group);
                        if (item1 != null && item1.isDownloadable()) {
                            if (!item1.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(item1.getUri(), false, true);
                                } else {
                                    // Ask the cache service to download the item.
                                    Intent intent1 = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent1.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item1.getUri());
                                    intent1.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                                    startService(intent1);
                                }
                            }
                        }
                    }
                    handled = true;
                    break;

                case 12: // download
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(group);
                        if (item1 != null && item1.isDownloadable()) {
                            if (!item1.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(item1.getUri(), false, false);
                                } else {
                                    // Ask the cache service to download the item.
                                    Intent intent1 = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    intent1.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item1.getUri());
                                    intent1.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                                    startService(intent1);
                                }
                            }
                        }
                    }
                    handled = true;
                    break;

                // Cancelling needs the bound cache service; there is no intent fallback.
                case 13: // cancel download
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem item1 = playlist.getItem(group);
                            if (item1 != null) {
                                audioCacheService.cancelDownload(item1.getUri());
                            }
                        }
                    }
                    handled = true;
                    break;

                case 19: // delete
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(group);
                        if (item1 != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(item1.getUri());
                            } else {
                                // Ask the cache service to delete the item.
                                Intent intent1 = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent1.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item1.getUri());
                                startService(intent1);
                            }
                        }
                    }
                    handled = true;
                    break;

                // If the item is the service's current track in our playlist, the player is
                // released before the item's cache status is set to 0. Otherwise only the status
                // changes, and only with a bound cache service. The list is redrawn only when
                // something changed.
                case 18: // reset cache status
                    boolean changed = false;
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(group)) {
                            // Stop, clean up and release the current player
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            audioService.resetPosition();
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getItemUri(group), 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getItemUri(group), 0);
                            changed = true;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                // Both ids play the selected item's track.
                case 14: // play
                    playTrack(group);
                    handled = true;
                    break;
                case 15: // play
                    playTrack(group);
                    handled = true;
                    break;

                // Pause and stop act only on the service's current track of our playlist. Other
                // items are ignored but still reported as handled.
                case 16: // pause
                    handled = true;
                    if (audioService != null && playlist != null) {
                        boolean c = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(group);
                        if (c) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass
                                    ()));
                        }
                    }
                    break;

                case 17: // stop
                    handled = true;
                    if (audioService != null && playlist != null) {
                        boolean c = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(group);
                        if (c) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService
                                    .getClass()));
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Inflates the controls into the stub, wires the buttons, applies the theme and restores saved
     * state. It then loads, builds or waits for the playlist, depending on whether the manager is
     * busy and whether the track list is expandable.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the host's content view and configure the player controls.
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated controls keep the root id from their own layout.
            stub.setInflatedId(-1);
            View view = stub.inflate();
            if (view != null) {
                // Set the text color for the track title.
                TextView controlsTextView = (TextView) view.findViewById(R.id.track_title);
                if (controlsTextView != null) {
                    // ColorParser errors are swallowed, and the layout's default color stays.
                    try {
                        controlsTextView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default color.
                    }
                }
            } else {
                stub.setVisibility(View.GONE);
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

        if (themeIndex == -1) {
            themeIndex = ActivityHelper.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.applyActionBarStyle(actionBar, false, styler.getStyle(this, DEFAULT_THEME));
            ActivityHelper.applyActionBarTheme(this, actionBar, themeIndex);
        }

        ListView listView = getListView();

        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB value: alpha 0x7F (127 of 255, about half opacity) over dark gray 0x333333.
            frosting.setBackgroundColor(0x7F333333);
        }

        boolean trackInfoPending;
        // Get the persisted instance state.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            // The key must match the one written in onSaveInstanceState.
            lastTrackHtml = savedInstanceState.getString("LastBad7Html");

            currentItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A lookup that was in flight and an open dialog both count as pending track info.
            trackInfoPending = currentItem != null || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // Restores the title text; setTrackTitle also caches the title view.
                setTrackTitle(statusText);
            }

            // Did the user request a progress spinner before the Action Bar was created?
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");

            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }
        // By default, we don't need to refresh the list of tracks.
        needsRefresh = false;
        // If the playlist manager service isn't loading or expanding, load the playlist now.
        // Otherwise we'll receive a broadcast when it's done.
        if (!Radio106892_PlaylistManager.isLoadingOrExpanding(this)) {

            // Derived from the track types and files arrays. Only expandable playlists go through
            // the manager.
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio106892_track_types, R.array
                    .Radio106892_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Passes one day (86,400,000 ms) as the maximum age, or 0 while track info is
                // pending or showing. The playlist arrives later by broadcast.
                loadPlaylist(!showingTrackInfo && !trackInfoPending ? DateUtils.DAY_IN_MILLIS : 0);
            } else {
                // Load the non-expandable playlist on this thread.
                playlist = new PlaylistBuilder(this)
                        .setId(TRACKS_FILENAME)
                        .addTracks(
                                this,
                                R.array.Radio106892_track_files,
                                R.array.Radio106892_track_titles,
                                R.array.Radio106892_track_descriptions,
                                R.array.Radio106892_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                // Update the list view using the active playlist.
                updateListView(listView);
            }
        } else {
            // After rotation the saved flags are kept; only a fresh start recomputes them.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio106892_track_types, R.array
                        .Radio106892_track_files);
                needRefreshAction = playlistExpandable;
            }
            // The playlist manager service is running.  Is it expanding the list?
            if (Radio106892_PlaylistManager.isExpanding(this)) {
                // If refreshItem doesn't exist yet, this is deferred to onCreateOptionsMenu
                // through progressPending.
                showProgress();
            }
        }
        // Set the volume control stream type.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        LifecycleHelper.onActivityCreated(this, linearLayout);

        ScreenHelper.applyDefaults(this);
        // Get the current rotation
        WindowManager windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            // Read once here; stays -1 when no display is returned.
            displayRotation = display.getRotation();
        }
    }

    /**
     * Built only for a valid playlist index. Item ids are the raw list position and group ids pick
     * the action in onContextItemSelected, so the two methods must stay in step.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo
            menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string
                        .audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone option appears only with telephony, matching the check in setRingtone.
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0, R.string
                        .audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R
                        .string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string
                        .audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string
                        .audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog ids: 0 is the about dialog, 2 shows track info, and 3 is the progress dialog shown
     * while info is fetched. onPrepareDialog fills in dialog 2 and starts the lookup for dialog 3.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0: // about
                dialog = AboutDialog.createAboutDialog(this);
                break;

            case 2: // track info
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Radio106892TrackInfoOkListener(this))
                        .setOnCancelListener(new Radio106892TrackInfoCancelListener(this))
                        .create();
                break;

            case 3: // getting track info
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Radio106892TrackInfoProgressCancelListener(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Share is inflated first and removed unless enabled. The refresh item is kept only when
     * needRefreshAction is set, and a spinner requested earlier is applied now that the item
     * exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                ShareActionProvider shareActionProvider =
                        (ShareActionProvider) menuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();

        AudioService audioService1 = audioService;

        // If we are in the middle of getting track info, cancel the task.
        if (trackLoadTask != null) {
            trackLoadTask.cancel(true);
            trackLoadTask = null;
        }

        // Clear the current item we get track info for.
        currentItem = null;

        // Clear the reference to the AudioService to avoid memory leakage.
        audioService = null;
        // Clear some references.
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative indexes are ignored; otherwise the tapped row plays.
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;

            // Saving the list position first lets updateListView restore it after the expansion.
            case R.id.refresh:
                savePlaylistState();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;

            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;

            // Repeat changes count as handled only with a playlist. Without one, the item falls
            // through to ActivityHelper and then the superclass.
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
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }
        // Items not handled above go to ActivityHelper first, then to the superclass.
        if (!handled) {
            if (ActivityHelper.handleOptionsItemSelected(this, item)) {
                handled = true;
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * Saves the scroll position and playback state on every pause, so updateListView can restore
     * them.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();

        // Store the current playlist state in the preferences.
        savePlaylistState();

        retainedConfig = false;
    }

    /**
     * For id 2, each section (artist, album, year, Shoutcast, description), with its heading and
     * divider, is shown only when its text is non-empty. An empty title shows
     * R.string.track_has_no_title. For id 3, the lookup matching the item type is started.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // If we have a visible track info dialog,
            if (showingTrackInfo && trackInfoView != null) {
                // set the title
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
                        textView.setText(getString(R.string.track_has_no_title));
                    } else {
                        textView.setText(trackInfoTitle);
                    }
                }
                // view for the artist heading
                View view1 = trackInfoView.findViewById(R.id.artist_heading);
                // view for the artist dividing line
                View view2 = trackInfoView.findViewById(R.id.artist_line);
                // view for the artist text view itself
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                // If we have an artist,
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    // make sure all 3 views are visible
                    if (view1 != null) {
                        view1.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The track has no artist, so we're not showing it.
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                // view for the album heading
                view1 = trackInfoView.findViewById(R.id.album_heading);
                // view for the album dividing line
                view2 = trackInfoView.findViewById(R.id.album_line);
                // view for the album text view itself
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                // If we have an album,
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    // make sure all 3 views are visible
                    if (view1 != null) {
                        view1.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The track has no album, so we're not showing it.
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                // view for the year heading
                view1 = trackInfoView.findViewById(R.id.year_heading);
                // view for the year dividing line
                view2 = trackInfoView.findViewById(R.id.year_line);
                // view for the year text view itself
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                // If we have a year,
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    // make sure all 3 views are visible
                    if (view1 != null) {
                        view1.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The track has no year, so we're not showing it.
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                // view for the Shoutcast heading
                view1 = trackInfoView.findViewById(R.id.shoutcast_heading);
                // view for the Shoutcast dividing line
                view2 = trackInfoView.findViewById(R.id.shoutcast_line);
                // view for the Shoutcast text view itself
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                // If we have shoutcast info,
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    // make sure all 3 views are visible
                    if (view1 != null) {
                        view1.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The track has no shoutcast info, so we're not showing it.
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
                // view for the description heading
                view1 = trackInfoView.findViewById(R.id.description_heading);
                // view for the description dividing line
                view2 = trackInfoView.findViewById(R.id.description_line);
                // view for the description text view itself
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                // If we have a description,
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    // make sure all 3 views are visible
                    if (view1 != null) {
                        view1.setVisibility(View.VISIBLE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        // Get the scroller holding the dialog contents.
                        ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroller != null) {
                            // Post a scroll update once the description is set.
                            scroller.post(new Radio106892ScrollRestoreRunnable(this, scroller));
                        }
                    }
                } else {
                    // The track has no description, so we're not showing it.
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            AudioItem item = currentItem;
            // A null item posts Radio106892NoTrackInfoRunnable instead of starting a task.
            if (item == null) {
                // Nothing to get track info for.
                if (handler != null) {
                    handler.post(new Radio106892NoTrackInfoRunnable(this));
                }
            } else if (item.getTrackType().isLiveStream()) {
                // Only query the stream when it differs from the last one recorded.
                if (differsFromLastHtml(item.getUri())) {
                    currentItem = item;
                    // Kept in trackLoadTask so onDestroy can cancel it.
                    MetadataFetchTask task = new MetadataFetchTask(new Radio106892ShoutcastInfoCallback(this, item));
                    trackLoadTask = task;
                    task.execute(new String[]{item.getUri()});
                } else {
                    resetTrackInfo(item, TrackMetadata.empty());
                }
            } else {
                currentItem = item;
                Radio106892TrackInfoCallback metadataCallback = new Radio106892TrackInfoCallback(this, item);
                if (item.isAsset()) {
                    // Read the track info from the bundled asset.
                    MetadataExtractTask task = new MetadataExtractTask(metadataCallback);
                    trackLoadTask = task;
                    try {
                        // Get the URI of the current track.
                        String resource = item.getUri();
                        // Get the local folder.
                        String folder = playlist != null ? playlist.getFolder() : null;
                        // If there's a local folder, prepend it and a slash.
                        if (folder != null && !"".equals(folder)) {
                            // Example: folder "tracks" and URI "a.mp3" open the asset
                            // "tracks/a.mp3". A null or empty folder uses the URI alone.
                            resource = folder + "/" + resource;
                        }
                        // openFd throws IOException for a missing asset, which the catch below
                        // turns into a posted error.
                        task.execute(new AssetFileDescriptor[]{getAssets().openFd(resource)});

                    } catch (IOException e) {
                        // The request is cleared before the error is posted, so a later lookup
                        // starts fresh.
                        e.printStackTrace();

                        // Clear out the task and current item reference.
                        trackLoadTask = null;
                        currentItem = null;
                        // Report that we couldn't get the track info.
                        if (handler != null) {
                            handler.post(new Radio106892TrackInfoErrorRunnable(this, item));
                        }
                    }
                } else {
                    // Items that are neither assets nor streams are read from their URI by
                    // MetadataTask.
                    MetadataTask task = new MetadataTask(metadataCallback);
                    trackLoadTask = task;
                    task.execute(new String[]{item.getUri()});
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists are refreshed. An EXPANDED status re-expands, and SAVED reloads
     * with a one-day maximum age; any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            PlaylistStatus status = Radio106892_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * The list state is applied here, after onCreate has set up the list, and cleared so it
     * applies only once.
     */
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
     * The flag set here is cleared again in onPause.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainedConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Every key written here is read back in onCreate or onRestoreInstanceState, so the names must
     * match. The scroll offset is written only while the track info dialog is showing; otherwise
     * onCreate falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        // Save the track we're getting track info for.
        if (currentItem != null) {
            // Written only while a lookup is in progress. onCreate treats its presence as pending
            // track info.
            outState.putParcelable("GettingTrackInfo", currentItem);
        }
        outState.putString("LastBad7Html", lastTrackHtml);
        // If we're showing the track info dialog,
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            // Save the current scroll position.
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                scrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", scrollY);
            }
        }
        // Save the current track info.
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds at most once, registers each receiver once (tracked by its null field), then refreshes
     * the UI. updateNowPlaying does nothing until the service connects and is playing our
     * playlist.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LifecycleHelper.onActivityStarted(this);

        // Reapply the action bar theme.
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeIndex);

        // Get the user's selected delivery mode.
        playerType = PodcastPreferences.getDeliveryMode(this);

        // bindRequested prevents a second bind while a connection is pending. Both flags are reset
        // only in onStop, after an unbind.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent =
                    new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // Register to receive events from AudioService.

        if (audioReceiver == null) {
            IntentFilter i = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            i.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            i.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            i.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            i.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio106892$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, i);
            }
        }
        // Register to receive events from SetRingtoneService.
        if (ringtoneReceiver == null) {
            IntentFilter i = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            i.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio106892$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, i);
            }
        }
        // Register to receive events from PlaylistManager.
        if (playlistReceiver == null) {
            IntentFilter i = new IntentFilter("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_LOADED");
            i.addAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            i.addAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_SAVED");
            i.addAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            i.addAction("com.mivorio.dev260045.app480538.Radio106892.PlaylistManager.broadcast.ERROR");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio106892$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, i);
            }
        }

        // Update the UI with information from AudioService
        updateNowPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Save an expandable playlist unless the manager is already saving or expanding it.
        if (playlistExpandable && !Radio106892_PlaylistManager.isSavingOrExpanding(this)) {
            // Skipped while the manager is already saving or expanding.
            savePlaylist();
        }

        // Cancel the playlist load if it isn't finished when the activity is stopped.
        if (playlistLoadTask != null) {
            playlistLoadTask.cancel(true);
            playlistLoadTask = null;
        }

        // Unbind from the AudioService.
        if (serviceBound || bindRequested) {
            // Guarded by the two flags, since unbindService throws IllegalArgumentException for a
            // connection that isn't bound.
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }

        // Unregister receivers.
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Clear some references.
        trackTitleView = null;
        // View references are cleared so the next start looks them up again and updateNowPlaying
        // fetches the title again.
        seekBar = null;

        // Drops any spinner as well as a pending spinner request.
        hideProgress();

        LifecycleHelper.onActivityStopped(this);
    }


    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }
}
