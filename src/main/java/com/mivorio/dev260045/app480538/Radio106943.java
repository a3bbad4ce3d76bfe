/*
 * Shows a radio playlist in a list, binds to AudioService to play it, and offers per-track context
 * actions for ringtones, sharing, track info, caching and playback. The playlist is either built
 * directly from resource arrays or, when expandable, loaded, expanded and saved by
 * Radio106943_PlaylistManager, which reports back through Radio106943$PlaylistManagerReceiver.
 * Broadcast receivers and the audio service binding are set up in onStart and torn down in onStop,
 * so screen updates only arrive while the activity is started. The activity shares package-visible
 * fields such as playlist, audioService, seekBar and statusText with its receivers, tasks and
 * connections. Track info is fetched asynchronously behind progress dialog 3, stored in the
 * trackInfo fields and shown in dialog 2.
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

public class Radio106943 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Result of Playlist.isExpandable over the track type and file arrays; it decides between a
     * manager-loaded and a directly built playlist, and is carried across recreation in the saved
     * state.
     */
    private boolean playlistExpandable;

    /**
     * Set when the activity is retained across a configuration change and cleared again in
     * onPause.
     */
    private boolean configChanging;

    /**
     * When set and a service is bound, restoreListState starts track 0 if the service is stopped,
     * or paused on another playlist, then clears it; onCreate resets it to false.
     */
    boolean needsListRestore;

    /**
     * List scroll state from onRestoreInstanceState, applied once in onResume and then dropped.
     */
    private Parcelable listState;

    /**
     * Posted on timeView with a one second delay by updateProgress while the service is playing.
     */
    Runnable progressUpdater = new Radio106943ProgressTask(this);

    /**
     * Scroll offset of the track info dialog, written in onSaveInstanceState and read back in
     * onCreate.
     */
    int scrollY;

    /**
     * Last text passed to setTrackTitle, including empty and error text; saved in instance state
     * and compared with the no-track string by the audio receiver.
     */
    String statusText;

    /**
     * Refresh menu item; null before onCreateOptionsMenu runs and whenever the refresh action is
     * removed.
     */
    private MenuItem refreshItem;

    /**
     * Set when the refresh spinner was requested before refreshItem existed, so
     * onCreateOptionsMenu can show it later.
     */
    private boolean progressPending;

    /**
     * Whether the options menu keeps its refresh item; set for expandable playlists.
     */
    private boolean needRefreshAction;

    private static ActionBarStyler themeHelper = new ActionBarStyler();

    /**
     * -1 until onCreate reads the activity index from ActivityHelper; used for the action bar
     * theme and the fallback share title.
     */
    int themeMode = -1;

    /**
     * Refreshed from PodcastPreferences at every onStart.
     */
    private DeliveryMode playerType = DeliveryMode.STREAM;

    /**
     * One Toast reused by showToast, so each new message replaces the text of the same instance.
     */
    private Toast toast = null;

    SeekBar seekBar;

    TextView timeView;

    private TextView trackTitleView;

    private ImageView backgroundView;

    private ImageButton playButton;

    private ImageButton pauseButton;

    private ImageButton stopButton;

    /**
     * Offset added to every list position to obtain the playlist index, in clicks, context menus
     * and item selection.
     */
    private int listIndex;

    private static boolean enabled = true;

    /**
     * Checked together with bindRequested so onStart and playTrack do not start a second bind;
     * onStop clears it after unbinding.
     */
    boolean connected = false;

    /**
     * Set when bindService is called and cleared in onStop, covering the time before the
     * connection reports back.
     */
    private boolean bindRequested = false;

    /**
     * Repeats Radio106943BlinkTask; the audio receiver starts it on Paused and stops it on the
     * other playback states.
     */
    RepeatingTask progressTicker = new RepeatingTask(new Radio106943BlinkTask(this));
    /**
     * Running metadata task for the track info dialogs; cancelled in onDestroy and cleared by
     * postTrackInfo or when an asset cannot be opened.
     */
    Cancelable currentLoader;
    private ServiceConnection audioConnection = new Radio106943PlayerConnection(this);

    private ServiceConnection cacheConnection = new Radio106943CacheConnection(this);
    /**
     * Bound audio service; null until the connection delivers it and again after onDestroy, so
     * callers check it first.
     */
    AudioService audioService;

    /**
     * When null, the download and delete menu actions start AudioCacheService with an intent
     * instead of calling it directly, and cancel and progress reset do nothing.
     */
    AudioCacheService cacheService;

    /**
     * Set while the cache service is connected (Radio106943CacheConnection).
     */
    boolean cacheServiceBound;

    CacheStore cacheRequest;

    /**
     * Each receiver field is non-null exactly while it is registered: onStart creates and
     * registers it, onStop unregisters it and sets it back to null.
     */
    private Radio106943$AudioServiceReceiver audioReceiver;

    private Radio106943$SetRingtoneReceiver ringtoneReceiver;

    private Radio106943$PlaylistManagerReceiver playlistReceiver;

    /**
     * These flags gate both the context menu entries for ringtone, notification and alarm sounds
     * and their handlers in onContextItemSelected.
     */
    private boolean ringtoneEnabled = false;

    private boolean notificationEnabled = false;

    private boolean alarmEnabled = false;

    /**
     * Gates the share entry of the context menu and its handler.
     */
    private boolean shareEnabled = true;

    /**
     * When false, onCreateOptionsMenu removes the share action provider item.
     */
    private boolean shareAvailable = false;

    boolean autoplay = false;

    /**
     * Created with the activity on the main thread; used to post track info results and messages
     * back to the screen.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation recorded at the end of onCreate.
     */
    private int rotation = -1;

    boolean pendingSync;

    /**
     * Cancelled and cleared in onStop.
     */
    private Radio106943CacheSyncTask pendingTask;
    Playlist playlist;
    /**
     * Text shown by dialog 2, filled by setTrackInfo and kept across recreation under the
     * TRACK_INFO keys.
     */
    String trackInfoTitle;
    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoShoutcast;

    String trackInfoDescription;
    /**
     * True while dialog 2 is showing; on recreation it stops onCreate from asking for a playlist
     * no older than one day.
     */
    boolean showingTrackInfo;
    /**
     * Content view of dialog 2, inflated in onCreateDialog and filled in onPrepareDialog.
     */
    private View trackInfoView;

    /**
     * Item whose info is being fetched behind dialog 3; saved as GettingTrackInfo so a recreated
     * activity knows a fetch was under way.
     */
    AudioItem pendingItem;

    /**
     * Bundle keys used by onSaveInstanceState and onCreate.
     */
    private static final String LAST_BAD_7_HTML = "LastBad7Html";
    private static final String SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";

    private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String START_PROGRESS_WHEN_ACTION_READY =
            "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION =
            "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE =
            "PlaylistIsExpandable";

    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * LifecycleHelper is told before the superclass handles the back press.
     */
    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport buttons and the shuffle and repeat indicators. Transport commands
     * reach the service as startService intents built from the action names the service reports;
     * with no bound service, play, pause and stop do nothing.
     */
    @Override
    public void onClick(final View view) {
        if (null != view) {
            final int id = view.getId();
            if (R.id.play == id) {
                if (null != audioService) {
                    // The service is handed this playlist first, so the play command applies to it
                    // even if the service held another one; TRACK_INDEX falls back to 0 without a
                    // playlist.
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    final Intent service = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    service.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX",
                            null != playlist ? playlist.getCurrentIndex() : 0);
                    service.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                    startService(service);
                }
            } else if (R.id.pause == id) {
                if (null != audioService) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (R.id.stop == id) {
                if (null != audioService) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (R.id.prev == id) {
                // When the service plays this playlist, previous and next go through the service;
                // otherwise only the local cursor moves and the list is redrawn, without starting
                // playback.
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else if (null != playlist) {
                    playlist.previous();
                    final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (R.id.next == id) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else if (null != playlist) {
                    playlist.next(AdvanceReason.MANUAL);
                    final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (R.id.indicator_shuffle_box == id) {
                // Toggles between SEQUENTIAL and SHUFFLE; any mode other than SEQUENTIAL switches
                // to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (R.id.indicator_repeat_box == id) {
                // The current repeat mode comes from the stored REPEAT_MODE preference, not from
                // the playlist, and cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF; valueOf
                // throws if the stored name is not a RepeatMode.
                final RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(
                        "com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE)
                        .getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
     * Item ids carry the list position and group ids select the action; the playlist index is
     * listIndex plus that position, the same sum onCreateContextMenu used.
     */
    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item) {
        final int position = item.getItemId();
        // An item id of -1 was not added with a list position, so the superclass handles it.
        if (-1 == position) {
            return super.onContextItemSelected(item);
        }
        final int index = listIndex + position;
        switch (item.getGroupId()) {
            case 1: // ringtone
                if (ringtoneEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2: // notification sound
                if (notificationEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3: // alarm sound
                if (alarmEnabled) {
                    setRingtone(index, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4: // share
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (null != playlist) {
                        final AudioItem audioItem = playlist.getItem(index);
                        if (null != audioItem) {
                            // The text comes from the item's title and tags; the activity title is
                            // used only when that text is empty.
                            String s = buildNowPlayingText(audioItem);
                            if (0 == s.length()) {
                                s = getString(R.string.listening_to,
                                        ActivityHelper.getActivityTitle(this, themeMode));
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, s);
                        } else {
                            Toast.makeText(Radio106943.this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Radio106943.this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                    if (null != shareIntent) {
                        startActivity(shareIntent);
                    }
                }
                break;
            case 6: // track info
                if (null != playlist) {
                    final AudioItem audioItem = playlist.getItem(index);
                    if (null != audioItem) {
                        audioItem.getTrackType().isLiveStream();
                        // Dialog 3 is the progress dialog; its onPrepareDialog starts fetching
                        // info for pendingItem, and the result later leads to dialog 2.
                        pendingItem = audioItem;
                        showDialog(3);
                    }
                }
                break;
            case 11: // download and play
                if (null != playlist) {
                    final AudioItem audioItem = playlist.getItem(index);
                    // Only downloadable items that are not live streams are cached. A bound cache
                    // service is called directly; otherwise a DOWNLOAD intent with FROM_URI and
                    // AUTOPLAY set to true starts the service.
                    if (null != audioItem && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                        if (null != cacheService) {
                            cacheService.download(audioItem.getUri(), false, true);
                            // break leaves the switch here, skipping the intent fallback below.
                            break;
                        }
                        final Intent cacheSvc = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                null, getApplicationContext(), AudioCacheService.class);
                        cacheSvc.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
                        cacheSvc.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                        startService(cacheSvc);
                    }
                }
                break;
            case 12: // download
                if (null != playlist) {
                    final AudioItem audioItem = playlist.getItem(index);
                    if (null != audioItem && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                        // Same as download and play, with AUTOPLAY set to false in the intent
                        // path.
                        if (null != cacheService) {
                            cacheService.download(audioItem.getUri(), false, false);
                            break;
                        }
                        final Intent cacheSvc = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                null, getApplicationContext(), AudioCacheService.class);
                        cacheSvc.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
                        cacheSvc.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                        startService(cacheSvc);
                    }
                }
                break;
            case 13: // cancel download
                if (null != playlist && null != cacheService) {
                    final AudioItem audioItem = playlist.getItem(index);
                    if (null != audioItem) {
                        cacheService.cancelDownload(audioItem.getUri());
                    }
                }
                break;
            // Groups 14 and 15 both start playback of the selected track.
            case 14:
                playTrack(index);
                break;
            case 15:
                playTrack(index);
                break;
            case 16: // pause
                // Pause and stop act only when the chosen row is the current track of the playlist
                // the service holds; auto resume is switched off before the command is sent.
                if (null != audioService && null != playlist
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                    audioService.notifyPlaylistChanged();
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass()));
                }
                break;
            case 17: // stop
                if (null != audioService && null != playlist
                        && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                    audioService.notifyPlaylistChanged();
                    audioService.setAutoResume(false);
                    startService(new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass()));
                }
                break;
            // Resets saved progress to 0. For the current track of the service's playlist the
            // service position is reset as well; for any other track only the cache progress is
            // reset, which requires a bound cache service.
            case 18:
                if (null != audioService && null != playlist) {
                    boolean modified = false;
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        audioService.resetPosition();
                        if (null != cacheService) {
                            cacheService.setProgress(playlist.getItemUri(index), 0);
                        }
                        modified = true;
                    } else if (null != cacheService) {
                        cacheService.setProgress(playlist.getItemUri(index), 0);
                        modified = true;
                    }
                    // The list is redrawn only when something was reset.
                    if (modified) {
                        final BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19: // delete file
                if (null != playlist) {
                    final AudioItem audioItem = playlist.getItem(index);
                    if (null != audioItem) {
                        // With a bound cache service the file is deleted directly; otherwise a
                        // DELETE intent with FROM_URI starts the service.
                        if (null != cacheService) {
                            cacheService.deleteFile(audioItem.getUri());
                            break;
                        }
                        final Intent cacheSvc = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null,
                                getApplicationContext(), AudioCacheService.class);
                        cacheSvc.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audioItem.getUri());
                        startService(cacheSvc);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Every matched group returns true, even when its preconditions failed and nothing
        // happened.
        return true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The music_controls stub is replaced by the radio_controls layout; NO_ID lets the
        // inflated layout keep its own root id.
        final ViewStub controlStub = (ViewStub) findViewById(R.id.music_controls);
        if (null != controlStub) {
            controlStub
                    .setLayoutResource(com.mivorio.dev260045.app480538.R.layout.radio_controls);
            controlStub.setInflatedId(ViewStub.NO_ID);
            final View view = controlStub.inflate();
            if (null == view) {
                controlStub.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) view
                        .findViewById(R.id.track_title);
                if (null != textView) {
                    // A colour that fails to parse throws IllegalArgumentException, which leaves
                    // the layout's own title colour in place.
                    try {
                        textView.setTextColor(ColorParser
                                .parseColor("#bebebe"));
                    } catch (final IllegalArgumentException ex) {
                        // Ignore
                    }
                }
            }
        }

        // Buttons are looked up only while still null; updatePlayPauseButtons uses the same lazy
        // lookup, so either may run first.
        if (null == playButton) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (null != playButton) {
            playButton.setOnClickListener(this);
        }

        if (null == pauseButton) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (null != pauseButton) {
            pauseButton.setOnClickListener(this);
        }

        if (null == stopButton) {
            stopButton = (ImageButton) findViewById(R.id.stop);
        }
        if (null != stopButton) {
            stopButton.setOnClickListener(this);
        }

        // themeMode stays as set if it is already known, otherwise ActivityHelper supplies the
        // index for this activity.
        if (-1 == themeMode) {
            themeMode = ActivityHelper.getActivityIndex(this);
        }

        final ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ActivityHelper.applyActionBarStyle(ab, false, themeHelper.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, ab, themeMode);
        }

        final ListView listView = getListView();

        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        final View frosting = findViewById(R.id.background_frosting);
        if (null != frosting) {
            frosting.setBackgroundColor(0x7F333333);
        }

        // True when the activity is recreated during a track info fetch or with dialog 2 showing;
        // together with showingTrackInfo it changes the max age passed to loadPlaylistFile.
        final boolean restoringTrackInfo;
        if (null != savedInstanceState) {
            showingTrackInfo = savedInstanceState.getBoolean(SHOWING_TRACK_INFO);
            lastHtml = savedInstanceState.getString(LAST_BAD_7_HTML);
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            restoringTrackInfo = null != pendingItem || showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION);
            scrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y, 0);
            statusText = savedInstanceState.getString("StatusText");
            // The saved title is shown at once, before any broadcast can update it.
            if (null != statusText) {
                setTrackTitle(statusText);
            }
            // progressPending, needRefreshAction and playlistExpandable come back from the bundle,
            // so the branches below can skip recomputing them.
            progressPending = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY);
            needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION);
            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE);
        } else {
            restoringTrackInfo = false;
        }

        needsListRestore = false;
        // While the manager is already loading or expanding, no new request is sent and the result
        // arrives later through the playlist receiver; expandability is only recomputed on a fresh
        // start, since saved state already carries it.
        if (Radio106943_PlaylistManager.isLoadingOrExpanding(this)) {
            if (null == savedInstanceState) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Radio106943_track_types, R.array.Radio106943_track_files);
                needRefreshAction = playlistExpandable;
            }
            // The spinner is shown for an expansion but not for a plain load.
            if (Radio106943_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio106943_track_types, R.array.Radio106943_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // On a fresh start the max age is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day;
                // when track info is showing or being restored it is 0.
                loadPlaylistFile(!showingTrackInfo && !restoringTrackInfo ? 24 * 60 * 60 * 1000L : 0L);
            } else {
                // A non-expandable playlist is built synchronously from the four resource arrays,
                // with repeat OFF and the current shuffle mode, so the list can be filled
                // immediately.
                playlist = new PlaylistBuilder(this)
                        .setId("Radio106943/radio_playlist_480538_260045_106943")
                        .addTracks(
                                this,
                                R.array.Radio106943_track_files,
                                R.array.Radio106943_track_titles,
                                R.array.Radio106943_track_descriptions,
                                R.array.Radio106943_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                restoreListState(listView);
            }
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(
                R.id.contentLayout));
        ScreenHelper.applyDefaults(this);
        // The rotation is read only when the window manager returns a display.
        final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (null != display) {
            rotation = display.getRotation();
        }
    }

    /**
     *
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
     *      android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position is the row in the adapter; it is stored as each item's id so
        // onContextItemSelected can rebuild the same playlist index.
        final int index = info.position + listIndex;

        // Rows outside the playlist, or with no playlist at all, get only the superclass menu.
        if (null != playlist && playlist.isValidIndex(index)) {
            final AudioItem audioItem = playlist.getItem(index);
            if (null != audioItem) {
                // Track info is offered only when the row's item exists; otherwise a generic
                // header is used.
                menu.setHeaderTitle(audioItem.getTitle());
                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs a phone radio, as decided by hasPhone.
            if (ringtoneEnabled && hasPhone()) {
                menu.add(1, info.position, 0,
                        R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0,
                        R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0,
                        R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0,
                        R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Id 0 gives the about dialog, 2 the track info view and 3 the indeterminate progress shown
     * while info loads. These managed dialogs are created once and reused, so content for each
     * showing is set in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog result;
        switch (id) {
            case 0:
                result = AboutDialog.createAboutDialog(this);
                break;
            case 2: // track info
                final LayoutInflater inflater = LayoutInflater.from(this);
                // Kept in a field so onPrepareDialog and onSaveInstanceState can reach its child
                // views.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                result = new AlertDialog.Builder(this)
                        .setTitle(com.mivorio.dev260045.app480538.R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new Radio106943ClickListener(this))
                        .setOnCancelListener(new Radio106943CancelListener(this))
                        .create();
                break;

            case 3: // getting track info
                final ProgressDialog dialog = new ProgressDialog(this);
                result = dialog;
                dialog.setMessage(getString(
                        com.mivorio.dev260045.app480538.R.string.getting_track_info));
                dialog.setIndeterminate(true);
                dialog.setOnCancelListener(new Radio106943DownloadCancelListener(this));
                break;

            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    /**
     * Two menus are merged, this screen's own and then the default one; refreshItem is looked up
     * only after both are inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        final MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        // The share intent is built once here from whatever is playing at that moment.
        if (shareAvailable) {
            final MenuItem shareItem = menu.findItem(R.id.share);
            if (null != shareItem) {
                final ShareActionProvider shareProvider
                        = (ShareActionProvider) shareItem.getActionProvider();
                if (null != shareProvider) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // Without the refresh action the item is removed and refreshItem is cleared, so
        // showRefreshProgress only records progressPending.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            // A spinner requested before the menu existed is shown now.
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
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Cancels a pending metadata load, drops the service reference and releases the background
        // drawables; unbinding from the service has already happened in onStop.
        LifecycleHelper.onActivityDestroyed(this);

        super.onDestroy();

        final AudioService svc = audioService;

        if (null != currentLoader) {
            currentLoader.cancel(true);
            currentLoader = null;
        }
        pendingItem = null;

        // Callbacks that arrive after destruction find no service and skip service work.
        audioService = null;

        if (null != backgroundView) {
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }


    /**
     * @see android.app.Activity#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Any non-negative index starts playback of that row through playTrack.
        final int index = listIndex + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (null != audioService) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved first so restoreListState can put it back once the
                // refreshed playlist arrives.
                savePositionState();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            // Shuffle items leave handled false, so ActivityHelper and then the superclass still
            // see them; repeat items count as handled only when a playlist exists.
            case R.id.shuffle_mode_on:
                handled = false;
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                handled = false;
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                handled = false;
                if (null != playlist) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                handled = false;
                if (null != playlist) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                handled = false;
                if (null != playlist) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                if (null != playlist) {
                    final AudioService svc = audioService;
                }
                Toast.makeText(this,
                        com.mivorio.dev260045.app480538.R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                break;
        }
        // If the event was not handled by your code, do the following
        if (!handled && !ActivityHelper.handleOptionsItemSelected(this, item)) {
            // Reached only when no case handled the item and ActivityHelper declined it; anything
            // ActivityHelper accepts goes to the else branch and counts as handled.
            handled = super.onOptionsItemSelected(item);
        } else {
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();

        // List scroll and playback position are saved on every pause, so restoreListState can
        // reapply them to the next adapter.
        savePositionState();

        configChanging = false;
    }

    /**
     *
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialog 2 fills the title and five optional sections; each section's heading, divider
        // line and text are shown together only when its field is non-empty, and hidden together
        // otherwise.
        if (id == 2) {
            if (showingTrackInfo) {
                if (null != trackInfoView) {
                    TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (null != textView) {
                        // An empty title shows the no-title string instead of hiding the row.
                        if (null != trackInfoTitle && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        } else {
                            textView.setText(getString(R.string.track_has_no_title));
                        }
                    }
                    View internalView = null;
                    textView = null;
                    internalView = trackInfoView.findViewById(R.id.artist_heading);
                    final View line = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (null != trackInfoArtist && trackInfoArtist.length() > 0) {
                        if (null != internalView) {
                            internalView.setVisibility(View.VISIBLE);
                        }
                        if (null != line) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (null != textView) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != internalView) {
                            internalView.setVisibility(View.GONE);
                        }
                        if (null != line) {
                            line.setVisibility(View.GONE);
                        }
                        if (null != textView) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    internalView = null;
                    textView = null;
                    internalView = trackInfoView.findViewById(R.id.album_heading);
                    final View album_line = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (null != trackInfoAlbum && trackInfoAlbum.length() > 0) {
                        if (null != internalView) {
                            internalView.setVisibility(View.VISIBLE);
                        }
                        if (null != album_line) {
                            album_line.setVisibility(View.VISIBLE);
                        }
                        if (null != textView) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != internalView) {
                            internalView.setVisibility(View.GONE);
                        }
                        if (null != album_line) {
                            album_line.setVisibility(View.GONE);
                        }
                        if (null != textView) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    internalView = null;
                    textView = null;
                    internalView = trackInfoView.findViewById(R.id.year_heading);
                    final View year_line = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (null != trackInfoYear && trackInfoYear.length() > 0) {
                        if (null != internalView) {
                            internalView.setVisibility(View.VISIBLE);
                        }
                        if (null != year_line) {
                            year_line.setVisibility(View.VISIBLE);
                        }
                        if (null != textView) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != internalView) {
                            internalView.setVisibility(View.GONE);
                        }
                        if (null != year_line) {
                            year_line.setVisibility(View.GONE);
                        }
                        if (null != textView) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    internalView = null;
                    textView = null;
                    internalView = trackInfoView.findViewById(R.id.shoutcast_heading);
                    final View shoutcast_line = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (null != trackInfoShoutcast && trackInfoShoutcast.length() > 0) {
                        if (null != internalView) {
                            internalView.setVisibility(View.VISIBLE);
                        }
                        if (null != shoutcast_line) {
                            shoutcast_line.setVisibility(View.VISIBLE);
                        }
                        if (null != textView) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != internalView) {
                            internalView.setVisibility(View.GONE);
                        }
                        if (null != shoutcast_line) {
                            shoutcast_line.setVisibility(View.GONE);
                        }
                        if (null != textView) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    internalView = null;
                    textView = null;
                    internalView = trackInfoView.findViewById(R.id.description_heading);
                    final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (null != trackInfoDescription && trackInfoDescription.length() > 0) {
                        if (null != internalView) {
                            internalView.setVisibility(View.VISIBLE);
                        }
                        if (null != descriptionLine) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (null != textView) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);
                            // The scroll restore is posted to the scroll view so it runs after the
                            // new text has been laid out; the task receives this activity, which
                            // holds scrollY.
                            final ScrollView scrollView = (ScrollView) trackInfoView
                                    .findViewById(R.id.scrollview);
                            if (null != scrollView) {
                                scrollView.post(new Radio106943ScrollTask(this, scrollView));
                            }
                        }
                    } else {
                        if (null != internalView) {
                            internalView.setVisibility(View.GONE);
                        }
                        if (null != descriptionLine) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (null != textView) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == 3) {
            // Dialog 3 starts a fetch for pendingItem; with no item, a toast task is posted
            // instead.
            final AudioItem audioItem = pendingItem;
            if (null != audioItem) {
                if (audioItem.getTrackType().isLiveStream()) {
                    // A live stream is fetched with MetadataFetchTask only when its uri differs
                    // from lastHtml; a repeated uri posts empty metadata straight away, so dialog
                    // 2 then shows only the title and description.
                    if (isNewHtml(audioItem.getUri())) {
                        pendingItem = audioItem;
                        final Radio106943TrackCallback trackCallback = new Radio106943TrackCallback(this, audioItem);
                        final MetadataFetchTask fetchTask = new MetadataFetchTask(trackCallback);
                        currentLoader = fetchTask;
                        fetchTask.execute(audioItem.getUri());
                    } else {
                        postTrackInfo(audioItem, TrackMetadata.empty());
                    }
                } else {
                    pendingItem = audioItem;
                    final Radio106943InfoCallback infoCallback = new Radio106943InfoCallback(this, audioItem);
                    // Asset items are read through an asset file descriptor, other items by uri;
                    // both report to the same Radio106943InfoCallback.
                    if (audioItem.isAsset()) {
                        final MetadataExtractTask extractTask = new MetadataExtractTask(infoCallback);
                        currentLoader = extractTask;
                        try {
                            String item = audioItem.getUri();
                            // Assets live under the playlist folder when one is set: folder tracks
                            // and uri a.mp3 open tracks/a.mp3, while a null or empty folder opens
                            // a.mp3.
                            final String folder = playlist != null ? playlist.getFolder() : null;
                            if (null != folder && !"".equals(folder)) {
                                item = folder + "/" + item;
                            }
                            extractTask.execute(getAssets().openFd(item));
                        } catch (final IOException e) {
                            // If the asset cannot be opened, the loading state is cleared and
                            // Radio106943PlayTask2 is posted with the item.
                            e.printStackTrace();
                            currentLoader = null;
                            pendingItem = null;
                            if (null != handler) {
                                handler.post(new Radio106943PlayTask2(this, audioItem));
                            }
                        }
                    } else {
                        final MetadataTask metadataTask = new MetadataTask(infoCallback);
                        currentLoader = metadataTask;
                        metadataTask.execute(audioItem.getUri());
                    }
                }
            } else if (null != handler) {
                handler.post(new Radio106943ToastTask(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     *
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // For expandable playlists a returning activity refreshes from the manager's stored
        // status: EXPANDED starts a new expansion, SAVED a load with a one-day max age, and any
        // other status leaves the list as it is.
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            final PlaylistStatus status = Radio106943_PlaylistManager.readStatus(this);
            if (PlaylistStatus.EXPANDED == status) {
                expandPlaylist();
            } else if (PlaylistStatus.SAVED == status) {
                loadPlaylistFile(24 * 60 * 60 * 1000L); // i.e. 1 day
            }
        }
    }

    /**
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The state is applied in onResume, after onCreate may have set the adapter.
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Applied once, then cleared so a later resume does not jump back to it.
        if (null != listState) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onActivityResumed(this);
    }

    /**
     * @see android.app.Activity#onRetainNonConfigurationInstance()
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change; onPause clears
        // the flag.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The same state is cached in listState as well as written to the bundle.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        // Saved only while a fetch is in flight; otherwise onCreate reads it back as null.
        if (null != pendingItem) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
        }
        savedInstanceState.putString(LAST_BAD_7_HTML, lastHtml);
        savedInstanceState.putBoolean(SHOWING_TRACK_INFO, showingTrackInfo);
        // The dialog's scroll is read only while it is showing; otherwise no value is written and
        // onCreate falls back to 0.
        if (showingTrackInfo && null != trackInfoView) {
            final View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (null != scrollView) {
                scrollY = scrollView.getScrollY();
                savedInstanceState.putInt(TRACK_INFO_SCROLL_Y, scrollY);
            }
        }
        savedInstanceState.putString(TRACK_INFO_TITLE, trackInfoTitle);
        savedInstanceState.putString(TRACK_INFO_ALBUM, trackInfoAlbum);
        savedInstanceState.putString(TRACK_INFO_ARTIST, trackInfoArtist);
        savedInstanceState.putString(TRACK_INFO_YEAR, trackInfoYear);
        savedInstanceState.putString(TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        savedInstanceState.putString(TRACK_INFO_DESCRIPTION, trackInfoDescription);
        savedInstanceState.putBoolean(START_PROGRESS_WHEN_ACTION_READY, progressPending);
        savedInstanceState.putBoolean(NEED_REFRESH_ACTION, needRefreshAction);
        savedInstanceState.putBoolean(PLAYLIST_IS_EXPANDABLE, playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    /**
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeMode);

        // The delivery mode is re-read on every start, so preference changes made elsewhere apply
        // on return.
        playerType = PodcastPreferences.getDeliveryMode(this);

        // Binds once per start: bindRequested blocks a second bind while the first is pending, and
        // BIND_AUTO_CREATE creates the service if it is not running.
        if (!connected && !bindRequested) {
            bindRequested = true;
            final Intent service = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this,
                    AudioService.class);
            service.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(service, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only if not already present, matching the
        // unregister in onStop.
        if (null == audioReceiver) {
            final IntentFilter f = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            f.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            f.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            f.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            f.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio106943$AudioServiceReceiver(this);
            if (null != audioReceiver) {
                registerReceiver(audioReceiver, f);
            }
        }
        if (null == ringtoneReceiver) {
            final IntentFilter f = new IntentFilter(
                    "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            f.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio106943$SetRingtoneReceiver(this);
            if (null != ringtoneReceiver) {
                registerReceiver(ringtoneReceiver, f);
            }
        }

        if (null == playlistReceiver) {
            final IntentFilter f = new IntentFilter(
                    "com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.PLAYLIST_LOADED");
            f.addAction("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            // PLAYLIST_SAVED passes the filter, but the playlist receiver takes no action on it.
            f.addAction("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.PLAYLIST_SAVED");
            f.addAction("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            f.addAction("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.broadcast.ERROR");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio106943$PlaylistManagerReceiver(this);
            if (null != playlistReceiver) {
                registerReceiver(playlistReceiver, f);
            }
        }

        // Brings the controls in line with the service in case it is already connected.
        updateProgress();
    }

    /**
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Expandable playlists are saved unless the manager is already saving or expanding.
        if (playlistExpandable
                && !Radio106943_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        // Unbinds if connected or a bind is outstanding, and clears bindRequested so onStart
        // binds again.
        if (connected || bindRequested) {
            unbindService(audioConnection);
            connected = false;
            bindRequested = false;
        }
        if (null != audioReceiver) {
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
        // Cached views are dropped, so setTrackTitle looks its view up again and updateProgress
        // rewrites the title.
        trackTitleView = null;
        seekBar = null;
        // Also clears progressPending, so a spinner requested while stopped is not shown later.
        hideRefreshProgress();
        LifecycleHelper.onActivityStopped(this);
    }

    /**
     * @see android.app.Activity#onUserLeaveHint()
     */
    @Override
    protected void onUserLeaveHint() {
        final AudioService ss = audioService;
    }

    /**
     * Checks in order that external storage is mounted, a playlist exists, the index holds an
     * item, the item is not a live stream and, for TYPE_RINGTONE, that the device has a phone
     * radio; each failure shows its own toast. On success the item, playlist folder and type go to
     * SetRingtoneService, whose result is broadcast back as RINGTONE_SET or ERROR.
     */
    private void setRingtone(final int index, final int type) {
        final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (null != playlist) {
                final AudioItem audioItem;
                if (playlist.isValidIndex(index)) {
                    audioItem = playlist.getItem(index);
                } else {
                    audioItem = null;
                }
                if (null != audioItem) {
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (!hasPhone() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        final Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to load Radio106943_playlist.json, passing maxAge as the MAX_AGE_MILLISECS
     * extra; the outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylistFile(long maxAge) {
        final Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.action.LOAD",
                null, this, Radio106943_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106943_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * Restores the listview state to that last saved in
     * {@link #onPause()}, using a combination of persisted
     * values and the current playlist state.
     *  @param l the list View
     *
     */
    void restoreListState(ListView l) {
        // A null list view leaves everything untouched, including needsListRestore.
        if (null == l) {
            return;
        }
        {
            // The adapter is created on first use; later calls swap the playlist into the existing
            // adapter, which must then be a PlaylistAdapter for the cast to succeed.
            if (null == getListAdapter()) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_radio106943));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (null != adapter) {
                    adapter.setPlaylist(playlist);
                }
            }
        }
        {
            // Reapplies the first visible row and its top offset saved by savePositionState, 0 and
            // 0 when nothing was saved.
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            if (null != sharedPreferences) {
                int firstVisiblePosition = sharedPreferences.getInt("listIndex", 0);
                int top = sharedPreferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(firstVisiblePosition, top);
            }
        }
        {
            if (needsListRestore && null != playlist && null != audioService) {
                boolean isTheCurrentPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // && binds before ||, so track 0 starts when the service is stopped, or when it is
                // paused on another playlist; paused on this same playlist does not restart.
                if (audioService.isStopped() || audioService.isPaused() && !isTheCurrentPlaylist) {
                    playTrack(0);
                }
                needsListRestore = false;
            }
        }
    }

    /**
     * Clears the loading state, then posts Radio106943PlayTask with the item and metadata to the
     * handler, so the result is handled on the main thread.
     */
    void postTrackInfo(final AudioItem item,
            final TrackMetadata md) {
        currentLoader = null;
        pendingItem = null;
        if (null != handler) {
            final Radio106943PlayTask playTask = new Radio106943PlayTask(
                    this, item, md);
            handler.post(playTask);
        }
    }

    /**
     * Fills the track info fields from the item and, when available,
     * from the stream's metadata.
     */
    void setTrackInfo(final AudioItem item, final TrackMetadata md) {
        // md counts as absent when null or when it is the shared empty instance, compared by
        // identity. With metadata, title Jazz and song Blue give Jazz, two line separators, then
        // Blue, and the status line reads online for any non-zero status.
        if (null != md && md != TrackMetadata.empty()) {
            final String lineSeparator = System.getProperty("line.separator");
            if (md.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + md.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(md.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            md.getCurrentListeners(), md.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, md.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, md.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, md.getBitrate()))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked here, so dialog 2 hides those sections and
        // shows only title, the trackInfoShoutcast text and description.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Tells whether the given uri has already been downloaded to the cache.
     */
    boolean isCached(final String uri) {
        // False without a bound cache service or with a null or empty uri; otherwise true when the
        // service's path for the uri exists on disk.
        return null != cacheService && null != uri && uri.length() > 0
                && new File(cacheService.getPathFor(uri)).exists();
    }

    /**
     * Hands the new playlist to the audio service, keeping the service's
     * current track selected when the playlist is the same one.
     */
    void syncServicePlaylist(final Playlist newPlaylist) {
        // If the service holds a playlist that is neither equal to this.playlist nor the same
        // playlist as newPlaylist, the method returns without touching the service. Otherwise the
        // service's current track is carried into newPlaylist, its playback state is copied, and
        // the service is given newPlaylist.
        if (null != audioService && null != newPlaylist) {
            final Playlist current = audioService.getPlaylist();
            if (null != current) {
                Playlist.checkState();
                if (!current.equals(playlist)) {
                    if (!current.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int index = current.getCurrentIndex();
                    // The service playlist's own index is used unless it is -1 or points at an
                    // item other than the service's current item; then that item is found in
                    // newPlaylist by item, then by uri. Example: index 3 matching the current item
                    // sets newPlaylist to 3; an item found nowhere gives -1, which isValidIndex
                    // rejects.
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
                        final AudioItem audioItem = audioService.getCurrentItem();
                        if (null != audioItem) {
                            index = newPlaylist.indexOf(audioItem);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(audioItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            // Reached also when the service held no playlist, which simply receives newPlaylist.
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    /**
     * Acts only once timeView has been found; stopping forces the time back to VISIBLE.
     */
    void stopProgressTicker() {
        if (null != progressTicker && null != timeView) {
            progressTicker.stop();
            timeView.setVisibility(View.VISIBLE);
        }
    }

    void startProgressTicker() {
        if (null != progressTicker) {
            progressTicker.start();
        }
    }

    /**
     * The seek bar is looked up on demand since onStop clears it; the clock shows 0:00 even
     * without one.
     */
    void resetPosition() {
        if (null == seekBar) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (null != seekBar) {
            seekBar.setProgress(0);
        }
        setTimeText("0:00");
    }

    /**
     * Displays a progress animation on the refresh action to indicate that
     * the activity is busy refreshing the playlist, or remembers to do so
     * once the action exists.
     */
    private void showRefreshProgress() {
        if (null != refreshItem) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            // progressPending is cleared once the spinner is really shown, so onCreateOptionsMenu
            // does not show it twice.
            progressPending = false;
        } else {
            progressPending = true;
        }
    }

    /**
     * Hides the progress animation started by calling
     * {@link #showRefreshProgress()}.
     */
    final void hideRefreshProgress() {
        if (null != refreshItem) {
            refreshItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * True only when the bound service holds a playlist that isSamePlaylist with this activity's;
     * it gates every audio broadcast and the service-side previous and next.
     */
    final boolean isPlayingPlaylist() {
        return null != audioService
                && null != playlist
                && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /*
     * Starts an async refresh of all the data in the playlist.
     */
    final void expandPlaylist() {
        // Publishes a playlist built without tracks, with the fixed id, current shuffle mode and
        // repeat OFF, through the static setCurrentPlaylist; the manager fills it from the four
        // resource arrays and saves it to the json file. The result comes back as
        // PLAYLIST_EXPANDED or ERROR.
        final Intent expand = new Intent("com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Radio106943_PlaylistManager.class);
        final Playlist pl = new PlaylistBuilder(this)
                .setId("Radio106943/radio_playlist_480538_260045_106943")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        if (null != pl) {
            Radio106943_PlaylistManager.setCurrentPlaylist(pl);

            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio106943_track_files);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio106943_track_titles);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio106943_track_descriptions);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio106943_track_types);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                    "Radio106943_playlist.json");
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expand);
            showRefreshProgress();
        } else {
            // Without a playlist to expand, the user is told and the list is rebuilt from the
            // existing playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            restoreListState(getListView());
        }
    }

    /**
     * Applies the mode to the local playlist and to the service's playlist, then stores it under
     * PLAYLIST_MODE, which getPlaylistMode reads when neither exists. A null or empty onToast, as
     * the menu paths pass, shows nothing.
     */
    private void setPlaylistMode(PlaylistMode shuffleMode, String onToast) {
        if (null != playlist) {
            playlist.setPlaylistMode(shuffleMode);
        }
        Playlist pl = null == audioService ? null : audioService.getPlaylist();
        if (null != pl) {
            pl.setPlaylistMode(shuffleMode);
        }
        SharedPreferences sp = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity",
                Context.MODE_PRIVATE);
        if (null != sp) {
            SharedPreferences.Editor editor = sp.edit();
            if (null != editor) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                editor.commit();
            }
        }
        if (null != onToast && onToast.length() > 0) {
            showToast(onToast);
        }
    }

    /**
     * Returns the playlist mode, which is <code>PlaylistMode.SEQUENTIAL</code>
     * unless another default is configured.
     */
    final PlaylistMode getPlaylistMode() {
        // Precedence is the local playlist, then the service, then the stored preference
        // defaulting to SEQUENTIAL; valueOf throws if the stored name is not a PlaylistMode.
        PlaylistMode shuffle = null;

        if (null == shuffle) {
            if (null != playlist) {
                shuffle = playlist.getPlaylistMode();
            } else if (null != audioService) {
                shuffle = audioService.getPlaylistMode();
            } else {
                shuffle = PlaylistMode.valueOf(getSharedPreferences(
                        "com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE)
                        .getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
            }
        }
        return shuffle;
    }

    /**
     * The playlist goes to the manager through the static setter before SAVE is started, since the
     * intent carries only the file name.
     */
    final void savePlaylist() {
        Intent saveService = new Intent(
                "com.mivorio.dev260045.app480538.Radio106943.PlaylistManager.action.SAVE",
                null, this, Radio106943_PlaylistManager.class);
        saveService.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                "Radio106943_playlist.json");
        Radio106943_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveService);
    }

    /**
     * Stores the first visible row and its pixel offset: row 5 scrolled up by 20 px gives
     * listIndex 5 and listTop -20. playerState and currentTrack are written only when a playlist
     * exists.
     */
    private void savePositionState() {
        final int index = getListView().getFirstVisiblePosition();
        final View topView = getListView().getChildAt(0);
        // topView is the top list item, if any
        final int top = (null == topView) ? 0 : topView.getTop();
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (null != preferences) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (null != editor) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (null != playlist) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Sets the local current index, then reads the item through the list adapter, so an adapter
     * must be set and itemIndex must be a row it holds. With a bound service the playlist and a
     * play intent with TRACK_INDEX are sent; if not yet connected, a bind with the same intent is
     * also requested.
     */
    void playTrack(int itemIndex) {
        if (null != playlist) {
            playlist.setCurrentIndex(itemIndex);
        }
        final AudioItem item = (AudioItem) (getListAdapter().getItem(itemIndex));
        if (null != item) {
            if (null != audioService) {
                audioService.setPlaylist(playlist);
                audioService.notifyPlaylistChanged();
                audioService.setAutoResume(false);
                final Intent service = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                service.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", itemIndex);
                startService(service);
                // Clearing the cached view makes updateProgress rewrite the title from the
                // service.
                trackTitleView = null;
                if (!connected) {
                    bindRequested = true;
                    bindService(service, audioConnection, BIND_AUTO_CREATE);
                } else {
                    updateProgress();
                }
            }
        }
    }

    /**
     * Displays a text message to the user (synchronously).
     * @param message the message to show.
     */
    private void showToast(String message) {
        if (null != message && message.length() > 0) {
            if (null == toast) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (null != toast) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Applies the mode to the service and the playlist and stores REPEAT_MODE, which the repeat
     * indicator reads to pick the next mode.
     */
    private void setRepeatMode(RepeatMode repeatMode, String onToast) {
        if (null != audioService) {
            audioService.setRepeatMode(repeatMode);
        }
        if (null != playlist) {
            playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences sp = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity",
                Context.MODE_PRIVATE);
        if (null != sp) {
            SharedPreferences.Editor editor = sp.edit();
            if (null != editor) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (null != onToast && onToast.length() > 0) {
            showToast(onToast);
        }
    }

    /**
     * Does nothing unless the service plays this playlist. A position of -1 and a missing current
     * track both show 0:00. The title is rewritten only while trackTitleView is null, which onStop
     * and playTrack force.
     */
    final void updateProgress() {
        if (null != audioService) {
            boolean playingPlaylist = isPlayingPlaylist();
            if (playingPlaylist) {
                if (audioService.hasCurrentTrack()) {
                    if (null == trackTitleView) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    if (position != -1) {
                        setTimeText(TimeFormatter.formatTime(position));
                    } else {
                        setTimeText("0:00");
                    }
                    // Each run of progressUpdater can post itself again through this method,
                    // giving one update per second while playing.
                    if (audioService.isPlaying() && timeView != null) {
                        // Set up a callback to update the track time display
                        // at a regular frequency (every second)
                        timeView.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    setTimeText("0:00");
                }
                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Pause is shown and play hidden only when show is true and the service holds this playlist;
     * in every other case play is shown and pause hidden.
     */
    void updatePlayPauseButtons(boolean show) {
        final boolean isPlayingPlaylist = show && isPlayingPlaylist();

        if (null == playButton) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (null != playButton) {
            if (isPlayingPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (null == pauseButton) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (null != pauseButton) {
            if (isPlayingPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The time view is looked up lazily; text is dropped when the layout has none.
     */
    void setTimeText(String time) {
        if (null == timeView) {
            timeView = (TextView) findViewById(R.id.time_current);
        }
        if (null != timeView) {
            timeView.setText(time);
        }
    }

    /**
     * A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE counts as none.
     */
    private boolean hasPhone() {
        boolean result = false;
        final TelephonyManager telephonyManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager || /* not a WiFi-only model */
                TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType()) {
            result = true;
        }
        return result;
    }

    /**
     * Names a RingtoneManager type for messages; any other value throws IllegalArgumentException.
     */
    private String getSoundTypeName(int soundType) {
        String name;
        switch (soundType) {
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
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }
        return name;
    }

    /**
     * statusText is updated even when the view cannot be found, so the title survives in saved
     * state.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (null == trackTitleView) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (null != trackTitleView) {
            trackTitleView.setText(title);
        }
    }

    private Intent buildShareIntent() {
        final Intent shareIntent;
        String s = "";
        // With a current service track the text is listening_to with the now-playing title,
        // skipping the no-track placeholder, followed by the uri when the item asks for it.
        if (null != audioService && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (null != title && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                s = getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shareIncludesUri()) {
                if (s.length() > 0) {
                    s += " ";
                }
                s += item.getUri();
            }
        } else {
            // Without a service track, the playlist's current item is described, if its index is
            // not -1.
            final boolean hasPlaylist = null != playlist;
            if (hasPlaylist) {
                final boolean hasPlaylistIndex = playlist.getCurrentIndex() != -1;
                if (hasPlaylistIndex) {
                    s = buildNowPlayingText(playlist.getCurrentItem());
                }
            }
        }
        // An empty result falls back to listening_to with the activity title.
        if (0 == s.length()) {
            s = getString(R.string.listening_to,
                    ActivityHelper.getActivityTitle(this, themeMode));
        }
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, s);
        return shareIntent;
    }

    /**
     * Title Song with artist A and year 1999 but no album gives Song (A, 1999); with
     * shareIncludesUri the uri follows after a space. An empty title falls back to the uri, and a
     * null item or uri to empty text. The result is always wrapped in listening_to.
     */
    private String buildNowPlayingText(AudioItem item) {
        String s;
        if (null != item) {
            s = item.getTitle();
            if (null != s && s.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = (null != artist && artist.length() > 0);
                boolean hasAlbum = (null != album && album.length() > 0);
                boolean hasYear = (null != year && year.length() > 0);
                if (hasArtist || hasAlbum || hasYear) {
                    s += " (";
                    if (hasArtist) {
                        s += artist;
                        if (hasAlbum) {
                            s += ", " + album;
                        }
                        if (hasYear) {
                            s += ", " + year;
                        }
                    } else if (hasAlbum) {
                        s += album;
                        if (hasYear) {
                            s += ", " + year;
                        }
                    } else if (hasYear) {
                        s += year;
                    }
                    s += ")";
                }
                if (item.shareIncludesUri()) { // shoutcast
                    String shoutcast = item.getUri();
                    if (s.length() > 0) {
                        s += " ";
                    }
                    s += shoutcast;
                }
            } else {
                s = item.getUri();
                if (null != s && s.length() > 0) {
                    s = item.getUri();
                } else {
                    s = "";
                }
            }
        } else {
            s = "";
        }
        return getString(R.string.listening_to, s);
    }

    /**
     * True for a non-null uri that differs from lastHtml; a null uri counts as not new.
     */
    boolean isNewHtml(String html) {
        return null != html && !html.equals(lastHtml);
    }

    /**
     * Compared in isNewHtml and carried across recreation under LAST_BAD_7_HTML.
     */
    volatile String lastHtml;

}
