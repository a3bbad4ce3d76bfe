/*
 * Runs the radio playlist screen: a track list plus play, pause and stop controls that drive a
 * separately running audio service. The playlist is either built straight from resource arrays or,
 * when expandable, loaded, expanded and saved through a playlist manager service whose answers
 * arrive as broadcasts to the receiver classes. onStart binds the audio service and registers
 * three receivers, and onStop saves the playlist and undoes both, so the screen only follows
 * playback while it is visible. State such as playlist, audioService, seekBar and statusText is
 * package-private so the receivers and helper runnables can read and change it directly. Track
 * info is fetched by background tasks started from a progress dialog and then shown in a second
 * dialog.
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

/**
 * A list activity which shows a radio playlist and controls its playback
 * through the {@link AudioService}.
 */
public class Radio106922 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Flags for the context menu actions. The three sound options start off and sharing starts on;
     * the same flags decide both whether onCreateContextMenu adds an entry and whether
     * onContextItemSelected acts on it.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share action from the menu.
     */
    private boolean shareMenuEnabled = false;

    boolean pendingRefresh = false;
    /**
     * Created with the activity, so track info results and error toasts posted through it run on
     * the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Stays -1 until onCreate reads the display's current rotation.
     */
    private int displayRotation = -1;
    private static ActionBarStyler themeHelper = new ActionBarStyler();
    /**
     * -1 means not yet resolved; onCreate then asks ActivityHelper for this activity's index,
     * which also selects the action bar theme and the share fallback title.
     */
    int themeId = -1;

    /**
     * File name the playlist manager is asked to load from and save to.
     */
    private static final String PLAYLIST_FILENAME = "Radio106922_playlist.json";

    /**
     * Preference keys for the first visible row and its pixel offset, written by savePosition and
     * read by refreshList.
     */
    private static final String LIST_INDEX = "listIndex";
    private static final String LIST_TOP = "listTop";
    /**
     * Bundle key for the list view's own saved state, written in onSaveInstanceState and read in
     * onRestoreInstanceState.
     */
    private static final String LIST_STATE = "listState";

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    private final static int ABOUT_DIALOG = 0;

    private final static int TRACK_INFO_DIALOG = 2;
    private final static int PROGRESS_DIALOG   = 3;

    // Context menu group ids
    private final static int GROUP_ID_RINGTONE = 1;
    /**
     * The group id of a context menu item picks the action in onContextItemSelected, while the
     * item id carries the list row position.
     */
    private final static int GROUP_ID_NOTIFICATION_SOUND = 2;
    private final static int GROUP_ID_ALARM_SOUND = 3;
    private final static int GROUP_ID_SHARE_THIS_TRACK = 4;
    private final static int GROUP_ID_TRACK_INFO = 6;
    private final static int GROUP_ID_DOWNLOAD_THIS_TRACK = 11;
    private final static int GROUP_ID_KEEP_OFFLINE = 12;
    private final static int GROUP_ID_CANCEL_DOWNLOAD = 13;
    private final static int GROUP_ID_PLAY_THIS_TRACK = 14;
    private final static int GROUP_ID_PLAY_THIS_TRACK_FROM_CACHE = 15;
    private final static int GROUP_ID_PAUSE_THIS_TRACK = 16;
    private final static int GROUP_ID_STOP_THIS_TRACK = 17;
    private final static int GROUP_ID_RESET_THIS_TRACK = 18;
    private final static int GROUP_ID_DELETE_THIS_TRACK = 19;

    private static boolean enabled = true;

    /**
     * Bundle keys for the track info dialog and fetch state, saved in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String GETTING_TRACK_INFO = "GettingTrackInfo";
    private static final String LAST_BAD7_HTML = "LastBad7Html";

    /**
     * Starts as STREAM and is refreshed from the podcast preferences in each onStart.
     */
    private DeliveryMode playerType = DeliveryMode.STREAM;
    /**
     * Bundle keys for the title text, refresh action state and expandability, restored in
     * onCreate.
     */
    private static final String STATUS_TEXT = "StatusText";
    private static final String NEED_REFRESH_ACTION = "NeedRefreshAction";
    private static final String START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
    private static final String PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";

    /**
     * Reused by showToast, so a new message replaces the text of the toast already showing.
     */
    private Toast toast = null;

    /**
     * Builds the "listening to" text for an audio item: its title followed by
     * artist, album and year in parentheses, plus the URI if the item shows
     * it. Without a title, the URI alone is used.
     * @param item The item to describe
     * @return The formatted "listening to" text
     */
    private String describeItem(AudioItem item) {
        String text = "";

        String title = null;
        String artist = null;
        String album = null;
        String year = null;

        // Extract useful info
        if (item != null) {
            title = item.getTitle();
            if (title != null && title.length() > 0) {
                artist = item.getArtist();
                album = item.getAlbum();
                year = item.getYear();

                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);

                // Build descriptive string: title (artist, album, year)
                StringBuilder sb = new StringBuilder(title);
                // Example: title "Song", artist "A", no album and year "1999" give "Song (A,
                // 1999)"; with none of the three, no parentheses are added at all.
                if (hasArtist || hasAlbum || hasYear) {
                    sb.append(" (");
                    if (hasArtist) {
                        sb.append(artist);
                        if (hasAlbum) {
                            sb.append(", ").append(album);
                        }
                        if (hasYear) {
                            sb.append(", ").append(year);
                        }
                    } else if (hasAlbum) {
                        sb.append(album);
                        if (hasYear) {
                            sb.append(", ").append(year);
                        }
                    } else if (hasYear) {
                        sb.append(year);
                    }
                    sb.append(')');
                }
                // The URI is appended after a space, so "Song (A)" becomes "Song (A) " followed by
                // the item's URI.
                if (item.shareIncludesUri()) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(item.getUri());
                }
                text = sb.toString();
            } else {
                // Without a title only a non-empty URI is used; with neither, the text stays
                // empty.
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    text = item.getUri();
                }
            }
        }

        // Even an empty text is passed through the listening_to format string, so callers receive
        // the formatted result rather than the bare text.
        return getString(R.string.listening_to, text);
    }

    /**
     * Content view of the track info dialog, kept so onPrepareDialog can fill it and
     * onSaveInstanceState can read its scroll offset.
     */
    private View trackInfoView;

    /**
     * Scroll position in the track info dialog.
     */
    int trackInfoScrollY;

    /**
     * Fields shown in the track info dialog.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoShoutcast;

    String trackInfoDescription;

    /**
     * The item whose track info is being fetched, or null when no fetch is
     * in progress.
     */
    AudioItem pendingTrackItem;

    /**
     * Task which reads track metadata from a stream or a local file.
     */
    Cancelable infoTask;

    /**
     * URI of the last stream whose metadata was fetched.
     */
    volatile String lastTrackHtml;

    /**
     * True when the playlist is managed by the playlist manager (loaded, expanded, saved) rather
     * than built directly from resources; saved across recreation and checked by onStop and
     * onRestart.
     */
    private boolean playlistExpandable;

    /**
     * Set in <code>onRetainNonConfigurationInstance()</code> while the
     * configuration is changing, cleared in <code>onPause()</code>.
     */
    private boolean configChanging;

    /**
     * Start playback once the list has been refreshed.
     */
    boolean pendingSync;

    /**
     * Null before the audio service connects and after onDestroy clears it; most controls do
     * nothing while it is null.
     */
    AudioService audioService;

    /**
     * When null, download and delete requests are sent to the cache service as intents instead of
     * direct calls.
     */
    AudioCacheService audioCacheService;

    boolean cacheBound;

    private Radio106922$AudioServiceReceiver audioReceiver;

    private Radio106922$SetRingtoneReceiver ringtoneReceiver;

    private Radio106922$PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Cancelled and cleared in onStop.
     */
    private Radio106922CacheSyncTask cacheSyncTask;

    /**
     * Task which blinks the current time while playback is paused.
     */
    RepeatingTask refreshTimer = new RepeatingTask(new Radio106922BlinkTask(this));

    /**
     * Offset added to list positions to get playlist indices.
     */
    private int listOffset;

    /**
     * Saved state of the list control.
     */
    private Parcelable listState;

    /**
     * Last text given to setTrackTitle; saved and restored with the instance state and compared
     * with the no-track string by the audio receiver.
     */
    String statusText;

    /**
     * bound and binding together stop onStart from binding twice; binding is set as soon as a bind
     * is requested, so onStop also unbinds a connection that is still pending.
     */
    boolean bound = false;

    private boolean binding = false;

    /**
     * The playlist shown in the list; replaced by the playlist receiver when a load or expansion
     * arrives.
     */
    Playlist playlist;

    CacheStore backgroundTask;

    /**
     * Whether the track info dialog is showing; onPrepareDialog fills the dialog only while it is
     * true.
     */
    boolean showingTrackInfo;

    /**
     * Looked up lazily and set to null in onStop, so users check for null or look it up again.
     */
    SeekBar seekBar;

    TextView timeCurrentView;

    /**
     * Cached title view. playTrack and onStop set it to null so it is found again, and
     * syncPlaybackUi writes the service's title only while it is null.
     */
    private TextView trackTitleView;

    private ImageView artworkView;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * Set when refresh progress is requested before the menu's refresh item exists;
     * onCreateOptionsMenu then shows the progress once it finds the item.
     */
    private boolean progressPending;
    /**
     * Whether the options menu keeps its refresh item.
     */
    private boolean needRefreshAction;
    private MenuItem refreshItem;

    /**
     * Connections used for binding the audio and cache services; audioConnection is also passed to
     * unbindService in onStop.
     */
    private ServiceConnection audioConnection = new Radio106922AudioServiceConnection(this);
    private ServiceConnection cacheConnection = new Radio106922CacheConnection(this);

    /**
     * Posted one second ahead by syncPlaybackUi while the service is playing.
     */
    Runnable progressTicker = new Radio106922ProgressUpdater(this);

    /**
     * Order mode from our playlist first, then from the service, falling back to SEQUENTIAL when
     * neither exists.
     */
    final PlaylistMode getPlaylistMode() {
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

    /**
     * Returns OFF in every case; the playlist receiver copies this value onto each loaded or
     * expanded playlist.
     */
    RepeatMode getRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Called when the activity is first created. Sets up the controls,
     * restores saved state and loads or builds the playlist.
     * @param savedInstanceState The bundled saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The radio controls are inflated into the stub; with NO_ID the inflated view keeps its
        // own id. If inflation yields no view, the stub is hidden.
        ViewStub pane = (ViewStub) findViewById(R.id.music_controls);
        if (pane != null) {
            pane.setLayoutResource(R.layout.radio_controls);
            pane.setInflatedId(View.NO_ID);
            View v = pane.inflate();
            if (v == null) {
                pane.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) v.findViewById(R.id.track_title);
                if (tv != null) {
                    // A parse failure only skips the colour change.
                    try {
                        tv.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException iae) {
                        // ignore
                    }
                }
            }
        }

        // Control buttons
        if (playButton == null) {
            // Buttons found in the inflated controls get this activity as click listener; a
            // missing button is skipped.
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

        if (themeId == -1) {
            themeId = ActivityHelper.getActivityIndex(this);
        }

        // Apply style to action bar
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActivityHelper.applyActionBarStyle(bar, false, themeHelper.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, bar, themeId);
        }

        // Registering the list makes a long press on a row open the menu built in
        // onCreateContextMenu.
        ListView lv = getListView();
        registerForContextMenu(lv);

        View v = findViewById(R.id.background_frosting);
        if (v != null) {
            v.setBackgroundColor(2134061875);
        }

        // restored becomes true when the saved state shows a track info dialog or a pending fetch;
        // this later lifts the age limit for a saved playlist.
        boolean restored = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);

            lastTrackHtml = savedInstanceState.getString(LAST_BAD7_HTML);
            String s = "got mLastBad7Html: " + lastTrackHtml;
            // Item of a fetch that was running when the activity was recreated, kept so the
            // progress dialog can start the fetch again.
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable(GETTING_TRACK_INFO);
            restored = showingTrackInfo || (pendingTrackItem != null);

            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);

            // Retrieve saved status line text
            statusText = savedInstanceState.getString(STATUS_TEXT);
            if (statusText != null) {
                // Restores the title text before the audio service has reconnected.
                setTrackTitle(statusText);
            }

            progressPending = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
        }

        // Cleared on every creation, so a pending playback start never carries over into a new
        // instance.
        pendingSync = false;
        if (Radio106922_PlaylistManager.isLoadingOrExpanding(this)) {
            // The playlist arrives later by broadcast. Set expandability
            // only if this is a fresh start.
            if (savedInstanceState == null) {
                // needRefreshAction and playlistExpandable take the same result.
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio106922_track_types, R.array.Radio106922_track_files);
            }
            // An expansion is already running, so the progress indicator is shown now, or as soon
            // as the menu exists.
            if (Radio106922_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio106922_track_types, R.array.Radio106922_track_files);
            if (playlistExpandable) {
                // Load any saved playlist; accept one of any age if we were
                // showing or fetching track info.
                long staleTime = (showingTrackInfo || restored)
                        ? 0L
                        : 86400000L;

                // Expandable playlists keep the refresh action, which rebuilds the list through
                // expandPlaylist.
                needRefreshAction = true;

                // The limit is sent as MAX_AGE_MILLISECS; 86,400,000 ms is 24 hours. The answer is
                // handled by the playlist receiver's PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
                // branch.
                requestPlaylistLoad(staleTime);
            } else {
                // Non-expandable playlist; build it from the resources
                playlist = new PlaylistBuilder(this)
                        .setId("Radio106922/radio_playlist_480538_260045_106922")
                        .addTracks(this, R.array.Radio106922_track_files,
                                R.array.Radio106922_track_titles,
                                R.array.Radio106922_track_descriptions,
                                R.array.Radio106922_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(this.getClass().getName())
                        .build();
                // Shown at once, because no broadcast delivers a playlist built here.
                refreshList(lv);
            }
        }

        // Hardware volume keys change the music volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));

        ScreenHelper.applyDefaults(this);

        WindowManager wm;
        // Records the display rotation once at creation.
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Clears the pending fetch and posts the fetched metadata for display.
     * @param item The audio item whose info was fetched
     * @param metadata The info received from a server
     */
    void postTrackInfo(AudioItem item, TrackMetadata metadata) {
        // Both fields are cleared first, so onSaveInstanceState stops saving the item; the display
        // itself runs later on the main thread through the handler.
        infoTask = null;
        pendingTrackItem = null;
        if (handler != null) {
            PlaybackStartRunnableB run = new PlaybackStartRunnableB(Radio106922.this, item, metadata);
            handler.post(run);
        }
    }

    /**
     * Fills the track info fields from an item and the stream metadata
     * received for it.
     */
    void setTrackInfo(AudioItem item, TrackMetadata metadata) {
        // metadata is compared by identity with the TrackMetadata.empty() object. Any other object,
        // even one with all counts at zero, produces the listener block.
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // Example: item title "Radio" and song title "News" give "Radio", two line separators,
            // then "News"; an empty song title leaves only the item title.
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // Builds five lines: online or offline according to a non-zero status, current and
            // unique listeners, peak listeners, maximum listeners, and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()),
                            Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always set empty, so onPrepareDialog hides those sections;
        // only the description comes from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Sets the list adapter for the current playlist, restores the saved
     * list position and starts a pending playback.
     */
    void refreshList(ListView lv) {
        // A null list view skips everything, including the pending playback start.
        if (lv != null) {
            // Set list adapter
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this,
                        playlist,
                        R.layout.audio_list_row_radio106922);
                setListAdapter(adapter);
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore playlist position
            SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
            if (sp != null) {
                int index = sp.getInt(LIST_INDEX, 0);
                int top = sp.getInt(LIST_TOP, 0);
                getListView().setSelectionFromTop(index, top);
            }

            // pendingSync stays set until both the playlist and the service exist. Playback then
            // starts at track 0 only if the service is stopped, or paused on a different playlist;
            // a pause of our own list is left alone.
            if (pendingSync) {
                if (playlist != null && audioService != null) {
                    boolean isOurList = playlist.isSamePlaylist(audioService.getPlaylist());
                    if (audioService.isStopped() || (audioService.isPaused() && !isOurList)) {
                        playTrack(0);
                    }
                    pendingSync = false;
                }
            }
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file, accepting it only when it is no
     * older than maxAgeMillis; the answer arrives as a broadcast to the playlist receiver.
     */
    private void requestPlaylistLoad(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.action.LOAD", null,
                this, Radio106922_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Applies the mode to both our playlist and the service's playlist, which may be different
     * objects, then stores the mode's name under PLAYLIST_MODE; feedback is shown only when
     * non-empty.
     */
    private void setPlaylistMode(PlaylistMode mode, String feedback) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist serviceList = (audioService != null ? audioService.getPlaylist() : null);
        if (serviceList != null) {
            serviceList.setPlaylistMode(mode);
        }
        // Save changes to shared prefs
        SharedPreferences sp = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        // Provide feedback if required
        if (feedback != null && feedback.length() > 0) {
            showToast(feedback);
        }
    }

    /**
     * Stores the mode's name under REPEAT_MODE in the same preferences file; onClick reads it back
     * from there to choose the next mode.
     */
    private void setRepeatMode(RepeatMode mode, String feedback) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        // Save changes to shared prefs
        SharedPreferences sp = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        // Provide feedback if required
        if (feedback != null && feedback.length() > 0) {
            showToast(feedback);
        }
    }

    /**
     * Shows the pause button while our playlist is playing and the play
     * button otherwise.
     *
     * @param isPlaying <code>true</code> if the service is playing
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        // Example: the service plays a different playlist, so even with isPlaying true the play
        // button stays visible and the pause button is hidden.
        boolean visible = isPlaying && isPlayingOurPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (visible) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (visible) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True for a non-null URI that differs from the last fetched one; for null it is false, so
     * onPrepareDialog posts empty metadata instead of fetching.
     */
    boolean isNewTrackHtml(String html) {
        return (html != null && !html.equals(lastTrackHtml));
    }

    /**
     * Returns whether a cached file exists for the given URI.
     */
    boolean isCached(String uri) {
        // getPathFor maps the URI to a path in the cache, and the result is whether a file exists
        // there; without a bound cache service or a URI the answer is false.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPathFor(uri)).exists();
    }

    /**
     * Starts playing the track at the given index of our playlist.
     *
     * @param index The index of the track
     */
    void playTrack(int index) {
        // The index is set on our playlist before the playlist is handed to the service, and also
        // sent as TRACK_INDEX in the play intent.
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        // Requires the list adapter installed by refreshList; the index is used both as a playlist
        // index and as an adapter position.
        AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.notifyPlaylistChanged();
                audioService.setAutoResume(false);
                Intent i = new Intent(audioService.getPlayAction(), null,
                        this, audioService.getClass());
                i.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);

                // startService keeps the service running beyond this screen. A bind is added only
                // when not yet bound; otherwise the UI is synced at once.
                startService(i);
                // Dropping the cached title view makes the next syncPlaybackUi write the service's
                // title.
                trackTitleView = null;
                if (!bound) {
                    binding = true;
                    bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
                } else {
                    syncPlaybackUi();
                }
            }
        }
    }

    /**
     * Hands a newly loaded playlist to the audio service, keeping the
     * service's current track and playback state if it plays the same list.
     */
    void syncServicePlaylist(Playlist newList) {
        // A service without a playlist simply receives newList. Otherwise, when the service list
        // is a different object from our playlist but the same playlist as newList, its current
        // track is carried over into newList; a list for another playlist is left untouched in the
        // service.
        if (audioService != null && newList != null) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.checkState();
                if (!serviceList.equals(playlist)) {
                    if (!serviceList.isSamePlaylist(newList)) {
                        return;
                    }
                    // Example: the service index is 3, but item 3 is not the item being played, so
                    // that item is searched for in newList, first as an item and then by URI. A
                    // result of -1, or any index newList rejects, leaves newList's own index.
                    int track = serviceList.getCurrentIndex();
                    if (track == -1 || !AudioItem.isSame(serviceList.getItem(track),
                            audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            track = newList.indexOf(currentItem);
                            if (track == -1) {
                                track = newList.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            track = -1;
                        }
                    }
                    if (newList.isValidIndex(track)) {
                        newList.setCurrentIndex(track);
                    }
                }
                // newList takes over the service's playback state before it replaces the service's
                // list.
                newList.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newList);
            audioService.notifyPlaylistChanged();
        }
    }

    /**
     * Show a toast message if it is non-empty. The Toast is created the
     * first time it is needed.
     * @param s The string to show
     */
    private void showToast(String s) {
        // Null or empty strings show nothing.
        if (s != null && s.length() > 0) {

            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(s);
                toast.show();
            }
        }
    }

    /**
     * Writes the elapsed-time text, looking the view up when it is not cached yet; if the layout
     * has no such view, nothing is shown.
     */
    void setTimeText(String s) {
        if (timeCurrentView != null) {
            timeCurrentView.setText(s);
        } else {
            if (timeCurrentView == null) {
                timeCurrentView = (TextView) findViewById(R.id.time_current);
            }
            if (timeCurrentView != null) {
                timeCurrentView.setText(s);
            }
        }
    }

    /**
     * Stops the blink and leaves the time visible; needs the time view to be cached already.
     */
    void stopBlinking() {
        if (refreshTimer != null && timeCurrentView != null) {
            refreshTimer.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startBlinking() {
        if (refreshTimer != null) {
            refreshTimer.start();
        }
    }

    /**
     * Zeroes the seek bar, looking it up if onStop cleared it, and shows "0:00".
     */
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
     * Returns the name of a ringtone type for use in messages.
     * @param type One of the RingtoneManager type values: TYPE_RINGTONE,
     * TYPE_NOTIFICATION, or TYPE_ALARM
     * @return The name of the sound type
     * @throws IllegalArgumentException for any other type
     */
    private String ringtoneTypeName(int type){
        String s = null;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: {
                s = getString(R.string.ringtone);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                s = getString(R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_ALARM: {
                s = getString(R.string.alarm_sound);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }
        return s;
    }

    /**
     * Checks run in order: mounted external storage, a playlist, a valid item, not a live stream,
     * and for ringtones a phone radio; each failure shows its own toast. The actual work is done
     * by SetRingtoneService, started with the item, the playlist folder and the type.
     */
    private void setRingtoneFor(int index, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                }
                if (item != null) {
                    boolean attached = true;
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else {

                        // Without telephony only the ringtone type is refused; notification and
                        // alarm sounds go ahead.
                        if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                            attached = false;
                            Toast.makeText(this,
                                    R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        }

                        if (attached) {
                            // Set as ringtone
                            Intent svc = new Intent(this, SetRingtoneService.class);
                            svc.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                            svc.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            svc.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(svc);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // Hands our playlist to the service and plays from its current index, or from 0 when
            // there is no playlist.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    Intent i = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    i.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    i.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                    startService(i);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent i = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(i);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent i = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(i);
                }
            } else if (id == R.id.prev) {
                // With the service on our list, the step is sent to the service; otherwise only
                // our playlist's current index moves and the rows are redrawn.
                if (isPlayingOurPlaylist()) {
                    Intent i = new Intent(audioService.getPreviousAction(), null,
                            this, audioService.getClass());
                    startService(i);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                // Same as previous: the service moves when it plays our list, otherwise only our
                // playlist advances with a MANUAL reason.
                if (isPlayingOurPlaylist()) {
                    Intent i = new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass());
                    startService(i);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Cycle the order mode
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    // Any mode other than SEQUENTIAL switches back to SEQUENTIAL, so the box
                    // toggles between the two.
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycle the repeat mode
                RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE)
                        .getString("REPEAT_MODE", RepeatMode.OFF.name()));
                switch (repeatMode) {
                    case OFF: {
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Records that the configuration is changing.
     * @return The superclass' value
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set before the superclass call; onPause clears it again.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Creates the menu, including a Refresh button if needed
     * @param menu The main menu
     * @return Success of operation
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getSupportMenuInflater();
        mi.inflate(R.menu.radio_list_options_menu, menu);

        // The share provider gets its intent when the menu is created, so the text reflects the
        // track at that moment.
        if (shareMenuEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider cp = (ShareActionProvider) shareMenuItem.getActionProvider();
                if (cp != null) {
                    cp.setShareHistoryFileName("share_history.xml");
                    cp.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // The default menu is added after the radio menu, so the refresh item must come from it.
        mi.inflate(R.menu.default_options_menu, menu);

        // refreshItem is kept so showRefreshProgress can put the progress view on it; a request
        // made before the menu existed is applied here.
        if (needRefreshAction) {
            // Save the refresh item and initialize its progress bar
            refreshItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the options menu.
     * @param item Menu item selected
     * @return Whether the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        // Items handled here set processed; any other item goes to ActivityHelper and then to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.stop: {
                if (audioService != null) {
                    Intent i = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(i);
                }
                processed = true;
                break;
            }
            case R.id.refresh: {
                // The scroll position is saved first so refreshList can restore it when the
                // expanded playlist arrives.
                savePosition();
                expandPlaylist();
                processed = true;
                break;
            }
            case R.id.share: {
                startActivity(createShareIntent());
                processed = true;
                break;
            }
            case R.id.shuffle_mode_on: {
                // processed stays false, so after the mode change the item is also passed to
                // ActivityHelper and the superclass.
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            }
            case R.id.repeat_mode_off: {
                // Repeat changes need a playlist; without one the item is passed on unhandled.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    processed = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    processed = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    processed = true;
                }
                break;
            }
            case R.id.goto_current_track: {
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                processed = true;
                break;
            }
            default:
                break;
        }

        if (!processed) {
            processed = ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
        }
        return processed;
    }

    /**
     * Creates an <code>Intent</code> for sharing what is being listened to.
     */
    private Intent createShareIntent() {

        String text = "";
        Intent share = null;

        // With a current service track the text is the now-playing text, unless it is empty or the
        // no-track text, plus the URI when the item allows it. Example: title T and URI U give the
        // listening_to text for T, a space, then U.
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();

            if (item != null && item.shareIncludesUri()) {
                if (text.length() > 0) {
                    text += ' ';
                }
                text += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Without a service track, the selected item of our playlist is described instead.
            text = describeItem(playlist.getCurrentItem());
        }

        // Without any track text, share the name of the theme
        if (text.length() == 0) {
            String themeName = ActivityHelper.getActivityTitle(this, themeId);
            text = getString(R.string.listening_to, themeName);
        }

        share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        return share;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Puts an indeterminate progress view on the refresh item, or records the request in
     * progressPending until onCreateOptionsMenu finds the item.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Also clears progressPending, so a request that never reached the menu is dropped.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Asks the playlist manager to expand the playlist from the resources
     * and save it afterwards.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio106922_PlaylistManager.class);
        // An empty playlist with our id and modes is placed in the manager's static current
        // playlist. The intent carries the four resource array ids and the file name and asks for
        // a save after expanding; the result comes back as PLAYLIST_EXPANDED or ERROR.
        Playlist expandable = new PlaylistBuilder(this)
                .setId("Radio106922/radio_playlist_480538_260045_106922")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        if (expandable != null) {
            Radio106922_PlaylistManager.setCurrentPlaylist(expandable);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio106922_track_files);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio106922_track_titles);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio106922_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio106922_track_types);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * Asks the playlist manager to save the current playlist.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.action.SAVE", null,
                this, Radio106922_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        // Our playlist is placed in the manager's static slot before the save request, which names
        // only the file.
        Radio106922_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        // Lets LifecycleHelper react to the back key before the activity finishes.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = audioService;
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        // Item ids are the row positions set in onCreateContextMenu; adding listOffset turns them
        // into playlist indices. Example: offset 0 and row 2 give index 2.
        if (itemId != -1) {
            int index = listOffset + itemId;
            switch (item.getGroupId()) {
                // Each sound action checks its flag again here, not only when the menu is built.
                case GROUP_ID_RINGTONE: {
                    if (ringtoneEnabled) {
                        setRingtoneFor(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case GROUP_ID_NOTIFICATION_SOUND: {
                    if (notificationEnabled) {
                        setRingtoneFor(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case GROUP_ID_ALARM_SOUND: {
                    if (alarmEnabled) {
                        setRingtoneFor(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                case GROUP_ID_SHARE_THIS_TRACK: {
                    if (shareEnabled) {
                        Intent share = null;
                        if (playlist != null) {
                            AudioItem ai = playlist.getItem(index);
                            if (ai != null) {
                                // The share text is built by describeItem for the chosen row, with
                                // the theme's title as fallback for an empty text.
                                String title = describeItem(ai);
                                String text = title;
                                if (text.length() == 0) {
                                    String themeName = ActivityHelper.getActivityTitle(this, themeId);
                                    text = getString(R.string.listening_to, themeName);
                                }
                                share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, text);

                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    break;
                }
                // Stores the item and shows the progress dialog; onPrepareDialog then starts the
                // fetch for pendingTrackItem.
                case GROUP_ID_TRACK_INFO: {
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(index);
                        if (item1 != null) {
                            item1.getTrackType().isLiveStream();
                            pendingTrackItem = item1;
                            showDialog(PROGRESS_DIALOG);
                        }
                    }
                    break;
                }
                case GROUP_ID_DOWNLOAD_THIS_TRACK: {
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(index);
                        if (item1 != null && item1.isDownloadable() && !item1.getTrackType().isLiveStream()) {
                            // Downloadable, non-live items only. The bound service gets true as
                            // its third argument here and false for keep-offline, matching the
                            // AUTOPLAY extra used when the service is not bound.
                            if (audioCacheService != null) {
                                audioCacheService.download(item1.getUri(), false, true);
                            } else {
                                Intent cmd = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                cmd.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item1.getUri());
                                cmd.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                                startService(cmd);
                            }
                        }
                    }
                    break;
                }
                case GROUP_ID_KEEP_OFFLINE: {
                    if (playlist != null) {
                        AudioItem item1 = playlist.getItem(index);
                        if (item1 != null && item1.isDownloadable() && !item1.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item1.getUri(), false, false);
                            } else {
                                Intent cmd = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                cmd.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item1.getUri());
                                cmd.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                                startService(cmd);
                            }
                        }
                    }
                    break;
                }
                case GROUP_ID_CANCEL_DOWNLOAD: {
                    // Cancelling needs the bound cache service; there is no intent fallback.
                    if (playlist != null && audioCacheService != null) {
                        AudioItem item1 = playlist.getItem(index);
                        if (item1 != null) {
                            audioCacheService.cancelDownload(item1.getUri());
                        }
                    }
                    break;
                }
                case GROUP_ID_PLAY_THIS_TRACK: {
                    playTrack(index);
                    break;
                }
                case GROUP_ID_PLAY_THIS_TRACK_FROM_CACHE: {
                    // Uses the same call as GROUP_ID_PLAY_THIS_TRACK.
                    playTrack(index);
                    break;
                }
                case GROUP_ID_PAUSE_THIS_TRACK: {
                    // Pause only if this is the current track of our playlist
                    if (audioService != null && playlist != null) {
                        // Acts only when the row is the current track of the playlist the service
                        // is playing.
                        boolean isActive = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                        if (isActive) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            Intent svc = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                            startService(svc);
                        }
                    }
                    break;
                }
                case GROUP_ID_STOP_THIS_TRACK: {
                    if (audioService != null && playlist != null) {
                        boolean isActive = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                        if (isActive) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            Intent svc = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                            startService(svc);
                        }
                    }
                    break;
                }
                case GROUP_ID_RESET_THIS_TRACK: {
                    // Rewind the current track and clear the cached progress
                    if (audioService != null && playlist != null) {
                        // The service position is reset only for the active track; for any row the
                        // cached progress of its URI is set to 0 when the cache service is bound.
                        // Rows are redrawn only when something changed.
                        boolean changed;
                        boolean isActive = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                        if (isActive) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            audioService.resetPosition();
                            if (audioCacheService != null) {
                                String uri = playlist.getItemUri(index);
                                audioCacheService.setProgress(uri, 0);
                            }
                            changed = true;
                        } else if (audioCacheService != null) {
                            String uri = playlist.getItemUri(index);
                            audioCacheService.setProgress(uri, 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case GROUP_ID_DELETE_THIS_TRACK: {
                    if (playlist != null) {
                        AudioItem ai = playlist.getItem(index);
                        if (ai != null) {
                            // The bound cache service deletes the file directly; otherwise a
                            // DELETE intent is sent to the service.
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(ai.getUri());
                            } else {
                                Intent cmd = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                cmd.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", ai.getUri());
                                startService(cmd);
                            }
                        }
                    }
                    break;
                }
                default:
                    // Unknown groups return the superclass result directly, skipping handled =
                    // true.
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Example: row 4 with offset 0 plays index 4; a negative sum is ignored.
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Populates the context menu for a row of the playlist.
     *
     * @param menu The menu to fill
     * @param v The view for which the menu shall be shown
     * @param menuInfo Info about the selected row
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info;
        info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Uses the same row plus listOffset mapping as onContextItemSelected; for an index outside
        // the playlist the menu gets no entries.
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                // The row position, not the playlist index, is stored as the item id.
                menu.add(GROUP_ID_TRACK_INFO, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry also needs telephony, unlike the other sounds.
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(GROUP_ID_RINGTONE, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(GROUP_ID_NOTIFICATION_SOUND, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(GROUP_ID_ALARM_SOUND, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(GROUP_ID_SHARE_THIS_TRACK, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE means no
        // phone.
        boolean result = (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        return result;
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved unless the manager is already saving or expanding.
        if (playlistExpandable && !Radio106922_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Also unbinds while a bind is still pending, since the bind was already requested.
        if (bound || binding) {
            unbindService(audioConnection);
            bound = false;
            binding = false;
        }

        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Cached views are dropped so they are looked up again after a restart.
        trackTitleView = null;
        seekBar = null;
        // Removes any refresh progress and clears its pending request, so a restart begins without
        // it.
        hideRefreshProgress();
        LifecycleHelper.onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();
        AudioService service = audioService;
        // Cancels a running metadata fetch and drops its item, so no fetch outlives the activity.
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (artworkView != null) {
            artworkView.setImageDrawable(null);
            artworkView.setBackgroundDrawable(null);
            artworkView = null;
        }
    }

    /**
     * Returns whether the audio service is playing our playlist.
     * @return <code>true</code> if the service's current playlist is our
     * playlist
     */
    final boolean isPlayingOurPlaylist() {
        boolean isOurPlaylist = false;
        if (audioService != null && playlist != null) {
            Playlist serviceList = audioService.getPlaylist();
            isOurPlaylist = playlist.isSamePlaylist(serviceList);
        }
        return isOurPlaylist;
    }

    final void setTrackTitle(String s) {
        // statusText is updated even when no view is found, so the text still reaches the
        // receivers and the saved state.
        statusText = s;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(s);
        }
    }

    /**
     * Updates the title, time and play/pause buttons from the audio service
     * when it plays our playlist.
     */
    final void syncPlaybackUi() {
        // Does nothing unless the service plays our playlist; a null service also stops here.
        if (audioService != null && isPlayingOurPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                // The title is written only when the view is not cached; playTrack and onStop
                // clear the cache to force this.
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }

                // Show time if we have one, else show 0:00
                int pos = audioService.getPosition();
                // -1 means the service has no position, which shows as "0:00".
                if (pos != -1) {
                    setTimeText(TimeFormatter.formatTime(pos));
                } else {
                    setTimeText("0:00");
                }

                // progressTicker runs one second later; the time view must already be cached,
                // which the setTimeText calls above do when the view exists.
                if (audioService.isPlaying() && timeCurrentView != null) {
                    // Update the time every second
                    timeCurrentView.postDelayed(progressTicker, 1000L);
                }
            } else {
                setTimeText("0:00");
            }

            // Set visibilities of playpause buttons
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from a stop, an expandable playlist is refreshed by the manager's last status:
        // EXPANDED expands again, SAVED reloads a save no older than 24 hours, and any other
        // status does nothing.
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            PlaylistStatus status = Radio106922_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume, which applies it to the list and clears it.
        listState = savedInstanceState.getParcelable(LIST_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied once, then cleared so a later resume does not jump back to this state.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        LifecycleHelper.onActivityResumed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also stored in listState, not only in the bundle.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable(LIST_STATE, listState);
        if (pendingTrackItem != null) {
            outState.putParcelable(GETTING_TRACK_INFO, pendingTrackItem);
        }
        outState.putString(LAST_BAD7_HTML, lastTrackHtml);
        outState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
        // The scroll offset is saved only while the dialog is showing; otherwise onCreate reads
        // the default 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt(TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }
        outState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
        outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY, progressPending);
        outState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);
        outState.putString(STATUS_TEXT, statusText);
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);

        super.onPause();

        // Save the scroll position
        savePosition();

        configChanging = false;
    }

    private void savePosition() {
        // Save the scroll position
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // Example: first visible row 5 scrolled 12 pixels up gives index 5 and top -12, which
        // refreshList passes to setSelectionFromTop.
        int top = (v == null) ? 0 : v.getTop();
        SharedPreferences sp = getPreferences(Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putInt(LIST_INDEX, index);
                editor.putInt(LIST_TOP, top);
                if (playlist != null) {
                    // Also stores the playlist's playback state name and current index under
                    // playerState and currentTrack.
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);

        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getDeliveryMode(this);

        // binding is set before the request, so a second onStart before the connection arrives
        // does not bind again; the START intent also carries PLAYER_TYPE.
        if (!bound && !binding) {
            binding = true;

            Intent service = new Intent("com.mivorio.dev260045.app480538.audio.action.START",
                    null,
                    this,
                    AudioService.class);
            service.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(service,
                    audioConnection,
                    BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only when onStop has cleared it, so it is never
        // registered twice.
        if (audioReceiver == null) {
            IntentFilter audioFilter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            audioFilter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio106922$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, audioFilter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio106922$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, ringtoneFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter playlistFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction(
                    "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction(
                    "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction(
                    "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction(
                    "com.mivorio.dev260045.app480538.Radio106922.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio106922$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, playlistFilter);
            }
        }

        // On a fresh start this runs before the service connects; audioService is then null and
        // nothing changes.
        syncPlaybackUi();
    }

    /**
     * Creates the specified dialog.
     * @param id One of the constants defined <code>in ..._DIALOG</code>
     * @return New dialog instance
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        switch (id) {
            case TRACK_INFO_DIALOG: {

                LayoutInflater inflater = LayoutInflater.from(this);
                // The view is kept in trackInfoView for onPrepareDialog and for saving the scroll
                // offset.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new Radio106922ClickListener(
                        this))
                    .setOnCancelListener(new Radio106922CancelListener(
                        this));
                AlertDialog alert = builder.create();
                d = alert;
                break;
            }
            case PROGRESS_DIALOG: {
                // An indeterminate progress dialog whose cancel goes to its own listener.
                ProgressDialog pd = new ProgressDialog(this);
                d = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new Radio106922CancelTaskListener(
                        this));
                break;
            }
            case ABOUT_DIALOG:
                d = AboutDialog.createAboutDialog(this);
                break;
            default: {
                // Let Android return null
                d = super.onCreateDialog(id);
                break;
            }
        }
        return d;
    }

    /**
     * Fills the track info dialog, or starts fetching the track info when the
     * progress dialog is shown.
     * @param id Dialog ID
     * @param dialog Instance of the dialog that was passed into onCreateDialog()
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == TRACK_INFO_DIALOG) {
            // Each section's heading, divider and text are shown only for a non-empty value and
            // hidden otherwise; an empty title instead shows track_has_no_title.
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    TextView tv;
                    tv = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (tv != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            tv.setText(trackInfoTitle);
                        } else {
                            tv.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoArtist);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoAlbum);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoYear);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoShoutcast);
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    tv = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (tv != null) {
                            tv.setText(trackInfoDescription);
                            tv.setVisibility(View.VISIBLE);

                            ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (sv != null) {
                                // The scroll task is posted to the scroll view, so it runs after
                                // the current layout pass.
                                sv.post(new Radio106922ScrollTask(this, sv));
                            }
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == PROGRESS_DIALOG) {
            // Picks how to fetch info for pendingTrackItem: a live stream is queried by URI unless
            // it is the last one fetched, in which case empty metadata is posted; an asset is
            // opened as a file descriptor; other files are read by URI.
            AudioItem currentItem = pendingTrackItem;
            if (currentItem != null) {
                DeliveryMode dm = currentItem.getTrackType();
                if (dm.isLiveStream()) {
                    if (isNewTrackHtml(currentItem.getUri())) {
                        pendingTrackItem = currentItem;
                        Radio106922ItemListener mdr = new Radio106922ItemListener(this, currentItem);
                        MetadataFetchTask task = new MetadataFetchTask(mdr);
                        infoTask = task;
                        task.execute(new String[]{currentItem.getUri()});
                    } else {
                        postTrackInfo(currentItem, TrackMetadata.empty());
                    }
                } else {
                    pendingTrackItem = currentItem;
                    Radio106922TrackInfoCallback mdr = new Radio106922TrackInfoCallback(this, currentItem);

                    // Assets are read through a file descriptor, other files by URI
                    if (currentItem.isAsset()) {
                        MetadataExtractTask extractTask = new MetadataExtractTask(mdr);
                        infoTask = extractTask;
                        try {
                            String uri = currentItem.getUri();
                            String fileFolder = playlist != null ? playlist.getFolder() : null;
                            // Example: folder "music" and URI "a.mp3" give "music/a.mp3"; a null
                            // or empty folder uses the URI alone.
                            String assetPath = (fileFolder != null && !"".equals(fileFolder))
                                    ? fileFolder + "/" + uri
                                    : uri;
                            extractTask.execute(new AssetFileDescriptor[]{getAssets().openFd(assetPath)});
                        } catch (IOException ioe) {
                            // When the asset cannot be opened, the fetch state is cleared and a
                            // task for the item is posted to the main thread instead.
                            ioe.printStackTrace();
                            infoTask = null;
                            pendingTrackItem = null;
                            if (handler != null) {
                                handler.post(new Radio106922ShowDialogTask(this, currentItem));
                            }
                        }
                    } else {
                        MetadataTask task = new MetadataTask(mdr);
                        infoTask = task;
                        task.execute(new String[]{currentItem.getUri()});
                    }
                }
            } else {
                // With no pending item, an error toast task is posted instead.
                if (handler != null) {
                    Radio106922ErrorToast runnable;
                    runnable = new Radio106922ErrorToast(this);
                    handler.post(runnable);
                }
            }
        }
    }
}
