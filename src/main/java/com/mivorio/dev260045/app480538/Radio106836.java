/*
 * Runs a radio screen with a list of tracks or stations, playback controls, per-row context menus
 * and a track-info dialog, while AudioService does the playing. onStart binds the service and
 * registers three receivers, and onStop releases them. Those receivers write straight into this
 * class's package-visible fields. An expandable playlist is loaded or expanded through
 * Radio106836_PlaylistManager with results arriving as broadcasts, while a fixed one is built in
 * onCreate. Shuffle and repeat modes are kept in a shared preferences file and applied to both the
 * local and the service playlist.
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
 * Registers itself as the click listener for the play, pause and stop buttons in onCreate; onClick
 * also dispatches the prev, next, shuffle and repeat ids.
 */
public class Radio106836 extends SherlockListActivity implements View.OnClickListener {

    /**
     * ARGB value whose alpha byte 0x7F makes it about half opaque; onCreate paints it on the
     * background_frosting view.
     */
    private static final int BACKGROUND_FROSTING_COLOR = 0x7F333333;
    /**
     * Id given to both the fixed playlist built in onCreate and the one built in expandPlaylist,
     * so they count as the same list.
     */
    private static final String PLAYLIST_ID = "Radio106836/radio_playlist_480538_260045_106836";

    /**
     * Added to adapter positions in onListItemClick, onCreateContextMenu and onContextItemSelected
     * to turn a row into a playlist index.
     */
    private int listOffset;

    /**
     * Context menu group ids; onContextItemSelected dispatches on the group while the item id
     * carries the row, so the values must stay distinct across these three lines.
     */
    private static final int CONTEXT_MENU_GROUP_RINGTONE = 1, CONTEXT_MENU_GROUP_NOTIFICATION = 2, CONTEXT_MENU_GROUP_ALARM = 3, CONTEXT_MENU_GROUP_SHARE = 4, CONTEXT_MENU_GROUP_TRACK_INFO = 6;
    private static final int CONTEXT_MENU_GROUP_PLAY = 11, CONTEXT_MENU_GROUP_PLAY_LATER = 12, CONTEXT_MENU_GROUP_CACHE_REMOVE = 13;
    private static final int CONTEXT_MENU_GROUP_FOREGROUND_PLAY = 14, CONTEXT_MENU_GROUP_FOREGROUND_PLAY_LATER = 15, CONTEXT_MENU_GROUP_BACKGROUND_PLAY = 16, CONTEXT_MENU_GROUP_BACKGROUND_PLAY_LATER = 17, CONTEXT_MENU_GROUP_CACHE = 18, CONTEXT_MENU_GROUP_REMOVE_CACHE = 19;

    /**
     * Ids passed to showDialog; onCreateDialog builds each dialog and onPrepareDialog fills it on
     * every showing.
     */
    static final int DIALOG_ABOUT = 0, DIALOG_TRACK_INFO = 2, DIALOG_TRACK_INFO_PROGRESS = 3;

    private PlaylistManagerReceiver playlistReceiver;
    /**
     * Index used for ActivityHelper title and theme lookups; -1 means not read yet, so onCreate
     * fetches it once.
     */
    int selectedRow = -1;
    private PlaylistRefreshTask trackInfoTask;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private DeliveryMode playerType = DeliveryMode.STREAM;
    private View trackInfoView;
    private Toast toast = null;
    private ImageButton playButton, pauseButton, stopButton;
    /**
     * Read with serviceStarted in onStart and playTrack to decide whether to bind, and in onStop
     * to decide whether to unbind.
     */
    boolean serviceConnected = false;
    /**
     * Set as soon as bindService is requested, before any connection arrives, so a second onStart
     * does not bind again.
     */
    private boolean serviceStarted = false;
    /**
     * The screen's playlist; the service may hold this object or another, and the two are compared
     * with isSamePlaylist.
     */
    Playlist playlist;
    CacheStore adapter;
    AudioService audioService;
    AudioCacheService cacheService;
    boolean cacheServiceConnected;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    /**
     * Gate both the menu entries in onCreateContextMenu and the actions in onContextItemSelected;
     * all three start false.
     */
    private boolean ringtoneEnabled = false, notificationEnabled = false, alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * False removes the share item from the options menu in onCreateOptionsMenu.
     */
    private boolean shareMenuShown = false;
    /**
     * Flipped by Radio106836BlinkRunnable while the paused time blinks; not read by this class.
     */
    boolean playPending = false;
    private static ActionBarStyler actionBarStyler = new ActionBarStyler();
    SeekBar seekBar;
    TextView timeText;
    private TextView titleText;
    private ImageView albumArt;
    /**
     * True while the track-info result dialog is showing; saved with the instance state so a
     * recreated screen can show it again.
     */
    boolean showingTrackInfo;
    /**
     * Item whose track info is being fetched; saved as a Parcelable so a recreated screen can
     * start the fetch again.
     */
    AudioItem pendingItem;
    /**
     * Running metadata task; onDestroy cancels it and fetchTrackInfo clears it once a result is
     * in.
     */
    Cancelable trackInfoLoader;
    /**
     * Last live-stream URL compared by isNewHtml; declared volatile so a write on another thread
     * is seen by the UI thread.
     */
    volatile String lastHtml;
    /**
     * Scroll offset of the track-info dialog, saved in onSaveInstanceState and reapplied in
     * onPrepareDialog.
     */
    int trackInfoScrollY;
    /**
     * Filled by the track-info callbacks or setStreamTrackInfo and shown by onPrepareDialog; null
     * or empty hides that row.
     */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;

    private static boolean enabled = true;
    /**
     * Set in onRetainNonConfigurationInstance when the screen is recreated for a configuration
     * change; the next onPause clears it.
     */
    private boolean retainedConfig;
    /**
     * Chooses between loading or expanding through the manager and building a fixed list, and
     * whether onStop and onRestart sync with the manager.
     */
    private boolean playlistExpandable;
    /**
     * Last title passed to setTrackTitle; saved with the instance state and compared against
     * no_track by the receivers.
     */
    String statusText;

    /**
     * Refresh action item found in onCreateOptionsMenu; null before the menu exists or when the
     * refresh item was removed.
     */
    private MenuItem refreshItem;
    /**
     * Records a spinner request made before refreshItem existed, so onCreateOptionsMenu can show
     * it.
     */
    private boolean refreshPending;
    /**
     * Whether onCreateOptionsMenu keeps the refresh item; onCreate sets it only for an expandable
     * playlist.
     */
    private boolean needRefreshAction;

    /**
     * Created on the UI thread with the field, so runnables posted to it run on that thread.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Held from onRestoreInstanceState until onResume applies it and clears it.
     */
    private Parcelable listState;

    /**
     * Display rotation taken at the end of onCreate; -1 until then or when there is no display.
     */
    private int lastRotation = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // LifecycleHelper is told before the default handling finishes the screen.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play, pause and stop act only with a bound service. Prev and next go to the service when it
     * plays this playlist, and otherwise move the local index and redraw the rows. Shuffle and
     * repeat cycle through their modes and show a toast.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Hands the current local playlist to the service first, so the index sent
                    // below refers to the same list.
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Index 0 is used when there is no playlist.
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
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else {
                    // Without the service on this playlist, only the local selection moves; no
                    // audio starts.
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
            } else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        // MANUAL is the reason passed for a user-driven advance, unlike an
                        // automatic one at the end of a track.
                        playlist.next(AdvanceReason.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between two modes: SEQUENTIAL goes to SHUFFLE and any other mode goes
                // back to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // The repeat mode comes from the preferences file, not the playlist. It cycles
                // OFF, ONE_TRACK, ALL_TRACKS and back to OFF. With nothing saved the mode reads as
                // OFF, so the first tap picks ONE_TRACK.
                RepeatMode mode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
            }
        }
    }

    /**
     * The item id is the adapter row stored by onCreateContextMenu, and adding listOffset gives
     * the playlist index. Any known group returns true even if its checks stopped it from acting.
     * Only unknown groups and the -1 id reach the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int position = item.getItemId();
        boolean doToast = true;
        if (position != -1) {
            position += listOffset;
            switch (item.getGroupId()) {
                case CONTEXT_MENU_GROUP_RINGTONE:
                    if (ringtoneEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case CONTEXT_MENU_GROUP_NOTIFICATION:
                    if (notificationEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case CONTEXT_MENU_GROUP_ALARM:
                    if (alarmEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case CONTEXT_MENU_GROUP_SHARE:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audio = playlist.getItem(position);
                            if (audio != null) {
                                String message = describeItem(audio);
                                // Falls back to the screen title when the item produced no text.
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, selectedRow));
                                }
                                intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        // The share chooser opens only when an item was found; each failure has
                        // already shown its own toast.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case CONTEXT_MENU_GROUP_TRACK_INFO:
                    if (playlist != null) {
                        final AudioItem file = playlist.getItem(position);
                        if (file != null) {
                            file.getTrackType().isLiveStream();
                            // Remembered for onPrepareDialog, which starts the fetch when the
                            // progress dialog appears.
                            pendingItem = file;
                            showDialog(DIALOG_TRACK_INFO_PROGRESS);
                        }
                    }
                    break;
                case CONTEXT_MENU_GROUP_PLAY:
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(position);
                        // Only for downloadable items that are not live streams. The bound cache
                        // service is called directly; otherwise the same request goes out as a
                        // DOWNLOAD intent, so the URI and autoplay flag must match on both paths.
                        if (audio != null && audio.isDownloadable() && !audio.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audio.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audio.getUri());
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;
                // Same path as CONTEXT_MENU_GROUP_PLAY, with the autoplay flag false on both the
                // direct call and the intent.
                case CONTEXT_MENU_GROUP_PLAY_LATER:
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(position);
                        if (audio != null && audio.isDownloadable() && !audio.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(audio.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audio.getUri());
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;
                case CONTEXT_MENU_GROUP_CACHE_REMOVE:
                    // Cancelling needs the bound cache service; with no intent path, nothing
                    // happens while it is unbound.
                    if (playlist != null && cacheService != null) {
                        AudioItem audio = playlist.getItem(position);
                        if (audio != null) {
                            cacheService.cancelDownload(audio.getUri());
                        }
                    }
                    break;
                case CONTEXT_MENU_GROUP_FOREGROUND_PLAY:
                    // Both foreground groups start the chosen track at once through playTrack.
                    playTrack(position);
                    break;
                case CONTEXT_MENU_GROUP_FOREGROUND_PLAY_LATER:
                    playTrack(position);
                    break;
                case CONTEXT_MENU_GROUP_BACKGROUND_PLAY:
                    // Acts only when the service is already on this playlist and the chosen row is
                    // its current track.
                    if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                case CONTEXT_MENU_GROUP_BACKGROUND_PLAY_LATER:
                    // Same guard as CONTEXT_MENU_GROUP_BACKGROUND_PLAY, but sends the stop action
                    // instead of pause.
                    if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                case CONTEXT_MENU_GROUP_CACHE:
                    // Resets the row's cached progress to 0. For the service's current track it
                    // also resets the service position and turns off auto-resume. The rows are
                    // redrawn when either branch ran.
                    if (audioService != null && playlist != null) {
                        boolean update = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position)) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            audioService.resetPosition();
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getItemUri(position), 0);
                            }
                            update = true;
                        } else if (cacheService != null) {
                            cacheService.setProgress(playlist.getItemUri(position), 0);
                            update = true;
                        }
                        if (update) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case CONTEXT_MENU_GROUP_REMOVE_CACHE:
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(position);
                        if (audio != null) {
                            // A bound cache service deletes directly; otherwise a DELETE intent
                            // with the URI starts the cache service.
                            if (cacheService != null) {
                                cacheService.deleteCachedFile(audio.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", audio.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    doToast = false;
                    break;
            }
        } else {
            doToast = false;
        }
        return doToast || super.onContextItemSelected(item);
    }

    /**
     * Wires the controls and action bar, restores track-info and refresh state, and then obtains
     * the playlist. While the manager is busy it only restores the spinner and waits for the
     * manager's broadcast. Otherwise it loads an expandable source through the manager or builds a
     * fixed list in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // NO_ID keeps the inflated layout's own root id rather than giving it the stub's.
            stub.setInflatedId(ViewStub.NO_ID);
            View view = stub.inflate();
            if (view == null) {
                stub.setVisibility(View.GONE);
            } else {
				TextView trackTitle = (TextView) view.findViewById(R.id.track_title);
				if (trackTitle != null) {
					// A parse failure leaves the layout's own text color.
					try {
						int color = ColorParser.parseColor("#bebebe");
						trackTitle.setTextColor(color);
					} catch (IllegalArgumentException ex) {
					}
				}

            }
        }
        // Each lookup is skipped when the field is already set; the same lazy pattern appears in
        // updatePlayPauseButtons.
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
        // Read once; a recreated instance starts at -1 and reads it again.
        if (selectedRow == -1) {
            selectedRow = ActivityHelper.getActivityIndex((Context) this);
        }

        // Set the Action Bar customizations
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.applyActionBarStyle(actionBar, false, actionBarStyler.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, actionBar, selectedRow);
        }

		ListView listView = getListView();
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

        View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			backgroundFrosting.setBackgroundColor(BACKGROUND_FROSTING_COLOR);
		}

        boolean restoringTrackInfo;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			// Restoring the last fetched stream URL lets isNewHtml skip a repeat fetch after
			// recreation.
			lastHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // Track info counts as being restored when a fetch was in flight or the result dialog
            // was open.
            restoringTrackInfo = pendingItem != null || showingTrackInfo;

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // Puts the last title back before any service broadcast arrives.
                setTrackTitle(statusText);
            }
            // These refresh flags are saved by onSaveInstanceState and read again here.
            refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            restoringTrackInfo = false;
        }

        // With resumeSync false, refreshList skips its check that may start track 0.
        resumeSync = false;

        // While the manager is loading, no new request is sent; its pending broadcast fills the
        // list.
        if (!Radio106836_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio106836_track_types, R.array.Radio106836_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Reuse a saved playlist for up to a day unless track info is being restored
                loadPlaylist(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
            } else {
                // Built at once from four parallel resource arrays and shown right away.
                playlist = new PlaylistBuilder(this).setId(PLAYLIST_ID).addTracks(this, R.array.Radio106836_track_files, R.array.Radio106836_track_titles, R.array.Radio106836_track_descriptions, R.array.Radio106836_track_types).setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
                refreshList(listView);
            }
        } else {
            // After recreation these flags came from the saved state, so they are worked out again
            // only on a fresh start.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio106836_track_types, R.array.Radio106836_track_files);
                needRefreshAction = playlistExpandable;
            }
            // Restores the spinner for an expansion still running; before the menu exists this
            // only sets refreshPending.
            if (Radio106836_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        // The hardware volume keys change the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.applyDefaults(this);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Entries are added only for rows whose offset index is valid in the playlist. Each entry's
        // id is the unshifted row; onContextItemSelected adds listOffset back.
        super.onCreateContextMenu(menu, view, menuInfo);

        // The cast holds for menus registered on the list view in onCreate, where the menu info is
        // adapter row info.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int position = info.position;
        int offset_position = position + listOffset;
        if (playlist != null && playlist.isValidIndex(offset_position)) {
            final AudioItem file = playlist.getItem(offset_position);
            if (file != null) {
                menu.setHeaderTitle(file.getTitle());
                menu.add(CONTEXT_MENU_GROUP_TRACK_INFO, position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
			if (ringtoneEnabled) {
				// The ringtone entry also needs telephony; notification and alarm entries do not.
				if (hasPhoneService()) {
					menu.add(CONTEXT_MENU_GROUP_RINGTONE, position, 0, R.string.audio_context_menu_ringtone);
				}
			}
			if (notificationEnabled) {
				menu.add(CONTEXT_MENU_GROUP_NOTIFICATION, position, 0, R.string.audio_context_menu_notification_sound);
			}
            if (alarmEnabled) {
                menu.add(CONTEXT_MENU_GROUP_ALARM, position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(CONTEXT_MENU_GROUP_SHARE, position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Builds each dialog on the first showDialog for its id; content that changes per showing is
     * set in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ABOUT: {
                dialog = AboutDialog.createAboutDialog(this);
                break;
            }
            case DIALOG_TRACK_INFO:
                // Kept in a field so onPrepareDialog and onSaveInstanceState can reach its text
                // views and scroll view.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this))
                        .setOnCancelListener(new TrackInfoCancelListener(this)).create();
                break;
            case DIALOG_TRACK_INFO_PROGRESS:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes to CancelDownloadListener, which is given
                // this screen.
                progressDialog.setOnCancelListener(new CancelDownloadListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the screen menu and then the shared default menu into the same Menu. The share item
     * stays only when shareMenuShown holds, and the refresh item only when needRefreshAction
     * holds. A spinner asked for before the menu existed is shown at that point.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (shareMenuShown) {
            final MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    // The share text reflects the track at the moment the menu is created.
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshPending) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the metadata fetch and drops the service, pending item and album art drawables;
     * unbinding and receivers were already handled in onStop.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();
        AudioService service = audioService;
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        pendingItem = null;
        audioService = null;
		if (albumArt != null) {
			albumArt.setImageDrawable(null);
			albumArt.setBackgroundDrawable(null);
			albumArt = null;
		}
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A negative playlist index is ignored; any other row starts playing at once.
        int offset_position = position + listOffset;
        if (offset_position >= 0) {
            playTrack(offset_position);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Items handled here return true. The shuffle items leave doToast false, so they also go on to
     * ActivityHelper and the superclass. The repeat items count as handled only when a playlist
     * exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean doToast = false;
        switch (itemId) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                doToast = true;
                break;
            case R.id.refresh:
                // The scroll is saved first because refreshList restores it from these preferences
                // once the expanded list arrives.
                savePlaybackPosition();
                expandPlaylist();
                doToast = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                doToast = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    doToast = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    doToast = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    doToast = true;
                }
                break;
            // Shows the no_current_track toast in every case and counts as handled.
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                doToast = true;
                break;
        }
        return doToast || ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Each time the screen leaves the foreground, the list scroll, playback state and current
     * track go into the screen's preferences.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
        savePlaybackPosition();
        retainedConfig = false;
    }

    /**
     * For DIALOG_TRACK_INFO it copies the trackInfo fields into the view. For
     * DIALOG_TRACK_INFO_PROGRESS it starts a fetch for pendingItem that matches the item type:
     * live stream, asset, or URI. Results come back through callbacks and posted runnables rather
     * than through this method.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (textView != null) {
                        // Unlike the rows below, the title row is not hidden; an empty title shows
                        // track_has_no_title instead.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        } else {
                            textView.setText(getString(R.string.track_has_no_title));
                        }
                    }
                    // Each optional row is a heading, a divider line and a text view shown or
                    // hidden together, depending on whether the field is non-empty.
                    View headingView = trackInfoView.findViewById(R.id.artist_heading);
                    View lineView = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (headingView != null) {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (headingView != null) {
                            headingView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    headingView = trackInfoView.findViewById(R.id.album_heading);
                    lineView = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (headingView != null) {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (headingView != null) {
                            headingView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    headingView = trackInfoView.findViewById(R.id.year_heading);
                    lineView = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (headingView != null) {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (headingView != null) {
                            headingView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                    lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (headingView != null) {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (headingView != null) {
                            headingView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    headingView = trackInfoView.findViewById(R.id.description_heading);
                    lineView = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (headingView != null) {
                            headingView.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);
                            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted so the scroll runs after the dialog lays out its content;
                                // a scroll before layout could not reach the restored offset.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, trackInfoScrollY);
                                    }
                                });
                            }
                        }
                    } else {
                        if (headingView != null) {
                            headingView.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == DIALOG_TRACK_INFO_PROGRESS) {
            final AudioItem audio = pendingItem;
            if (audio != null) {
                // For live streams, the network fetch is skipped when the URL equals lastHtml. The
                // result is then reported at once with TrackMetadata.empty(), which
                // setStreamTrackInfo treats as having no metadata.
                if (audio.getTrackType().isLiveStream()) {
                    String html = audio.getUri();
                    if (isNewHtml(html)) {
                        pendingItem = audio;
                        // StreamInfoCallback receives the fetched metadata for this item; the task
                        // is kept so onDestroy can cancel it.
                        MetadataFetchTask task = new MetadataFetchTask(new StreamInfoCallback(this, audio));
                        trackInfoLoader = task;
                        task.execute(new String[]{audio.getUri()});
                    } else {
                        fetchTrackInfo(audio, TrackMetadata.empty());
                    }
                } else {
                    pendingItem = audio;
                    // Asset and URI fetches share one callback type; only the task and its input
                    // differ.
                    Radio106836TrackInfoCallback callback = new Radio106836TrackInfoCallback(this, audio);
                    if (audio.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(callback);
                        trackInfoLoader = task;
                        try {
                            String fileUri = audio.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // A playlist folder is joined to the file name, e.g. folder radio and
                            // file a.mp3 open radio/a.mp3; a null or empty folder opens the name
                            // alone.
                            String finalUri = (folder == null || "".equals(folder)) ? fileUri : folder + "/" + fileUri;
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(finalUri)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoLoader = null;
                            pendingItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new Radio106836TrackInfoErrorRunnable(this, audio));
                            }
                        }
                    } else {
                        MetadataTask task = new MetadataTask(callback);
                        trackInfoLoader = task;
                        task.execute(new String[]{audio.getUri()});
                    }
                }
            } else {
                if (uiHandler != null) {
                    // With no pending item, MissingTrackRunnable is posted to the UI queue instead
                    // of starting a fetch.
                    uiHandler.post(new MissingTrackRunnable(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Brings an expandable playlist back in line with the manager's saved status. EXPANDED expands
     * again, and SAVED reloads a file up to a day old. Any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
			LifecycleHelper.onActivityRestarted();
            PlaylistStatus status = Radio106836_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // 86400000 ms is 24 h, from 24 × 60 × 60 × 1000.
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume applies it to the list.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restore List View State @ onResume
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onActivityResumed(this);
    }

    /**
     * onPause, which runs before this on the way out, does not clear the flag set here.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainedConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the keys onCreate and onRestoreInstanceState read back; a key renamed here must be
     * renamed there too.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
		outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // Only written while the result dialog shows; otherwise onCreate reads the default 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the service once per start and registers each of the three receivers when its field is
     * null. onStop reverses each step and clears the fields, so the next start registers again.
     * The method ends by refreshing the now-playing display.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), selectedRow);
        playerType = PodcastPreferences.getDeliveryMode(this);
        // serviceStarted stops a second bind while a bind request is already pending.
        if (!serviceConnected && !serviceStarted) {
            serviceStarted = true;
            Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            // BIND_AUTO_CREATE creates the service if needed; a bind does not deliver this intent
            // to onStartCommand.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                this.registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                this.registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                this.registerReceiver(playlistReceiver, filter);
            }
        }

        // While audioService is still null, as on a first start before the connection, this does
        // nothing.
        updateNowPlaying();
    }

    /**
     * Saves an expandable playlist unless a save is already running. It then cancels the info
     * task, unbinds, unregisters the three receivers and drops cached views.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable && !Radio106836_PlaylistManager.isSaving(this)) {
            savePlaylist();

        }

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        if (serviceConnected || serviceStarted) {
            // Unbinds even when only the request was made, since bindService was called in both
            // cases.
            unbindService(serviceConnection);
            serviceConnected = false;
            serviceStarted = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Cleared so setTrackTitle and the Stopped branch of AudioServiceReceiver look the views
        // up again.
        titleText = null;
        seekBar = null;
        // Also clears refreshPending, so a spinner requested earlier is not shown on the next menu
        // creation.
        hideRefreshProgress();
        LifecycleHelper.onActivityStopped(this);
    }

    @Override
    protected void onUserLeaveHint() {
        final AudioService service = audioService;
    }

    /**
     * Builds text such as "Title (author, subtitle, summary)", keeping only the non-empty parts.
     * Title "News" with author "A" and summary "S" gives "News (A, S)"; the URL is appended after
     * a space when shareIncludesUri() holds. With no title the result is the URL or "". The result
     * is always wrapped in listening_to.
     */
    private String describeItem(AudioItem item) {
        String output = "";
        if (item != null) {
            output = item.getTitle();
            if (output != null && output.length() > 0) {
                String author = item.getArtist();
                String subtitle = item.getAlbum();
                // getYear fills the summary slot, getAlbum the subtitle and getArtist the author.
                String summary = item.getYear();
                boolean hasAuthor = author != null && author.length() > 0;
                boolean hasSubtitle = subtitle != null && subtitle.length() > 0;
                boolean hasSummary = summary != null && summary.length() > 0;
                // With none of the three parts present, no brackets are added, so a lone title
                // stays as it is.
                if (hasAuthor || hasSubtitle || hasSummary) {
                    output += " (";
                    if (hasAuthor) {
                        output += author;
                        if (hasSubtitle) {
                            output += ", " + subtitle;
                        }
                        if (hasSummary) {
                            output += ", " + summary;
                        }
                    } else if (hasSubtitle) {
                        output += subtitle;
                        if (hasSummary) {
                            output += ", " + summary;
                        }
                    } else if (hasSummary) {
                        output += summary;
                    }
                    output += ")";
                }
                if (item.shareIncludesUri()) {
                    if (output.length() > 0) {
                        output += " ";
                    }
                    output += item.getUri();
                }
            } else {
                String url = item.getUri();
                if (url != null && url.length() > 0) {
                    output = item.getUri();
                } else {
                    output = "";
                }
            }
        }
        output = getString(R.string.listening_to, output);
        return output;
    }

    /**
     * Checks run in order: external storage mounted, playlist present, valid item, item not
     * a live stream, then telephony for the ringtone type only. Each failure shows its own
     * toast; the work itself is done by SetRingtoneService.
     */
    private void setRingtone(int position, int ringtoneType) {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (playlist != null) {
                // An invalid index yields null and the could-not-get-item toast rather than an
                // exception.
                AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else {
                        // Only the ringtone type needs telephony; notification and alarm sounds go
                        // ahead without it.
                        if (!hasPhoneService() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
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
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the manager to load Radio106836_playlist.json with staleThreshold as MAX_AGE_MILLISECS.
     * PlaylistManagerReceiver handles the LOADED and NOT_LOADED replies. onCreate passes 0 while
     * track info is being restored.
     */
    private void loadPlaylist(long staleThreshold) {
        Intent saveIntent = new Intent("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.LOAD", null, this, Radio106836_PlaylistManager.class);
        saveIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106836_playlist.json");
        saveIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", staleThreshold);
        startService(saveIntent);
    }

    /**
     * Creates the adapter on first use and otherwise swaps the playlist into the existing one. It
     * then restores the scroll saved by savePlaybackPosition. With resumeSync set and both
     * playlist and service present, it plays track 0 when the service is stopped, or paused on
     * another playlist, and then clears the flag.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106836);
                setListAdapter(adapter);
            } else {
                // The cast holds because this method is the only place shown that sets the
                // adapter, and it sets a PlaylistAdapter.
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                // Both keys default to 0, which puts the first row at the top.
                getListView().setSelectionFromTop(index, top);
            }
            if (resumeSync) {
                // Make sure the listeview is set to the right player state
                if (playlist != null && audioService != null) {
                    final boolean same = playlist.isSamePlaylist(audioService.getPlaylist());
                    if (audioService.isStopped() || (audioService.isPaused() && !same)) {
                        playTrack(0);
                    }
                    resumeSync = false;
                }
            }
        }
    }

    /**
     * Clears the in-flight fetch state and posts TrackInfoRunnable to the UI queue with the
     * result. onPrepareDialog also calls it with TrackMetadata.empty() when the stream URL has not
     * changed.
     */
    void fetchTrackInfo(final AudioItem audio, final TrackMetadata metadata) {
        trackInfoLoader = null;
        pendingItem = null;
        if (uiHandler != null) {
            uiHandler.post(new TrackInfoRunnable(this, audio, metadata));
        }
    }

    /**
     * With metadata, the title becomes the item title plus two line separators and the song title. The
     * shoutcast block shows online or offline status and the listener and bitrate counts. Artist,
     * album and year are set to "" so onPrepareDialog hides them.
     */
    void setStreamTrackInfo(AudioItem audio, TrackMetadata metadata) {
        // Compared by identity, so only the very object empty() returns counts as no metadata.
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = audio.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = audio.getTitle();
            }
            // A non-zero getStatus reads as online and zero as offline; each count follows on its
            // own line.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners()))).append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate()))).toString();
        } else {
            trackInfoTitle = audio.getTitle();
            trackInfoShoutcast = "";
        }
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        // The description is the item's own, not one taken from the stream metadata.
        trackInfoDescription = audio.getDescription();
    }

    /**
     * Hands newPlaylist to the service and keeps the service's current track and playback state
     * when it already has a playlist. If that playlist differs from this.playlist and is not the
     * same playlist as newPlaylist, the method returns and the service keeps its own. A service
     * with no playlist takes newPlaylist directly.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist current = audioService.getPlaylist();
            if (current != null) {
                Playlist.checkState();
                if (!current.equals((Object) playlist)) {
                    if (!current.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Carry the currently playing track over to the new playlist
                    int index = current.getCurrentIndex();
                    // The service's index is used only when its item matches the service's current
                    // item. Otherwise the playing item is looked up in newPlaylist, first as an
                    // object and then by URI, giving -1 if absent.
                    if (index == -1 || !AudioItem.isSame(current.getItem(index), audioService.getCurrentItem())) {
                        AudioItem playing = audioService.getCurrentItem();
                        if (playing != null) {
                            index = newPlaylist.indexOf(playing);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(playing.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves newPlaylist's own current index in
                    // place.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Passes the service's playback state on to the new playlist before the service
                // switches to it.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    /**
     * True only when the cache service is bound and a file exists at its path for the URI; a null
     * or empty URI returns false without a lookup.
     */
    boolean isCached(String uri) {
        return cacheService != null && uri != null && uri.length() > 0 && new File(cacheService.getPathFor(uri)).exists();
    }

    /**
     * Sets the mode on the local playlist and on the service's playlist, which may be a different
     * object. It saves the mode under PLAYLIST_MODE, where getPlaylistMode finds it first. commit
     * writes on the calling thread before returning.
     */
    private void setPlaylistMode(PlaylistMode mode, String userMessage) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist playerPlaylist = (audioService != null) ? audioService.getPlaylist() : null;
        if (playerPlaylist != null) {
            playerPlaylist.setPlaylistMode(mode);
        }
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }
        if (userMessage != null && userMessage.length() > 0) {
            showToast(userMessage);
        }
    }

    /**
     * Follows the pattern of setPlaylistMode, but the service takes the mode through its own
     * setRepeatMode. The value is saved under REPEAT_MODE, which onClick reads to pick the next
     * mode.
     */
    private void setRepeatMode(RepeatMode mode, String userMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (userMessage != null && userMessage.length() > 0) {
            showToast(userMessage);
        }
    }

    /**
     * Shows exactly one of play and pause whenever both buttons exist. The argument is ANDed with
     * isServicePlayingPlaylist: playing true while the service plays another playlist gives false,
     * so play shows.
     */
    void updatePlayPauseButtons(boolean playing) {
        playing &= isServicePlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null URL is never new; while lastHtml is null, any non-null URL is new.
     */
    boolean isNewHtml(String url) {
        return url != null && !url.equals(lastHtml);
    }

    /**
     * Selects the index locally, hands the playlist to the service with auto-resume off and sends
     * the play action with that index. A list adapter must be set first, since getItem on it runs
     * before the service check.
     */
    private void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        if ((AudioItem) getListAdapter().getItem(position) != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.notifyPlaylistChanged();
            audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing titleText makes updateNowPlaying write the new title.
            titleText = null;
            // Without a connection, the same play intent is used to bind; with one, the display
            // refreshes at once.
            if (!serviceConnected) {
                serviceStarted = true;
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateNowPlaying();
            }
        }
    }

    /**
     * One Toast is reused, so quick repeated messages replace its text rather than queueing
     * separate toasts.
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
     * Maps the three RingtoneManager types to display names; any other type throws
     * IllegalArgumentException, so callers pass only these three.
     */
    private final String ringtoneTypeName(int type) {
        String output = null;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                output = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                output = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                output = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return output;
    }

    /**
     * A missing TelephonyManager counts as having phone service; only PHONE_TYPE_NONE, as on a
     * Wi-Fi-only tablet, reports none.
     */
    private final boolean hasPhoneService() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return (manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Prefers the service's now-playing title, skipping the no_track text, and appends the item
     * URL when shareIncludesUri() holds. Without an active service it describes the playlist's current item. An
     * empty result falls back to the screen name.
     */
    private Intent createShareIntent() {
        String message = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                message += getString(R.string.listening_to, title);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (item.shareIncludesUri()) {
                    if (message.length() > 0) {
                        message += " ";
                    }
                    message += item.getUri();
                }
            }
        } else {
            // Return summary information on the current song
            if (playlist != null && playlist.getCurrentIndex() != -1) {
                AudioItem audio = playlist.getCurrentItem();
                message = describeItem(audio);
            }
        }
        if (message.length() == 0) {
            message = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, selectedRow));
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * Looks the view up lazily, since a receiver may call this before anything else has found it.
     */
    void setTimeText(String text) {
        if (timeText == null) {
            timeText = (TextView) findViewById(R.id.time_current);
        }
		if (timeText != null) {
			timeText.setText(text);
		}
    }

    /**
     * statusText is updated even when no title view exists yet, so the title is still saved with
     * the instance state.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.track_title);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Makes a playlist built without tracks the manager's current one. It then asks the manager to
     * fill it from the four resource arrays and save afterwards. The result arrives as
     * PLAYLIST_EXPANDED, and the spinner stays until then or until an ERROR_EXPANDING status.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio106836_PlaylistManager.class);
        Playlist pl = new PlaylistBuilder(this).setId(PLAYLIST_ID).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
        // If the build gives null, the old playlist stays and the list is only redrawn.
        if (pl != null) {
            Radio106836_PlaylistManager.setCurrentPlaylist(pl);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106836_track_files);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106836_track_titles);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106836_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106836_track_types);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106836_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView());
        }
    }

    /**
     * A saved preference comes first. Without one, the mode is taken from the local playlist, then
     * the service, then SEQUENTIAL. valueOf throws if the saved name is not a PlaylistMode.
     */
    final PlaylistMode getPlaylistMode() {
        String savedMode = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null);
        PlaylistMode mode = (savedMode != null) ? PlaylistMode.valueOf(savedMode) : null;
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
     * Records the first visible row and its pixel offset so refreshList can restore them with
     * setSelectionFromTop. For example, row 5 scrolled 20 px up stores listIndex 5 and listTop
     * -20. With no child views, top is 0.
     */
    private void savePlaybackPosition() {
        int index = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int top = (view == null) ? 0 : view.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    // Playback state and current index are written only when a playlist exists.
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

	/**
	 * When true, the next refreshList with a bound service may start playback; onCreate clears it.
	 */
	boolean resumeSync;

	/**
	 * True only when the service is bound and its playlist isSamePlaylist with this screen's; the
	 * receivers and control paths check it before touching playback UI.
	 */
	final boolean isServicePlayingPlaylist() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * If the menu item exists, the spinner replaces it now; otherwise refreshPending defers it to
     * onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        // Drops a deferred request as well, so a spinner asked for before the menu existed is not
        // shown.
        refreshPending = false;
    }

    /**
     * The title is written only when titleText is null, so playTrack clears that field to force an
     * update. A duration of -1 shows "0:00". While the service plays, timeUpdater calls this method again
     * every 1000 ms.
     */
    final void updateNowPlaying() {
        if (audioService != null && isServicePlayingPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (titleText == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int duration = audioService.getPosition();
                if (duration != -1) {
                    setTimeText(TimeFormatter.formatTime(duration));
                } else {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying()) {
                    if (timeText != null) {
                        // Each run posts one more update, so the loop continues only while
                        // isPlaying stays true.
                        timeText.postDelayed(timeUpdater, 1000);
                    }
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * The manager saves its current playlist, so this one is set there before the SAVE request
     * starts.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106836.PlaylistManager.action.SAVE", null, this, Radio106836_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106836_playlist.json");
        Radio106836_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Drives the paused-time blink; the receivers start it on Paused and stop it on the other
     * handled states.
     */
    RepeatingTask blinkTimer = new RepeatingTask(new Radio106836BlinkRunnable(this));

    /**
     * Bound in onStart and playTrack and unbound in onStop.
     */
    private ServiceConnection serviceConnection = new AudioServiceConnection(this);

    private ServiceConnection cacheServiceConnection = new Radio106836CacheServiceConnection(this);

    /**
     * Posted on timeText by updateNowPlaying; it does nothing while the time view has not been
     * found.
     */
    Runnable timeUpdater = new Runnable() {

        public void run() {
            if (timeText != null) {
                updateNowPlaying();
            }
        }
    };

}
