/*
 * List activity for a radio station playlist that drives a separately bound AudioService and a
 * playlist manager service, and shows play, pause and stop controls above the list. onCreate
 * either builds the playlist from string-array resources or, when the playlist is expandable, asks
 * the manager to load a saved JSON copy; results come back through broadcast receivers registered
 * in onStart and removed in onStop. User actions reach the service as start-service intents
 * carrying a track index, while shared preferences hold shuffle, repeat and scroll state. Track
 * info uses dialog 3 for fetching progress and dialog 2 for results.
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

/** List activity showing the station playlist together with playback controls. */

public class Radio106945 extends SherlockListActivity implements View.OnClickListener {

    private static boolean sFirstLaunch = true;

    /**
     * Shared by every instance; supplies the action bar style applied in onCreate.
     */
    private static ActionBarStyler sThemeHelper = new ActionBarStyler();



    /**
     * Cancelled and cleared in onStop when present.
     */
    private Radio106945CacheSyncTask loadTask;



    /**
     * Content view of the track-info dialog, inflated in onCreateDialog for id 2 and filled in
     * onPrepareDialog; null until that dialog is first created.
     */
    private View trackInfoView;

    /**
     * Scroll offset of the track-info dialog, captured in onSaveInstanceState only while the
     * dialog shows and read back in onCreate with a default of 0.
     */
    int trackInfoScrollY;

    /**
     * These six texts feed the track-info dialog; applyTrackMetadata sets them and they are saved
     * across recreation. A null or empty value hides that section's heading, divider and text.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoShoutcast;

    String trackInfoDescription;



    /**
     * Item whose info is being fetched; set before showDialog(3), cleared when results are posted
     * or the asset fails to open, and parcelled into the saved state so a recreated activity knows
     * a fetch was running.
     */
    AudioItem pendingItem;



    /**
     * The running metadata fetch, kept so onDestroy can cancel it.
     */
    Cancelable infoTask;



    /**
     * Compared by isNewBadHtml: a live stream whose URI equals this value skips the metadata
     * fetch. Being volatile, a write from any thread is seen by the main thread.
     */
    volatile String lastBadHtml;

    /**
     * True when the playlist comes from the manager service rather than being built directly;
     * gates saving in onStop and reloading in onRestart.
     */
    private boolean playlistExpandable;

    /**
     * When set, the next updateListView with a service and playlist present starts track 0 if the
     * service is stopped or paused on another playlist.
     */
    boolean refreshPending;

    /**
     * Set true in onRetainNonConfigurationInstance and back to false in onPause.
     */
    private boolean retainingConfig;

    /**
     * ListView scroll state carried from onRestoreInstanceState to onResume, then cleared so it is
     * applied once.
     */
    private Parcelable listState;

    /**
     * Refresh action item, kept only when needRefreshAction is true; while null, the progress
     * methods fall back to the progressVisible flag.
     */
    private MenuItem refreshMenuItem;

    /**
     * Records that the refresh spinner was requested before the menu item existed;
     * onCreateOptionsMenu shows it once the item is available.
     */
    private boolean progressVisible;

    /**
     * Whether the options menu keeps the refresh item; set for expandable playlists.
     */
    private boolean needRefreshAction;

    /**
     * True while the track-info dialog is showing; it also sets the playlist load age to zero in
     * onCreate.
     */
    boolean showingTrackInfo;

    /**
     * Added to list row positions to get playlist indexes; it is never reassigned, so row and
     * index are equal.
     */
    private int listOffset;

    /**
     * -1 means not yet resolved; onCreate fills it from ActivityHelper and keeps any other value.
     */
    int themeIndex = -1;



    Playlist playlist;

    CacheStore backgroundTask;

    /**
     * Re-read from preferences in each onStart.
     */
    private DeliveryMode playerType = DeliveryMode.STREAM;

    /**
     * Single toast reused by showToast so each new message replaces the text of the previous one.
     */
    private Toast toast = null;

    boolean serviceConnected = false;

    /**
     * Marks a bindService call made before the connection is reported; together with
     * serviceConnected it decides whether onStart binds and whether onStop unbinds.
     */
    private boolean bindRequested = false;

    /**
     * These four flags decide which context-menu entries appear and which selections act.
     */
    private boolean ringtoneEnabled = false;

    private boolean notificationEnabled = false;

    private boolean alarmEnabled = false;

    private boolean shareEnabled = true;

    private boolean showShareProvider = false;

    boolean cancelled = false;

    boolean cacheServiceBound;

    private ServiceConnection audioConnection = new Radio106945RadioServiceConnection(this);

    private ServiceConnection cacheConnection = new Radio106945CacheServiceConnection(this);

    /**
     * Created while the activity is constructed, so it posts to the thread that constructed it;
     * used to deliver fetch results and error runnables.
     */
    private final Handler uiHandler = new Handler();

    /**
     * -1 until onCreate reads the default display's rotation.
     */
    private int displayRotation = -1;

    /**
     * Bound audio service; null until connected and again after onDestroy, so most methods check
     * it before use.
     */
    AudioService audioService;

    AudioCacheService audioCacheService;

    private Radio106945$AudioServiceReceiver audioReceiver;

    private Radio106945$SetRingtoneReceiver ringtoneReceiver;

    private Radio106945$PlaylistManagerReceiver playlistReceiver;

    /**
     * The time view and seek bar are looked up lazily; onStop clears seekBar so the next lookup
     * finds the current view.
     */
    TextView timeCurrentView;

    SeekBar seekBar;

    private TextView trackTitleView;

    private ImageView frostingView;

    private ImageButton playButton;

    private ImageButton pauseButton;

    private ImageButton stopButton;

    /**
     * Last text passed to setTrackTitle, kept even without a title view and saved across
     * recreation.
     */
    String statusText;



    /**
     * Fills dialogs just before display. For id 2 each of the five optional sections is shown only
     * when its text is non-empty, while the title always shows, with a placeholder when empty. For
     * id 3 it starts the metadata fetch for pendingItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        super.onPrepareDialog(id, dialog);

        if (id == 2) {

            // trackInfoView exists only after onCreateDialog has inflated it for id 2.
            if (showingTrackInfo && trackInfoView != null) {

                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);

                if (titleText != null) {

                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {

                        titleText.setText(trackInfoTitle);

                    } else {

                        titleText.setText(getString(R.string.track_has_no_title));

                    }

                }



                View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);

                View artistLineView = trackInfoView.findViewById(R.id.artist_line);

                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);

                // Artist, album, year, stream status and description follow the same pattern:
                // heading, divider and text turn visible together or gone together.
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {

                    if (artistHeadingView != null) artistHeadingView.setVisibility(View.VISIBLE);

                    if (artistLineView != null) artistLineView.setVisibility(View.VISIBLE);

                    if (artistText != null) {

                        artistText.setText(trackInfoArtist);

                        artistText.setVisibility(View.VISIBLE);

                    }

                } else {

                    if (artistHeadingView != null) artistHeadingView.setVisibility(View.GONE);

                    if (artistLineView != null) artistLineView.setVisibility(View.GONE);

                    if (artistText != null) artistText.setVisibility(View.GONE);

                }



                View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);

                View albumLineView = trackInfoView.findViewById(R.id.album_line);

                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);

                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {

                    if (albumHeadingView != null) albumHeadingView.setVisibility(View.VISIBLE);

                    if (albumLineView != null) albumLineView.setVisibility(View.VISIBLE);

                    if (albumText != null) {

                        albumText.setText(trackInfoAlbum);

                        albumText.setVisibility(View.VISIBLE);

                    }

                } else {

                    if (albumHeadingView != null) albumHeadingView.setVisibility(View.GONE);

                    if (albumLineView != null) albumLineView.setVisibility(View.GONE);

                    if (albumText != null) albumText.setVisibility(View.GONE);

                }



                View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);

                View yearLineView = trackInfoView.findViewById(R.id.year_line);

                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);

                if (trackInfoYear != null && trackInfoYear.length() > 0) {

                    if (yearHeadingView != null) yearHeadingView.setVisibility(View.VISIBLE);

                    if (yearLineView != null) yearLineView.setVisibility(View.VISIBLE);

                    if (yearText != null) {

                        yearText.setText(trackInfoYear);

                        yearText.setVisibility(View.VISIBLE);

                    }

                } else {

                    if (yearHeadingView != null) yearHeadingView.setVisibility(View.GONE);

                    if (yearLineView != null) yearLineView.setVisibility(View.GONE);

                    if (yearText != null) yearText.setVisibility(View.GONE);

                }



                View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);

                View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);

                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {

                    if (shoutcastHeadingView != null) shoutcastHeadingView.setVisibility(View.VISIBLE);

                    if (shoutcastLineView != null) shoutcastLineView.setVisibility(View.VISIBLE);

                    if (shoutcastText != null) {

                        shoutcastText.setText(trackInfoShoutcast);

                        shoutcastText.setVisibility(View.VISIBLE);

                    }

                } else {

                    if (shoutcastHeadingView != null) shoutcastHeadingView.setVisibility(View.GONE);

                    if (shoutcastLineView != null) shoutcastLineView.setVisibility(View.GONE);

                    if (shoutcastText != null) shoutcastText.setVisibility(View.GONE);

                }



                View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);

                View descriptionLineView = trackInfoView.findViewById(R.id.description_line);

                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {

                    if (descriptionHeadingView != null) descriptionHeadingView.setVisibility(View.VISIBLE);

                    if (descriptionLineView != null) descriptionLineView.setVisibility(View.VISIBLE);

                    if (descriptionText != null) {

                        descriptionText.setText(trackInfoDescription);

                        descriptionText.setVisibility(View.VISIBLE);

                        // Posted rather than run directly, so the scroll happens after this method
                        // returns and the new description text has been set.
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);

                        if (scrollView != null) scrollView.post(new Radio106945ScrollToRunnable(this, scrollView));

                    }

                } else {

                    if (descriptionHeadingView != null) descriptionHeadingView.setVisibility(View.GONE);

                    if (descriptionLineView != null) descriptionLineView.setVisibility(View.GONE);

                    if (descriptionText != null) descriptionText.setVisibility(View.GONE);

                }

            }

        } else if (id == 3) {

            // Live streams fetch metadata only when their URI differs from lastBadHtml; other
            // items are read from an asset file or from their URI.
            final AudioItem item = pendingItem;

            if (item != null) {

                if (item.getTrackType().isLiveStream()) {

                    if (isNewBadHtml(item.getUri())) {

                        pendingItem = item;

                        TrackResultListener listener = new TrackResultListener(this, item);

                        MetadataFetchTask task = new MetadataFetchTask(listener);

                        // Stored so onDestroy can cancel the fetch.
                        infoTask = task;

                        task.execute(item.getUri());

                    } else {

                        // A stream matching lastBadHtml skips the network and posts empty metadata
                        // at once, which also clears pendingItem and infoTask.
                        postMetadataUpdate(item, TrackMetadata.empty());

                    }

                } else {

                    pendingItem = item;

                    Radio106945TrackInfoCallback callback = new Radio106945TrackInfoCallback(this, item);

                    if (item.isAsset()) {

                        MetadataExtractTask task = new MetadataExtractTask(callback);

                        infoTask = task;

                        String uri;

                        AssetFileDescriptor afd = null;

                        try {

                            uri = item.getUri();

                            // Asset paths are relative to the playlist folder when one is set;
                            // folder "music" and uri "a.mp3" open "music/a.mp3".
                            String folder = playlist != null ? playlist.getFolder() : null;

                            if (folder != null && !"".equals(folder)) {

                                uri = folder + "/" + uri;

                            }

                            // openFd throws IOException when the asset is missing or stored
                            // compressed.
                            afd = getAssets().openFd(uri);

                            task.execute(afd);

                        } catch (IOException ex) {

                            // On failure the fetch state is cleared so it is not saved as running,
                            // and a reset runnable is posted for the item.
                            ex.printStackTrace(); 

                            infoTask = null;

                            pendingItem = null;

                            if (uiHandler != null) {

                                uiHandler.post(new ResetPlaybackRunnable(this, item));

                            }

                        }

                    } else {

                        MetadataTask task = new MetadataTask(callback);

                        infoTask = task;

                        task.execute(item.getUri());

                    }

                }

            } else {

                // Dialog 3 opened with no pending item posts the error runnable instead of
                // starting a fetch.
                if(uiHandler != null) {

                    uiHandler.post(new Radio106945TrackInfoErrorRunnable(this));

                }

            }

        }

    }



    /**
     * Repeats the blink runnable; receivers start it while paused and stop it on play, prepare and
     * stop.
     */
    RepeatingTask controlsFader = new RepeatingTask(new Radio106945BlinkRunnable(this));

    /**
     * Posted one second ahead by refreshNowPlaying while the service is playing.
     */
    Runnable positionUpdater = new Radio106945ProgressUpdateRunnable(this);



    /**
     * Inflates the list layout and controls stub, wires the buttons and action bar, restores
     * dialog and refresh state from the bundle, then either asks the manager for the playlist or
     * builds it directly. Restoring comes first because the load age depends on the restored
     * dialog flags.
     */
    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);

        if (stub != null) {

            stub.setLayoutResource(R.layout.radio_controls);

            // With NO_ID the inflated controls keep the id given in their own layout.
            stub.setInflatedId(View.NO_ID);

            View controlsInflated = stub.inflate();

            if (controlsInflated == null) {

                stub.setVisibility(View.GONE);

            } else {

                TextView trackTitle = (TextView) controlsInflated.findViewById(R.id.track_title);

                if (trackTitle != null) {

                    try {

                        // An unparsable colour leaves the layout's own text colour.
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));

                    } catch (IllegalArgumentException ex) {

                        // leave color unchanged

                    }

                }

            }

        }



        // Buttons are cached in fields; updateControls repeats the same lookup when one is still
        // null.
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);

        if (playButton != null) {

            playButton.setOnClickListener(this);

        }



        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);

        if (pauseButton != null) {

            pauseButton.setOnClickListener(this);

        }



        if (stopButton == null) stopButton = (ImageButton) findViewById(R.id.stop);

        if (stopButton != null) {

            stopButton.setOnClickListener(this);

        }



        if (themeIndex == -1) {

            themeIndex = ActivityHelper.getActivityIndex(this);

        }



        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            ActivityHelper.applyActionBarStyle(actionBar, false, sThemeHelper.getStyle(this, "classic"));



            ActivityHelper.applyActionBarTheme(this, actionBar, themeIndex);

        }



        ListView view = getListView();

        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(view);



        View frosting = findViewById(R.id.background_frosting);

        if (frosting != null) {

            // semi-transparent dark grey

            frosting.setBackgroundColor(0x7F333333);

        }



        // Set when the saved state held an in-progress fetch item, so the playlist is then loaded
        // with an age limit of zero.
        boolean showingTrackMenuInfo = false;

        if (savedInstanceState != null) {

            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

            // Keys read here must match the ones written in onSaveInstanceState, including this
            // LastBad7Html spelling.
            lastBadHtml = savedInstanceState.getString("LastBad7Html");

            String msg = "got mLastBad7Html: " + lastBadHtml;

            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

            if (pendingItem != null) {

                showingTrackMenuInfo = true;

            }



            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");

            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");

            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");

            trackInfoYear = savedInstanceState.getString("TrackInfoYear");

            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");

            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");

            // Puts the restored text back on screen; setTrackTitle also stores it in statusText
            // again.
            if (statusText != null) setTrackTitle(statusText);

            // The key StartProgressWhenActionReady holds the deferred spinner request recorded by
            // showRefreshProgress.
            progressVisible = savedInstanceState.getBoolean("StartProgressWhenActionReady");

            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");

            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");

        }



        refreshPending = false;

        // While the manager is still loading or expanding, as after a rotation, no new request is
        // sent; the playlist receiver delivers the pending result.
        if (!Radio106945_PlaylistManager.isLoadingOrExpanding(this)) {

            playlistExpandable = Playlist.isExpandable(this, R.array.Radio106945_track_types, R.array.Radio106945_track_files);

            if (playlistExpandable) {

                needRefreshAction = true;

                // 86400000 ms is 24 hours, passed as the maximum age of the saved playlist; zero
                // replaces it while track info is shown or being fetched.
                long playlistTimeoutMillis = 86400000;

                if (showingTrackInfo || showingTrackMenuInfo) playlistTimeoutMillis = 0;

                loadPlaylist(playlistTimeoutMillis);

            } else {

                // Non-expandable playlists are built synchronously from the four string arrays and
                // shown at once.
                playlist = new PlaylistBuilder(this)

                .setId("Radio106945/radio_playlist_480538_260045_106945")

                .addTracks(this, R.array.Radio106945_track_files, R.array.Radio106945_track_titles, R.array.Radio106945_track_descriptions, R.array.Radio106945_track_types)

                .setExpandMode(ExpandMode.AUTOMATIC)

                .setPlaylistMode(getPlaybackMode())

                .setRepeatMode(RepeatMode.OFF)

                .setOwner(getClass().getName())

                .build();

                updateListView(view);

            }

        } else {

            // Only a fresh start recomputes these flags; a recreated activity already restored
            // them from the bundle.
            if (savedInstanceState == null) {

                playlistExpandable = Playlist.isExpandable(this, R.array.Radio106945_track_types, R.array.Radio106945_track_files);

                needRefreshAction = playlistExpandable;

            }

            // Shows the spinner for an expansion already under way.
            if (Radio106945_PlaylistManager.isExpanding(this)) showRefreshProgress();

        }



        // Hardware volume keys adjust music volume while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        

        LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));



        ScreenHelper.applyDefaults(this);



        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        if (display != null) displayRotation = display.getRotation();

    }



    /**
     * Asks the playlist manager to read the saved JSON playlist no older than maxAgeMillis; the
     * outcome arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadPlaylist(long maxAgeMillis) {

        Intent loadPlaylist = new Intent("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.action.LOAD", null, this, Radio106945_PlaylistManager.class);

        loadPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106945_playlist.json");

        loadPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

        startService(loadPlaylist);

    }



    /**
     * Keeps the share item only when showShareProvider is set, with an intent for the current
     * track, and keeps the refresh item only when needRefreshAction is set.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.radio_list_options_menu, menu);



        if (showShareProvider) {

            MenuItem shareMenuItem = menu.findItem(R.id.share);

            if (shareMenuItem != null) {

                ShareActionProvider shareProvider = (ShareActionProvider) shareMenuItem.getActionProvider();

                if (shareProvider != null) {

                    shareProvider.setShareHistoryFileName("share_history.xml");

                    shareProvider.setShareIntent(buildShareIntent());

                }

            }

        } else {

            // Removed before the second inflate so only the share item from the first menu is
            // dropped.
            menu.removeItem(R.id.share);

        }



        inflater.inflate(R.menu.default_options_menu, menu);



        if (needRefreshAction) {

            refreshMenuItem = menu.findItem(R.id.refresh);

            // showRefreshProgress stored the request while refreshMenuItem was null; now the
            // spinner is attached and the flag cleared.
            if (progressVisible) showRefreshProgress();

        } else {

            refreshMenuItem = null;

            menu.removeItem(R.id.refresh);

        }

        

        return super.onCreateOptionsMenu(menu);

    }



    /**
     * Creates the adapter on first use or swaps the current playlist into it, restores the saved
     * scroll position, then honours a pending refresh.
     */
    void updateListView(ListView view) {

        if (view == null) return;



        if (getListAdapter() == null) {

            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106945));

        } else {

            // The existing adapter is cast to PlaylistAdapter; any other adapter type throws
            // ClassCastException.
            PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();

            if (adapter != null) adapter.setPlaylist(playlist);

        }



        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        if (prefs != null) {

            // Written by savePlaybackState; index 5 with top -12 puts row 5 twelve pixels above
            // the list top.
            int index = prefs.getInt("listIndex", 0);

            int top = prefs.getInt("listTop", 0);

            getListView().setSelectionFromTop(index, top);

        }



        if (refreshPending && playlist != null && audioService != null) {

            boolean matchesServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

            // Stopped starts track 0; paused on another playlist starts track 0; paused on this
            // playlist or playing leaves playback alone.
            if (audioService.isStopped() || (audioService.isPaused() && !matchesServicePlaylist)) {

                playTrack(0);

            }

            // Cleared only when service and playlist both exist; otherwise the request waits for a
            // later call.
            refreshPending = false;

        }

    }



    /**
     * Turns the row into a playlist index; with listOffset 0, tapping row 3 plays index 3.
     */
    @Override protected void onListItemClick(ListView l, View v, int position, long id) {

        int index = position + listOffset;

        if (index >= 0) {

            playTrack(index);

        }

        super.onListItemClick(l, v, position, id);

    }



    /**
     * Ends a fetch: infoTask and pendingItem are cleared first, so a later save does not record a
     * running fetch, then the result is posted to the handler's thread.
     */
    void postMetadataUpdate(final AudioItem item, final TrackMetadata metadata) {

        infoTask = null;

        pendingItem = null;

        if (uiHandler != null) {

            uiHandler.post(new Radio106945PlayTrackRunnable(this, item, metadata));

        }

    }



    /* Fills the track info fields from the item and, if available, the stream metadata. */

    void applyTrackMetadata(AudioItem item, TrackMetadata metadata) {

        // Identity check against the shared empty instance: only real metadata adds the song title
        // and status block. Title "Jazz" with song "X" becomes "Jazz", two line breaks, then "X".
        if (metadata != null && metadata != TrackMetadata.empty()) {

            String newline = System.getProperty("line.separator");

            if (metadata.getSongTitle().length() > 0) {

                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();

            } else {

                trackInfoTitle = item.getTitle();

            }

            // A status of 0 reads as offline and any other value as online; listeners, peak,
            // maximum and bitrate each get their own line.
            trackInfoShoutcast = new StringBuilder()

                    .append(metadata.getStatus() != 0

                            ? getString(R.string.metadata_status_online)

                            : getString(R.string.metadata_status_offline))

                    .append(newline)

                    .append(getString(R.string.metadata_current_listeners,

                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))

                    .append(newline)

                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))

                    .append(newline)

                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))

                    .append(newline)

                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))

                    .toString();

        } else {

            trackInfoTitle = item.getTitle();

            trackInfoShoutcast = "";

        }

        // Artist, album and year are always blanked, which hides those sections in dialog 2.
        trackInfoArtist = "";

        trackInfoAlbum = "";

        trackInfoYear = "";

        trackInfoDescription = item.getDescription();

    }



    @Override public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // The list state saved here is read back by onRestoreInstanceState and applied in
        // onResume.
        listState = getListView().onSaveInstanceState();

        outState.putParcelable("listState", listState);



        // Saved only when a fetch is running; onCreate treats its presence as a fetch in progress.
        if (pendingItem != null) {

            outState.putParcelable("GettingTrackInfo", pendingItem);

        }

        outState.putString("LastBad7Html", lastBadHtml);



        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The scroll offset is stored only while the dialog shows; otherwise the key is absent and
        // onCreate reads 0.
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



        outState.putBoolean("StartProgressWhenActionReady", progressVisible);

        outState.putBoolean("NeedRefreshAction", needRefreshAction);

        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        outState.putString("StatusText", statusText);

    }



    @Override protected void onRestoreInstanceState(Bundle state) {

        super.onRestoreInstanceState(state);

        listState = state.getParcelable("listState");

    }



    @Override protected void onResume() {

        super.onResume();

        // Applied once, then dropped so later resumes keep the user's current scroll.
        if (listState != null) {

            getListView().onRestoreInstanceState(listState);

            listState = null;

        }



        LifecycleHelper.onActivityResumed(this);

    }



    /**
     * Scroll position and playback state go to preferences each time the activity is paused.
     */
    @Override protected void onPause() {

        LifecycleHelper.onActivityPaused(this);

        super.onPause();

        savePlaybackState();

        retainingConfig = false;

    }



    /**
     * Releases what onStart set up: saves an expandable playlist unless the manager is already
     * saving or expanding it, unbinds the service, unregisters the three receivers and drops
     * cached views.
     */
    @Override protected void onStop() {

        super.onStop();

        if (playlistExpandable && !Radio106945_PlaylistManager.isSavingOrExpanding(this)) {

            savePlaylist();

        }

        if (loadTask != null) {

            loadTask.cancel(true);

            loadTask = null;

        }

        // Unbinds when a bind was requested even if it has not connected yet, then resets both
        // flags so onStart binds again.
        if (serviceConnected || bindRequested) {

            unbindService(audioConnection);

            serviceConnected = false;

            bindRequested = false;

        }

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

        // Dropped so the next use looks the views up again.
        trackTitleView = null;

        seekBar = null;



        // Removes any spinner and clears the deferred request.
        hideRefreshProgress();



        LifecycleHelper.onActivityStopped(this);

    }



    @Override protected void onDestroy() {

        LifecycleHelper.onActivityDestroyed(this);

        super.onDestroy();

        AudioService helper = audioService;

        // A running metadata fetch is cancelled so its result is not delivered after the activity
        // ends.
        if (infoTask != null) {

            infoTask.cancel(true);

            infoTask = null;

        }

        pendingItem = null;

        // Dropped so nothing here calls the service after destruction.
        audioService = null;

        if (frostingView != null) {

            frostingView.setImageDrawable(null);

            frostingView.setBackgroundDrawable(null);

            frostingView = null;

        }

    }



    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }



    /**
     * Builds the long-press menu for a row: the group id encodes the action (6 track info, 1
     * ringtone, 2 notification, 3 alarm, 4 share) and the item id carries the row position.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int index = info.position + listOffset;

        // Rows outside the playlist get no menu at all.
        if (playlist != null && playlist.isValidIndex(index)) {

            AudioItem item = playlist.getItem(index);

            if (item != null) {

                menu.setHeaderTitle(item.getTitle());

                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);

            } else {

                menu.setHeaderTitle(R.string.audio_context_menu_title);

            }



            if (ringtoneEnabled) {

                // The ringtone entry also needs isGsmPhone to pass.
                if (isGsmPhone()) menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);

            }

            if (notificationEnabled) menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);

            if (alarmEnabled) menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);

            if (shareEnabled) menu.add(4, info.position, 0, R.string.audio_context_menu_share);

        }

    }



    /**
     * Dispatches on the group id set when the menu item was added; groups 11 to 19 cover
     * downloading, cache and playback actions on the selected track.
     */
    @Override public boolean onContextItemSelected(android.view.MenuItem item) {

        boolean result = true;

        // The item id is the row position from onCreateContextMenu; -1 carries no position and
        // goes to the superclass.
        int position = item.getItemId();

        if (position != -1) {

            position += listOffset;



            /* Switch on the group ID of the item, to get what the user selected. */

            switch (item.getGroupId()) {

                case 1: // ringtone

                    if (ringtoneEnabled) setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);

                    break;

                case 2: // notification sound

                    if (notificationEnabled) setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);

                    break;

                case 3: // alarm sound

                    if (alarmEnabled) setAsRingtone(position, RingtoneManager.TYPE_ALARM);

                    break;

                case 4: // share

                    if (shareEnabled) {

                        Intent shareIntent = null;

                        if (playlist != null) {

                            AudioItem info = playlist.getItem(position);

                            if (info != null) {

                                String trackTitle = buildNowPlayingText(info);

                                if (trackTitle.length() == 0) {

                                    trackTitle = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeIndex));

                                }



                                shareIntent = new Intent(Intent.ACTION_SEND); 

                                shareIntent.setType("text/plain");

                                shareIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);  

                            } else {

                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();

                            }

                        } else {

                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();

                        }

                        if (shareIntent != null) startActivity(shareIntent); 

                    }

                    break;

                case 6: // track info

                    if (playlist != null) {

                        AudioItem info = playlist.getItem(position);

                        if (info != null) {

                            pendingItem = info;

                            // Dialog 3 reads pendingItem in onPrepareDialog and starts the fetch.
                            showDialog(3);

                        }

                    }

                    break;

                case 11: // download and play

                    if (playlist != null) {

                        AudioItem info = playlist.getItem(position);

                        // Only downloadable, non-live items; the bound cache service is called
                        // directly, otherwise the service is started with a DOWNLOAD intent whose
                        // AUTOPLAY extra is true here and false for group 12.
                        if (info != null && info.isDownloadable() && !info.getTrackType().isLiveStream()) {

                            if (audioCacheService != null) {

                                audioCacheService.download(info.getUri(), false, true);

                            } else {

                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", info.getUri());

                                intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);

                                startService(intent);

                            }

                        }

                    }

                    break;

                case 12: // download only

                    if (playlist != null) {

                        AudioItem info = playlist.getItem(position);

                        if (info != null && info.isDownloadable() && !info.getTrackType().isLiveStream()) {

                            if (audioCacheService != null) {

                                audioCacheService.download(info.getUri(), false, false);

                            } else {

                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", info.getUri());

                                intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);

                                startService(intent);

                            }

                        }

                    }

                    break;

                case 13:

                    if (playlist != null && audioCacheService != null) {

                        AudioItem info = playlist.getItem(position);

                        // Cancelling needs the bound cache service; without it nothing happens.
                        if (info != null) audioCacheService.cancelDownload(info.getUri());

                    }

                    break;

                case 19: // delete from cache

                    if (playlist != null) {

                        AudioItem info = playlist.getItem(position);

                        if (info != null) {

                            // Deletes through the bound cache service, or starts it with a DELETE
                            // intent when unbound.
                            if (audioCacheService != null) {

                                audioCacheService.deleteCachedFile(info.getUri());

                            } else {

                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);

                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", info.getUri());

                                startService(intent);

                            }

                        }

                    }

                    break;

                // Groups 14 and 15 both start the selected track.
                case 14: // play

                    playTrack(position);

                    break;

                case 15:

                    playTrack(position);

                    break;

                case 16: // pause

                    if (audioService != null && playlist != null) {

                        boolean matchesServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

                        // Acts only on the row that is the current track of the playlist the
                        // service is playing.
                        if (matchesServicePlaylist && playlist.isCurrentIndex(position)) {

                            audioService.notifyPlaylistChanged();

                            audioService.setAutoResume(false);

                            Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());

                            startService(intent);

                        }

                    }

                    break;

                case 17: // stop

                    if (audioService != null && playlist != null) {

                        boolean matchesServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

                        if (matchesServicePlaylist && playlist.isCurrentIndex(position)) {

                            audioService.notifyPlaylistChanged();

                            audioService.setAutoResume(false);

                            Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());

                            startService(intent);

                        }

                    }

                    break;

                case 18: // reset

                    if (audioService != null && playlist != null) {

                        boolean changed = false;

                        boolean matchesServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());

                        // The current track also has its service position reset; any other track
                        // only has its cached progress zeroed, which needs the cache service.
                        if (matchesServicePlaylist && playlist.isCurrentIndex(position)) {

                            audioService.notifyPlaylistChanged();

                            audioService.setAutoResume(false);

                            audioService.resetPosition();

                            if (audioCacheService != null) audioCacheService.setProgress(playlist.getItemUri(position), 0);

                            changed = true;

                        } else if (audioCacheService != null) {

                            audioCacheService.setProgress(playlist.getItemUri(position), 0);

                            changed = true;

                        }

                        // Rows redraw only when something was reset.
                        if (changed) {

                            BaseAdapter adapter = (BaseAdapter) getListAdapter();

                            if (adapter != null) adapter.notifyDataSetChanged();

                        }

                    }

                    break;

                default:

                    result = super.onContextItemSelected(item);

            }

        } else {

            result = super.onContextItemSelected(item);

        }

        return result;

    }



    /**
     * Formats title, then artist, album and year in parentheses with missing parts skipped, then
     * the URI when the item allows it, inside the listening_to string. Title "Song", no artist,
     * album "A", year "1999" gives "Song (A, 1999)".
     */
    private String buildNowPlayingText(AudioItem item) {

        String text = "";

        if (item != null) {

            text = item.getTitle();

            if (text != null && text.length() > 0) {

                String artist = item.getArtist();

                String album = item.getAlbum();

                String year = item.getYear();

                boolean haveArtist = artist != null && artist.length() > 0;

                boolean haveAlbum = album != null && album.length() > 0;

                boolean haveYear = year != null && year.length() > 0;



                if (haveArtist || haveAlbum || haveYear) {

                    text += " (";

                    if (haveArtist) {

                        text += artist;

                        if (haveAlbum) {

                            text += ", " + album;

                        }

                        if (haveYear) {

                            text += ", " + year;

                        }

                    } else if (haveAlbum) {

                        text += album;

                        if (haveYear) {

                            text += ", " + year;

                        }

                    } else if (haveYear) {

                        text += year;

                    }

                    text += ")";

                }

                if (item.shareIncludesUri()) {

                    if (text.length() > 0) {

                        text += " ";

                    }

                    text += item.getUri();

                }

            } else {

                // An item without a title falls back to its URI, or to empty text when that is
                // also missing.
                text = item.getUri();

                if (text == null || text.length() <= 0) {

                    text = "";

                } else {

                    text = item.getUri();

                }

            }

        }



        return getString(R.string.listening_to, text);

    }



    /**
     * True for a non-null URI that differs from lastBadHtml; a null URI counts as not new.
     */
    boolean isNewBadHtml(String url) {

        return url != null && !url.equals(lastBadHtml);

    }



    /**
     * Checks the cache file on disk; false when the cache service is unbound or the URI is null or
     * empty.
     */
    boolean isTrackCached(String uri) {

        return audioCacheService != null && uri != null && uri.length() > 0

                && new File(audioCacheService.getPathFor(uri)).exists();

    }



    /**
     * Returns false only when the device reports PHONE_TYPE_NONE; any other phone type, or no
     * telephony service at all, gives true.
     */
    private boolean isGsmPhone() {

        boolean result = true;

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {

            result = false;

        }

        return result;

    }



    /**
     * Requires mounted external storage, a valid index, a non-live item, and a phone when the type
     * is a ringtone; then hands item, folder and type to SetRingtoneService. Each failure shows
     * its own toast.
     */
    private void setAsRingtone(int position, int type) {

        if (!"mounted".equals(Environment.getExternalStorageState())) {

            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();

        } else if (playlist != null) {

            AudioItem item = null;

            if (playlist.isValidIndex(position)) item = playlist.getItem(position);

            if (item != null) {

                if (item.getTrackType().isLiveStream()) {

                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();

                } else {

                    boolean gsmPhone = isGsmPhone();

                    if (gsmPhone || type != RingtoneManager.TYPE_RINGTONE) {

                        Intent intent = new Intent(this, SetRingtoneService.class);

                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);

                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());

                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);

                        startService(intent);

                    } else {

                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();

                    }

                }

            } else {

                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();

            }

        } else {

            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();

        }

    }



    /**
     * Throws for any type other than the three RingtoneManager types, so callers pass only those.
     */
    private String getTypeLabel(int type) {

        String result = "";



        switch (type) {

            case RingtoneManager.TYPE_RINGTONE:

                result = getString(R.string.ringtone);

                break;

            case RingtoneManager.TYPE_NOTIFICATION:

                result = getString(R.string.notification_sound);

                break;

            case RingtoneManager.TYPE_ALARM:

                result = getString(R.string.alarm_sound);

                break;

            default:

                throw new IllegalArgumentException("Invalid type: " + type);

        }



        return result;

    }



    /**
     * Play hands the activity's playlist to the service and starts its current index, 0 without a
     * playlist. Prev and next go through the service only when it plays this playlist; otherwise
     * they move the local cursor and redraw rows.
     */
    @Override public void onClick(View v) {

        if (v != null) {

            switch (v.getId()) {

                case R.id.play:

                    if (audioService != null) {

                        audioService.setPlaylist(playlist);

                        audioService.notifyPlaylistChanged();

                        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

                        int index = 0;

                        if (playlist != null) index = playlist.getCurrentIndex();

                        intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);

                        intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);

                        startService(intent);

                    }

                    break;

                case R.id.pause:

                    if (audioService != null) {

                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());

                        startService(intent);

                    }

                    break;

                case R.id.stop:

                    if (audioService != null) {

                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());

                        startService(intent);

                    }

                    break;

                case R.id.prev:

                    if (isServicePlayingPlaylist()) {

                        Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());

                        startService(intent);

                    } else if (playlist != null) {

                        playlist.previous();

                        BaseAdapter adapter = (BaseAdapter) getListAdapter();

                        if (adapter != null) adapter.notifyDataSetChanged();

                    } else {

                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();

                    }

                    break;

                case R.id.next:

                    if (isServicePlayingPlaylist()) {

                        Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());

                        startService(intent);

                    } else if (playlist != null) {

                        playlist.next(AdvanceReason.MANUAL);

                        BaseAdapter adapter = (BaseAdapter) getListAdapter();

                        if (adapter != null) adapter.notifyDataSetChanged();

                    } else {

                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();

                    }

                    break;

                case R.id.indicator_shuffle_box:

                    // SEQUENTIAL switches to SHUFFLE; every other mode switches to SEQUENTIAL.
                    if (getPlaybackMode() == PlaylistMode.SEQUENTIAL) {

                        setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));

                    } else {

                        setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));

                    }

                    break;

                case R.id.indicator_repeat_box:

                    SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);

                    // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from the
                    // stored mode; valueOf throws on an unknown stored name.
                    RepeatMode mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));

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
     * Resolution order: the stored PLAYLIST_MODE preference, then the activity playlist's mode,
     * then the service's, then SEQUENTIAL. valueOf throws if the stored name matches no constant.
     */
    final PlaylistMode getPlaybackMode() {

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);

        String saved = (prefs != null) ? prefs.getString("PLAYLIST_MODE", null) : null;

        PlaylistMode mode = (saved != null) ? PlaylistMode.valueOf(saved) : null;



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
     * Records the first visible row and its pixel offset so updateListView restores the exact
     * scroll; row 4 scrolled 30 px up stores listIndex 4 and listTop -30. commit writes
     * synchronously.
     */
    private void savePlaybackState() {

        int index = getListView().getFirstVisiblePosition();

        View topView = getListView().getChildAt(0);

        int top = (topView == null) ? 0 : topView.getTop();



        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        SharedPreferences.Editor editor;

        if (prefs != null) {

            editor = prefs.edit();

            if (editor != null) {

                editor.putInt("listIndex", index);

                editor.putInt("listTop", top);



                // Playback state and current index are stored only when a playlist exists.
                if (playlist != null) {

                    editor.putString("playerState", playlist.getPlaybackState().name());

                    editor.putInt("currentTrack", playlist.getCurrentIndex());

                }

                editor.commit();

            }

        }

    }



    /**
     * Applies the mode to the local and service playlists and stores it, and getPlaybackMode then
     * prefers the stored value over either playlist. A null message shows no toast.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {

        if (playlist != null) playlist.setPlaylistMode(mode);

        if (audioService != null) {

            Playlist helperPlaylist = audioService.getPlaylist();

            if (helperPlaylist != null) {

                helperPlaylist.setPlaylistMode(mode);

            }

        }



        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);

        SharedPreferences.Editor editor;

        if (prefs != null) {

            editor = prefs.edit();

            if (editor != null) {

                editor.putString("PLAYLIST_MODE", mode.name());

                editor.commit();

            }

        }



        if (message != null && message.length() > 0) showToast(message);

    }



    /**
     * Applies the repeat mode to service and playlist and stores it under REPEAT_MODE, which the
     * repeat button reads to pick the next mode.
     */
    private void setRepeatMode(RepeatMode mode, String message) {

        if (audioService != null) audioService.setRepeatMode(mode);

        if (playlist != null) playlist.setRepeatMode(mode);



        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);

        SharedPreferences.Editor editor;

        if (prefs != null) {

            editor = prefs.edit();

            if (editor != null) {

                editor.putString("REPEAT_MODE", mode.name());

                editor.commit();

            }

        }



        if (message != null && message.length() > 0) showToast(message);

    }



    /**
     * Empty or null text shows nothing.
     */
    private void showToast(String text) {

        if (text == null || text.length() <= 0) return;

        if (toast == null) {

            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        }

        if (toast != null) {

            toast.setText(text);

            toast.show();

        }

    }



    /**
     * Items left unhandled go to ActivityHelper and then the superclass; the shuffle items leave
     * handled false, so they also reach ActivityHelper.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {

            case R.id.stop:

                if (audioService != null) {

                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());

                    startService(intent);

                }

                handled = true;

                break;

            case R.id.refresh:

                // Scroll and playback state are stored before the playlist is rebuilt.
                savePlaybackState();

                expandPlaylist();

                handled = true;

                break;

            case R.id.share:

                startActivity(buildShareIntent());

                handled = true;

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

                    AudioService helper = audioService;

                }

                // This toast is shown whether or not a playlist exists.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

                handled = true;

                break;

        }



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
     * Dialog 0 is the about box, 2 the track-info dialog whose view is kept in trackInfoView for
     * onPrepareDialog, and 3 an indeterminate progress dialog whose cancel goes to the task cancel
     * listener.
     */
    @Override protected Dialog onCreateDialog(int id) {

        Dialog dialog;

        switch (id) {

            case 0:

                dialog = AboutDialog.createAboutDialog(this);

                break;

            case 2:

                LayoutInflater factory = LayoutInflater.from(this);

                trackInfoView = factory.inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this)

                    .setTitle(R.string.track_info_dialog_title)

                    .setView(trackInfoView)

                    .setPositiveButton(android.R.string.ok, new ClickDismissListener(this))

                    .setOnCancelListener(new CancelDismissListener(this))

                    .create();

                break;

            case 3:

                ProgressDialog progress = new ProgressDialog(this);

                progress.setMessage(getString(R.string.getting_track_info));

                progress.setIndeterminate(true);

                progress.setOnCancelListener(new Radio106945TaskCancelListener(this));

                dialog = progress;

                break;

            default:

                dialog = super.onCreateDialog(id);

        }



        return dialog;

    }



    /**
     * Prefers the service's now-playing text, skipping the no-track placeholder, plus the item URI
     * when allowed; otherwise formats the playlist's current item; otherwise shares the activity
     * title.
     */
    private Intent buildShareIntent() {

        String trackTitle = "";



        if (audioService != null && audioService.hasCurrentTrack()) {

            String shareText = audioService.getNowPlayingText();

            if (shareText != null && shareText.length() > 0 && !shareText.equals(getString(R.string.no_track))) {

                trackTitle = getString(R.string.listening_to, shareText);

            }

            AudioItem info = audioService.getCurrentItem();

            if (info != null && info.shareIncludesUri()) {

                if (trackTitle.length() > 0) trackTitle += " ";

                trackTitle += info.getUri();

            }

        } else if (playlist != null && playlist.getCurrentIndex() != -1) {

            trackTitle = buildNowPlayingText(playlist.getCurrentItem());

        }



        if (trackTitle.length() == 0) {

            trackTitle = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeIndex));

        }



        Intent shareIntent = new Intent(Intent.ACTION_SEND); 

        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);  



        return shareIntent;

    }



    /**
     * Pause replaces play only when playing is true and the service plays this playlist; playing a
     * different playlist still shows play.
     */
    void updateControls(boolean playing) {

        boolean showPause = playing && isServicePlayingPlaylist();



        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);

        if (playButton != null) {

            if (showPause) {

                playButton.setVisibility(View.GONE);

            } else {

                playButton.setVisibility(View.VISIBLE);

            } 

        }



        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);

        if (pauseButton != null) {

            if (showPause) {

                pauseButton.setVisibility(View.VISIBLE);

            } else {

                pauseButton.setVisibility(View.GONE);

            }

        }

    }



    /**
     * Without the menu item yet, only records the request; onCreateOptionsMenu applies it later.
     */
    private void showRefreshProgress() {

        if (refreshMenuItem != null) {

            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);

            progressVisible = false;

        } else {

            progressVisible = true;

        }

    }



    final void hideRefreshProgress() {

        if (refreshMenuItem != null) refreshMenuItem.setActionView(null);

        progressVisible = false;

    }



    /**
     * statusText updates even without a title view, so the text is kept for later lookups and for
     * the saved state.
     */
    final void setTrackTitle(String text) {

        statusText = text;



        if (trackTitleView == null) trackTitleView = (TextView) findViewById(R.id.track_title);

        if (trackTitleView != null) trackTitleView.setText(text);

    }



    void setTimeText(String value) {

        if (timeCurrentView == null) timeCurrentView = (TextView) findViewById(R.id.time_current);

        if (timeCurrentView != null) timeCurrentView.setText(value);

    }



    /**
     * Looks the seek bar up again if onStop cleared it, then zeroes bar and time.
     */
    void resetProgress() {

        if (seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) seekBar.setProgress(0);

        setTimeText("0:00");

    }



    /**
     * Does nothing until setTimeText has looked up timeCurrentView; after stopping, the time text
     * is made visible so it stays shown once blinking ends.
     */
    void stopControlsFader() {

        if (controlsFader != null && timeCurrentView != null) {

            controlsFader.stop();

            timeCurrentView.setVisibility(View.VISIBLE);

        }

    }



    void startControlsFader() {

        if (controlsFader != null) controlsFader.start();

    }



    /**
     * Only when the service plays this playlist: sets the title if no title view is cached, shows
     * the current position or 0:00 when it reports -1 or there is no track, schedules
     * positionUpdater while playing, then updates the buttons.
     */
    final void refreshNowPlaying() {

        if (audioService != null && isServicePlayingPlaylist()) {

            if (audioService.hasCurrentTrack()) {

                // playTrack and onStop null trackTitleView, so after them this path refreshes the
                // title from the service.
                if (trackTitleView == null) {

                    setTrackTitle(audioService.getNowPlayingText());

                }

                int duration = audioService.getPosition();

                if (duration != -1) {

                    setTimeText(TimeFormatter.formatTime(duration));

                } else {

                    setTimeText("0:00");

                }



                if (audioService.isPlaying()) {

                    if (timeCurrentView != null) {

                        timeCurrentView.postDelayed(positionUpdater, 1000);

                    }

                }

            } else {

                setTimeText("0:00");

            }



            updateControls(audioService.isPlaying());

        }

    }



    /**
     * False when the service or the playlist is missing.
     */
    final boolean isServicePlayingPlaylist() {

        boolean result = false;

        if (audioService != null && playlist != null) {

            result = playlist.isSamePlaylist(audioService.getPlaylist());

        }



        return result;

    }



    /**
     * Moves the playlist cursor, then starts the service on that index. Without a connection it
     * binds with the same intent; with one, it refreshes the display at once.
     */
    void playTrack(int index) {

        AudioItem item = null;

        if (playlist != null) playlist.setCurrentIndex(index);

        // Assumes the list adapter exists; the same index addresses both the playlist and the
        // adapter.
        item = (AudioItem) getListAdapter().getItem(index);



        if (item != null && audioService != null) {

            audioService.setPlaylist(playlist);

            audioService.notifyPlaylistChanged();

            audioService.setAutoResume(false);

            

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

            intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);

            startService(intent);



            trackTitleView = null;

            if (!serviceConnected) {

                bindRequested = true;

                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);

            } else {

                refreshNowPlaying();

            }

        }

    }



    /* Hands a newly loaded playlist to the service, keeping the service's current track selected. */

    void syncServicePlaylist(Playlist newPlaylist) {

        // Hands a playlist to the service. When the service holds another object for the same
        // playlist, the new copy takes over the service's current track and playback state; a
        // different playlist in the service makes the method return without handing over. Service
        // at index 2 whose item sits at index 3 in the new copy leaves the new copy at 3.
        if (audioService != null && newPlaylist != null) {

            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null) {

                Playlist.checkState();

                // Compared with the activity's field; callers assign newPlaylist to that field
                // first, so equality means the service already holds this object.
                if (!servicePlaylist.equals(playlist)) {

                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {

                        return;

                    }

                    int index = servicePlaylist.getCurrentIndex();

                    // When the service's cursor does not point at what it plays, the track is
                    // searched in the new playlist by item, then by URI.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {

                        AudioItem nowPlaying = audioService.getCurrentItem();

                        if (nowPlaying != null) {

                            index = newPlaylist.indexOf(nowPlaying);

                            if (index == -1) {

                                // fall back to matching by URI

                                index = newPlaylist.indexOfUri(nowPlaying.getUri());

                            }

                        } else {

                            index = -1;

                        }

                    }

                    // An index of -1 or out of range leaves the new playlist's cursor as it was.
                    if (newPlaylist.isValidIndex(index)) newPlaylist.setCurrentIndex(index);

                }

                newPlaylist.setPlaybackState(audioService.getPlaybackState());

            }

            audioService.setPlaylist(newPlaylist);

            audioService.notifyPlaylistChanged();

        }

    }



    @Override public boolean onPrepareOptionsMenu(Menu menu) {



        return super.onPrepareOptionsMenu(menu);

    }



    /**
     * Publishes a playlist with the fixed id and no tracks as the manager's current playlist, then
     * asks the manager to fill it from the four resource arrays and save it as JSON;
     * PLAYLIST_EXPANDED delivers the result.
     */
    final void expandPlaylist() {

        Intent expandPlaylist = new Intent("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio106945_PlaylistManager.class);

        Playlist expandedPlaylist = new PlaylistBuilder(this)

            .setId("Radio106945/radio_playlist_480538_260045_106945")

            .setExpandMode(ExpandMode.AUTOMATIC)

            .setPlaylistMode(getPlaybackMode())

            .setRepeatMode(RepeatMode.OFF)

            .setOwner(getClass().getName())

            .build();

        if (expandedPlaylist != null) {

            Radio106945_PlaylistManager.setCurrentPlaylist(expandedPlaylist);

            expandPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106945_track_files);

            expandPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106945_track_titles);

            expandPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106945_track_descriptions);

            expandPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106945_track_types);

            expandPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106945_playlist.json");

            expandPlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(expandPlaylist);

            showRefreshProgress();

        } else {

            // A null build leaves the current list in place and redraws it.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

            updateListView(getListView());

        }

    }



    /**
     * Publishes the activity's playlist as the manager's current playlist, then sends SAVE with
     * the same file name used for loading.
     */
    final void savePlaylist() {

        Intent savePlaylist = new Intent("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.action.SAVE", null, this, Radio106945_PlaylistManager.class);

        savePlaylist.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106945_playlist.json");

        Radio106945_PlaylistManager.setCurrentPlaylist(playlist);

        startService(savePlaylist);

    }



    @Override protected void onUserLeaveHint() {

        AudioService helper = audioService;

    }



    @Override public Object onRetainNonConfigurationInstance() {

        retainingConfig = true;

        return super.onRetainNonConfigurationInstance();

    }



    /**
     * For expandable playlists, resumes from the manager's last status: EXPANDED expands again and
     * SAVED reloads with the 24-hour limit; any other status does nothing.
     */
    @Override protected void onRestart() {

        super.onRestart();

        if (playlistExpandable) {

            LifecycleHelper.onActivityRestarted();

            PlaylistStatus status = Radio106945_PlaylistManager.readStatus(this);

            if (status == PlaylistStatus.EXPANDED) {

                expandPlaylist();

            } else if (status == PlaylistStatus.SAVED) {

                loadPlaylist(86400000L);

            }

        }

    }



    /**
     * Binds the audio service unless bound or pending, registers the three receivers that onStop
     * removes, and refreshes the now-playing display.
     */
    @Override protected void onStart() {

        super.onStart();

        LifecycleHelper.onActivityStarted(this);

        ActionBar actionBar = getSupportActionBar();

        ActivityHelper.applyActionBarTheme(actionBar, themeIndex);

        playerType = PodcastPreferences.getDeliveryMode(this);



        // The flag is set before binding so a second onStart before connection does not bind
        // again.
        if (!serviceConnected && !bindRequested) {

            bindRequested = true;

            

            Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);

            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);

            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);

        }



        // set up broadcast receivers

        if (audioReceiver == null) {

            IntentFilter stateFilter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");

            stateFilter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");

            stateFilter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");

            stateFilter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");

            stateFilter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");

            // A broadcast sent with CATEGORY_DEFAULT matches only because the filter lists it; one
            // without categories matches either way.
            stateFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Radio106945$AudioServiceReceiver(this);

            if (audioReceiver != null) registerReceiver(audioReceiver, stateFilter);

        }

        if (ringtoneReceiver == null) {

            IntentFilter ringtoneFilter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");

            ringtoneFilter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");

            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Radio106945$SetRingtoneReceiver(this);

            if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, ringtoneFilter);

        }

        if (playlistReceiver == null) {

            IntentFilter playlistFilter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_LOADED");

            playlistFilter.addAction("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");

            playlistFilter.addAction("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_SAVED");

            playlistFilter.addAction("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.PLAYLIST_EXPANDED");

            playlistFilter.addAction("com.mivorio.dev260045.app480538.Radio106945.PlaylistManager.broadcast.ERROR");

            playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Radio106945$PlaylistManagerReceiver(this);

            if (playlistReceiver != null) registerReceiver(playlistReceiver, playlistFilter);

        }



        // Brings controls and time in line with the service if it is already connected.
        refreshNowPlaying();

    }



    @Override public void onBackPressed() {

        LifecycleHelper.onBackPressed(this);

        super.onBackPressed();

    }

}
