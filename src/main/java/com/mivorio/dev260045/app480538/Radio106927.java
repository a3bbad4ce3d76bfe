/*
 * Drives a radio playlist screen with a track list, transport buttons, time and title lines,
 * context and options menus, and a track-info dialog. The playlist is either built from resource
 * arrays or, when expandable, loaded, expanded and saved by the playlist manager service, whose
 * results return through the playlist-manager receiver. Playback runs in a bound audio service:
 * the activity hands it the playlist and sends play, pause, stop, next and previous intents, and
 * the audio-service receiver feeds state back. onStart binds and registers receivers, and onStop
 * undoes both.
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

public class Radio106927 extends SherlockListActivity implements View.OnClickListener {
    /**
     * The bound audio service. It is null until the connection supplies it and again after
     * onDestroy, and callers test it for null before use. Receivers read it directly through the
     * activity reference.
     */
    AudioService audioService;
    /**
     * These three flags gate both adding the matching context-menu entry in onCreateContextMenu
     * and acting on its selection in onContextItemSelected.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationSoundEnabled = false;
    private boolean alarmSoundEnabled = false;
    /**
     * shareEnabled gates the Share context entry. shareActionEnabled chooses between giving the
     * options-menu Share item an action provider and removing that item.
     */
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = false;
    boolean stateChanged = false;
    /**
     * The playlist this screen shows. The receivers replace it with the manager's playlist, and
     * comparisons with the service's playlist use isSamePlaylist, which decides whether service
     * broadcasts touch this UI.
     */
    Playlist playlist;
    /**
     * The last text given to setTrackTitle, kept even when the title view is missing. It is saved
     * in the bundle, restored in onCreate and compared with the no_track placeholder by the
     * audio-service receiver.
     */
    String statusText;
    
    /**
     * True when the track resources need the playlist manager, as reported by
     * Playlist.isExpandable. It makes onCreate load instead of build, and it enables the save in
     * onStop and the reload in onRestart.
     */
    private boolean playlistExpandable;
    private DeliveryMode playerType = DeliveryMode.STREAM;
    /**
     * A single toast reused by showToast, so a new message replaces the text already shown instead
     * of queuing another toast.
     */
    private Toast statusToast = null;
    /**
     * Set when a bind is started and cleared in onStop together with serviceBound. onStart checks
     * both flags, so repeated starts do not bind twice.
     */
    private boolean bindRequested = false;
    private Radio106927$PlaylistManagerReceiver playlistManagerReceiver;
    private Radio106927$AudioServiceReceiver audioServiceReceiver;
    private Radio106927$SetRingtoneReceiver setRingtoneReceiver;
    /**
     * Created while the activity object is constructed, so it posts to the main thread's looper.
     * It is used to defer dialog loading and error toasts.
     */
    private final Handler uiHandler = new Handler();
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private View trackInfoView;
    
    /**
     * Scroll offset of the track-info dialog. onSaveInstanceState captures it under
     * TrackInfoScrollY, and onCreate restores it with a default of 0.
     */
    int listOffset;
    /**
     * Cancelled and cleared in onStop.
     */
    private PlaylistCacheSyncTask metadataTask;
    
    /**
     * Holds -1 until onCreate reads the default display's rotation.
     */
    private int displayRotation = -1;
    private ImageView backgroundFrosting;
    
    SeekBar seekBar;
    private ServiceConnection audioServiceConnection = new Radio106927PlayerConnection(this);
    private ServiceConnection audioCacheConnection = new Radio106927CacheConnection(this);
    int themeIndex = -1;
    /**
     * Started when playback pauses and stopped on play, prepare or stop, by both receivers;
     * whenever it is stopped the time view is forced visible.
     */
    RepeatingTask blinkTimer = new RepeatingTask(new Radio106927BlinkTask(this));
    /**
     * Posted on the time view one second after updatePlaybackUi whenever the service is playing.
     */
    Runnable progressUpdater = new Radio106927ProgressUpdater(this);
    /**
     * Looked up lazily by setTimeText. The receivers test it for null before forcing it visible.
     */
    TextView timeCurrentView;
    boolean playbackStarted;
    private TextView trackTitleView;
    
    // added to a list position to get the playlist track index
    private int positionOffset;
    
    /**
     * Remembers a spinner request made before the options menu existed. onCreateOptionsMenu
     * replays it, hideRefreshProgress clears it, and it is saved in the bundle across recreation.
     */
    private boolean progressWhenReady;
    
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean configChanging;
    /**
     * List scroll state from the restored bundle, applied once in onResume and then dropped.
     */
    private Parcelable savedListState;
    
    AudioCacheService audioCacheService;
    CacheStore audioTask;
    
    /**
     * Whether the track-info dialog content is current. onPrepareDialog fills the dialog only when
     * it is set, and onCreate treats it as a reason to request the playlist with max age 0.
     */
    boolean showingTrackInfo;
    /**
     * When set, the next updateListView may start track 0. onCreate clears it before any playlist
     * is shown.
     */
    boolean pendingSync = false;
    /**
     * These strings are filled by applyTrackMetadata for the track-info dialog and carried across
     * recreation in the bundle under the TrackInfo keys.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The track whose info is being fetched. It is set before the progress dialog opens, read by
     * onPrepareDialog to start the fetch, and cleared by showTrackInfo or a failed asset open. It
     * is saved under GettingTrackInfo so a recreated activity can resume the request.
     */
    AudioItem pendingItem;
    /**
     * The running metadata task, held so onDestroy can cancel it.
     */
    Cancelable pendingTask;
    /**
     * Volatile, so a value written from another thread is seen by isNewTrack on the main thread.
     * It is saved to and restored from the bundle.
     */
    volatile String lastMetadataHtml;
    /**
     * The refresh item of the options menu. It is null until the menu is built with refresh
     * enabled, and while it is null, spinner requests are only remembered.
     */
    private MenuItem refreshMenuItem;
    /**
     * Whether the options menu keeps its refresh item. onCreate sets it for expandable playlists,
     * and it survives recreation in the bundle.
     */
    private boolean refreshNeeded;
    
    /**
     * Static, so one styler is shared by every instance of the activity.
     */
    private static ActionBarStyler sThemeProvider
            = new ActionBarStyler();
    
    private static boolean sEnabled = true;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        
        // The stub is pointed at the radio controls layout before inflating. An inflated id of -1
        // (View.NO_ID) leaves the inflated root with its own id instead of assigning a new one.
        ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
    
        if (controls != null) {
            controls.setLayoutResource(R.layout.radio_controls);
            controls.setInflatedId(-1);
            
            View controls_ = controls.inflate();
            if (controls_ == null) {
                controls.setVisibility(View.GONE);
            } else {
                TextView trackTitleView = (TextView) controls_.findViewById(R.id.track_title);
                if (trackTitleView != null) {
                    try {
                        // A parse failure is swallowed, and the layout's own title colour stays.
                        trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
            }
        }
    
        // Each button is fetched only if not already held and is then wired to onClick. A layout
        // without one of them leaves that button unhandled without failing.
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

        // -1 marks an index not yet chosen. The value later themes the action bar in onStart and
        // supplies the fallback share title.
        if ( themeIndex == -1 ) {
            themeIndex = ActivityHelper.getActivityIndex(this);
        }
        
        ActionBar actionBar = getSupportActionBar();

        if ( actionBar != null ) {
            ActivityHelper.applyActionBarStyle(actionBar, false, sThemeProvider.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, actionBar, themeIndex);
        }
    
        ListView listView = getListView();
        registerForContextMenu(listView);

        View bfView = findViewById(R.id.background_frosting);
        
        if (bfView != null) {
            // 0x7f333333 is ARGB: alpha 0x7f (127 of 255, about half opaque) over grey 0x33 in
            // each colour channel.
            bfView.setBackgroundColor(0x7f333333);
        }
        
        boolean trackInfoPending = false;
        // Restores the track-info state saved in onSaveInstanceState. trackInfoPending is true
        // when a fetch was in flight (pendingItem non-null) or the dialog was open, and it changes
        // the max age passed to loadPlaylist below.
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoPending = pendingItem != null || this.showingTrackInfo;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.listOffset = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            // A saved title is shown again only when one was saved; otherwise the layout's own
            // text stays.
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            
            this.progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        this.pendingSync = false;
    
        // No new request is sent while the manager is already loading or expanding. On a fresh
        // start the expandable flag and refreshNeeded are recomputed, while after recreation the
        // values read from the bundle stand.
        if (Radio106927_PlaylistManager.isLoadingOrExpanding(this)) {
            if (savedInstanceState == null) {
                this.refreshNeeded = playlistExpandable = Playlist.isExpandable(
                        this,
                        R.array.Radio106927_track_types,
                        R.array.Radio106927_track_files
                );
            }
            
            // The spinner appears only for an expansion, not for a plain load.
            if (Radio106927_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(
                    this,
                    R.array.Radio106927_track_types,
                    R.array.Radio106927_track_files
            );
            
            if (playlistExpandable) {
                refreshNeeded = true;
                
                // The max age goes out as MAX_AGE_MILLISECS: 86,400,000 ms is 24 × 60 × 60 × 1000,
                // one day. When the track-info dialog was open or a fetch was pending, 0 is sent
                // instead.
                loadPlaylist(!this.showingTrackInfo && !trackInfoPending
                                     ? 86400000L
                                     : 0L
                );
            } else {
                // A non-expandable playlist is built directly from the four resource arrays, with
                // the same id and owner that expandPlaylist uses, repeat OFF and the saved
                // playlist mode. It is shown at once, with no manager round trip.
                playlist = new PlaylistBuilder(this).setId(
                        "Radio106927/radio_playlist_480538_260045_106927")
                   .addTracks( this
                     , R.array.Radio106927_track_files
                     , R.array.Radio106927_track_titles
                     , R.array.Radio106927_track_descriptions
                     , R.array.Radio106927_track_types )
                   .setExpandMode( ExpandMode.AUTOMATIC )
                   .setPlaylistMode( getPlaylistMode() )
                   .setRepeatMode( RepeatMode.OFF )
                   .setOwner( getClass().getName() )
                   .build();

                updateListView(listView);
            }                                                   
        }          
        
        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
        LifecycleHelper.onActivityCreated(this, (LinearLayout) this.findViewById(R.id.contentLayout));
        ScreenHelper.applyDefaults(this);
    
        // Rotation is recorded only when a default display is available; otherwise it stays -1.
        Display display =
                ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        
        if (display != null) {
            displayRotation = display.getRotation();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // The helper is told before super.onBackPressed finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    /**
     * True only for a non-null value that differs from lastMetadataHtml; for example, null gives
     * false, and "a" against a stored "b" gives true. onPrepareDialog passes a stream URI here,
     * and a URI equal to the stored value shows the dialog with empty metadata instead of
     * fetching.
     */
    boolean isNewTrack(String metadataHtml) {
        return metadataHtml != null && !metadataHtml.equals(lastMetadataHtml);
    }
    
    /**
     * Needs a bound cache service and a non-empty URI. The answer is whether a file exists at the
     * path the service gives for that URI, so with the service unbound it is false.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPathFor(uri)).exists();
    }
    
    /**
     * The title is preferred, and artist, album and year follow in parentheses in that order,
     * comma-separated, with missing ones skipped. Example: title "Song", artist "A", no album,
     * year "1999" gives "Song (A, 1999)". When the title is empty, the URI alone is used with no
     * parentheses and no URI suffix. A null item gives an empty text. The result is then wrapped
     * by the listening_to format.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String text = "";
        
        if (audioItem != null) {
            text = audioItem.getTitle();
            
            if (text == null || text.length() <= 0) {
                text = audioItem.getUri();
                if (text == null || text.length() <= 0) {
                    text = "";
                } else {
                    text = audioItem.getUri();
                }
            } else {
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                String nt = "";
                boolean hasArtist = (artist != null) && (artist.length() > 0);
                boolean hasAlbum = (album != null) && (album.length() > 0);
                boolean hasYear = year != null && year.length() > 0;    
                
                if (hasArtist || hasAlbum || hasYear) {
                    nt = text + " (";
                       
                    if (hasArtist) {
                        nt += artist;

                        if (hasAlbum) {
                            nt += ", " + album;
                        }

                        if (hasYear) {
                            nt += ", " + year;
                        }
                    } else if (hasAlbum) {
                        nt += album;

                        if (hasYear) {
                            nt += ", " + year;
                        }

                    } else if (hasYear) {
                        nt += year;
                    }

                    nt += ")";
                    text = nt;
                }
                    
                // Items whose shareIncludesUri is true get their URI appended after a single
                // space, so "Song (A)" becomes "Song (A)" plus a space and the URI.
                if (audioItem.shareIncludesUri()) {
                    if (text.length() > 0) {
                        text += " ";
                    }

                    text += audioItem.getUri();
                }
            }
        }            
        
        return getString(R.string.listening_to, text);
    }
    
    /**
     * Checks run in order: external storage mounted, a playlist, a valid index with an item, not a
     * live stream, and telephony for the ringtone type. Each failure shows its own long toast. On
     * success, SetRingtoneService receives the item, the playlist folder and the RingtoneManager
     * type, and its result returns as a broadcast to the ringtone receiver.
     */
    private void setAsRingtone( int trackIndex, int ringtoneType ) {
        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() )) {
            AudioItem audioItem = null;

            if ( playlist != null ) {
                // An out-of-range index leaves the item null and leads to the 'could not get
                // selected item' toast.
                if ( playlist.isValidIndex(trackIndex) ) {
                    audioItem = playlist.getItem(trackIndex);
                }

                if ( audioItem != null ) {
                    if ( audioItem.getTrackType().isLiveStream() ) {
                        Toast.makeText(
                            this,
                            getString(
                                R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(ringtoneType)
                            ),
                            Toast.LENGTH_LONG
                        ).show();
                    } else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(
                            this,
                            R.string.unable_to_set_ringtone_on_wifi,
                            Toast.LENGTH_LONG
                        ).show();
                    } else {
                        Intent iet;
                        (iet
                         = new Intent( this, SetRingtoneService.class ))
                                  .putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", audioItem);

                        iet.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        iet.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(iet);
                    }
                } else {
                    Toast.makeText(
                        this,
                        R.string.error_could_not_get_selected_item,
                        Toast.LENGTH_LONG
                    ).show();
                }
            } else {
                Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG )
                     .show();
            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)),
                Toast.LENGTH_LONG
            ).show();
        }
    }
    
    /**
     * Asks the manager to load Radio106927_playlist.json, passing maxAge as MAX_AGE_MILLISECS. The
     * outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and on the latter the receiver
     * starts an expansion.
     */
    private void loadPlaylist(long maxAge) {
        Intent iet = new Intent(
                "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.action.LOAD"
              , null
              , this
              , Radio106927_PlaylistManager.class);
        
        iet.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106927_playlist.json");
        iet.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(iet);
    }
    
    /**
     * The first call creates the adapter for the current playlist. Later calls swap the playlist
     * into the existing adapter, which therefore must be a PlaylistAdapter. A null list view skips
     * all work, including the pending sync.
     */
    void updateListView(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter( new PlaylistAdapter(
                        this
                      , playlist
                      , R.layout.audio_list_row_radio106927));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
        
            // The scroll position comes from the listIndex and listTop pair written by
            // saveListState, defaulting to the top (0, 0). It is reapplied on every call,
            // including after a refresh.
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        
            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
            
                getListView().setSelectionFromTop(listIndex, listTop);
            }
        
            // A pending sync auto-starts track 0 when the service is stopped, or when it is paused
            // on a different playlist; a service paused on this playlist is left alone. The flag
            // is cleared either way, so the check happens once.
            if (pendingSync && playlist != null && audioService != null) {
                boolean mediaMatched = playlist.isSamePlaylist(audioService.getPlaylist());
            
                if ( audioService.isStopped() || (audioService.isPaused() && !mediaMatched) ) {
                    playTrack(0);
                }
                
                pendingSync = false;
            }
        }
    }

    /**
     * Clears the pending fetch state first, then posts the load task so the dialog work runs later
     * on the main thread rather than inside the caller.
     */
    void showTrackInfo(AudioItem audioItem, TrackMetadata metadata) {
        pendingTask = null;
        pendingItem   = null;

        if (uiHandler != null) {
            uiHandler
            .post(
                  new Radio106927LoadTask( this, audioItem
                                         , metadata)
                 );
        }
    }
    
    /**
     * With real metadata (anything but the shared empty instance, compared by reference), the
     * title becomes the item title, a blank line, then the song title; "Station" and "Tune" give
     * "Station", an empty line, then "Tune". The Shoutcast block has five lines: online or offline
     * (status 0 means offline), current and unique listeners, peak listeners, max listeners and
     * bitrate. Without metadata only the item title is kept, and the block is empty.
     */
    void applyTrackMetadata(AudioItem audioItem, TrackMetadata metadata) {
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = audioItem.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            } else {
                trackInfoTitle = audioItem.getTitle();
            }
            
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
            trackInfoTitle = audioItem.getTitle();
            trackInfoShoutcast = "";
        }
        
        // Artist, album and year are always blanked, so onPrepareDialog hides those three
        // sections. The description comes from the item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = audioItem.getDescription();
    }
    
    // hands the new playlist to the service, keeping its current track and playback state
    void syncServicePlaylist(Playlist newPlaylist) {
        // Nothing happens while the service is unbound or the new playlist is null. When the
        // service has no playlist yet, the new one is handed over as is, without copying index or
        // state.
        if ( audioService != null && newPlaylist != null ) {
            Playlist servicePlaylist = audioService.getPlaylist();

            if ( servicePlaylist != null ) {
                Playlist.checkState();

                // The current-track carry-over is skipped when the service's playlist equals the
                // activity's playlist field. The receivers assign that field to newPlaylist before
                // calling, so the comparison is against the new playlist in those paths.
                if ( !servicePlaylist.equals((Object) playlist) ) {
                    // A service playlist with a different identity is left in place: the method
                    // returns without handing anything over or notifying the service.
                    if ( !servicePlaylist.isSamePlaylist(newPlaylist) ) {
                        return;
                    }

                    int currentIndex = servicePlaylist.getCurrentIndex();

                    // The service's own index is trusted only when it points at the item the
                    // service is actually playing. Otherwise the playing item is searched in the
                    // new playlist, first as an item, then by URI. For example, a playing item
                    // found at index 3 gives 3, and no playing item or no match gives -1.
                    if ( currentIndex == -1 ||
                            !AudioItem.isSame(
                                servicePlaylist.getItem(currentIndex)
                              , audioService.getCurrentItem()
                            )) {
                        AudioItem nowPlaying = audioService.getCurrentItem();

                        if ( nowPlaying != null ) {
                            currentIndex = newPlaylist.indexOf(nowPlaying);

                            if ( currentIndex == -1 ) {
                                currentIndex = newPlaylist.indexOfUri(nowPlaying.getUri());
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }

                    // An index of -1 or out of range leaves the new playlist's current index as it
                    // was.
                    if ( newPlaylist.isValidIndex(currentIndex) ) {
                        newPlaylist.setCurrentIndex(currentIndex);
                    }
                }

                // The service's playback state is copied whenever the service had a playlist,
                // including the case where it equals the activity's playlist.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }

            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }
        
    /**
     * Play is shown unless the service is playing this screen's playlist, in which case pause is
     * shown instead, so at most one of the two is visible. Example: playing=true on another
     * playlist still shows play and hides pause.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean playingPlaylist = playing && isServicePlayingPlaylist();
        
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        
        if (playButton != null) {
            if (playingPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        
        if (pauseButton != null) {
            if (playingPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Applies the mode to both the activity's and the service's playlists, then stores its name
     * under PLAYLIST_MODE in the shared AudioActivity preferences, where getPlaylistMode reads it
     * back. The toast appears only for a non-empty message, and the menu items pass null.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String toastMessage) {
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
        }
        
        Playlist activePlaylist = null;
            
        if (audioService != null) {
            activePlaylist = audioService.getPlaylist();
        }
        
        if (activePlaylist != null) {
            activePlaylist.setPlaylistMode(playlistMode);
        }
        
        SharedPreferences settings = getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE
        );
        
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                editor.commit();
            }
        }
        
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * True when both the service and a playlist exist and the service holds the same playlist by
     * isSamePlaylist, whether or not anything is playing.
     */
    final boolean isServicePlayingPlaylist() {
        boolean result = false;
            
            if (audioService != null && playlist != null) {
                if ( playlist.isSamePlaylist(audioService.getPlaylist()) ) {
                    result = true;
                }
            }
            
            return result;
    }
    
    /**
     * Maps the three RingtoneManager types to their display strings for toasts; any other value
     * throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String name;
        
        switch (type) {
            case RingtoneManager.TYPE_ALARM: {
                name = getString(R.string.alarm_sound);
                break;
            }
            
            case RingtoneManager.TYPE_NOTIFICATION: {
                name = getString(R.string.notification_sound);
                break;
            }
            
            case RingtoneManager.TYPE_RINGTONE: {
                name = getString(R.string.ringtone);
                break;
            }
            
            default: {
                throw new IllegalArgumentException("Invalid type: " + type);
            }
        }
        
        return name;
    }

    /**
     * Moves the playlist cursor first, then reads the item from the list adapter, so the adapter
     * must already be set. With an item and a bound service, it hands over the playlist, turns off
     * auto-resume and starts the service's play action with TRACK_INDEX.
     */
    void playTrack(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }

        AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);

        if ( audioItem != null && audioService != null ) {
            audioService.setPlaylist(playlist);
            audioService.notifyPlaylistChanged();
            audioService.setAutoResume(false);

            Intent svc = new Intent( audioService.getPlayAction(), null, this, audioService.getClass() );

            svc.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", trackIndex);
            startService(svc);
            // Dropping the title view makes the next updatePlaybackUi rewrite the title from the
            // service, since it does that only when this reference is null.
            trackTitleView = null;
                
            // When not yet bound, the same play intent is used to bind, and bindRequested stops
            // onStart from binding again; when bound, the UI refreshes at once.
            if ( !serviceBound ) {
                bindRequested = true;
                bindService(svc, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }                
        }
    }

    /**
     * Null or empty messages are ignored; otherwise the shared toast's text is replaced and shown
     * again.
     */
    private void showToast(String message) {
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

    void setTimeText(String text) {
        // The view is looked up lazily, and a layout without a time view makes this call do
        // nothing.
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }

        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    final void setTrackTitle(String trackTitle) {
        // statusText is updated before the view lookup, so the title that is saved and compared
        // survives even when no title view exists.
        statusText = trackTitle;
            
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    /**
     * The repeat mode goes to the service itself and to the activity's playlist, then is stored
     * under REPEAT_MODE, which the repeat box reads to pick the next mode.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
            
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        
        SharedPreferences settings = getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE
        );
        
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }
    
    
    @Override
	public void onClick(View v) {
    	if ( v != null ) {
    		int id = v.getId();

			// Play hands the activity's playlist to the service and starts it at the playlist's
			// current index, or 0 with no playlist, with the same PLAYER_TYPE 3 as the bind intent
			// in onStart. Pause and stop only send their actions, and all three need a bound
			// service.
			if( id == R.id.play ) { 
				if ( audioService != null ) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();

                    Intent intent = new Intent( audioService.getPlayAction(), null, Radio106927.this, audioService.getClass());
    				
                    intent.putExtra(
                        "com.mivorio.dev260045.app480538.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0
                    );
                        
    				intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
    				startService(intent);
    			}
			} else if( id == R.id.pause ) {
				if ( audioService != null ) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if( id == R.id.stop ) {
				if ( audioService != null ) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if ( id == R.id.prev ) {
				// Previous and next go to the service when it holds this playlist. Otherwise they
				// move the local playlist cursor (next with a MANUAL reason) and redraw the list,
				// or show a no-playlist toast.
				if ( isServicePlayingPlaylist() ) {
                    startService(
                        new Intent(
                                audioService.getPreviousAction(), null, this, audioService.getClass()
                        )
                    );
                } else if ( playlist != null ) {
                    playlist.previous();

                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();

                    if ( listAdapter != null ) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG )
                         .show();
				}
			} else if ( id == R.id.next ) {
				if ( isServicePlayingPlaylist() ) {
                    startService(
                        new Intent(
                                audioService.getNextAction(), null, this, audioService.getClass()
                        )
                    );
                } else if ( playlist != null ) {
                    playlist.next(AdvanceReason.MANUAL);

                    BaseAdapter listAdapter = (BaseAdapter) getListAdapter();

                    if ( listAdapter != null ) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG )
                         .show();
				}
			} else if ( id == R.id.indicator_shuffle_box ) {
            	// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
            	if ( getPlaylistMode() == PlaylistMode.SEQUENTIAL ) {
                    setPlaylistMode( PlaylistMode.SHUFFLE
                                   , getString( R.string.audio_shuffle_is_on ));
                } else {
                    setPlaylistMode( PlaylistMode.SEQUENTIAL
                                   , getString( R.string.audio_shuffle_is_off ));
                }
			} else if ( id == R.id.indicator_repeat_box ) {
             	// The cycle runs OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from the
             	// stored REPEAT_MODE (OFF when unset). An unknown stored name makes valueOf throw.
             	switch(RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()))) {
                    case OFF:
                        setRepeatMode(
                            RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song)
                        );

                        break;

                    case ONE_TRACK:
                        setRepeatMode(
                            RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs)
                        );

                        break;

                    case ALL_TRACKS:
                        setRepeatMode(
                            RepeatMode.OFF,
                                getString(R.string.repeat_is_off)
                        );

                        break;

                    default:
                        break;
                }
            
            }
    	}
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The list position plus positionOffset gives the playlist index; with offset 0, row 2
        // plays track 2. Negative results are ignored, and the superclass is still called.
        int trackIndex = positionOffset + position;

        if ( trackIndex >= 0 ) {
            playTrack(trackIndex);
        }

        super.onListItemClick(l, v, position, id);
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	// Context entries carry the list position as their item id and the action as their group
    	// id. Groups 1 to 3 set sounds, 4 shares, 6 opens track info, 11 and 12 download, 13
    	// cancels a download, 14 and 15 play, 16 pauses, 17 stops, 18 resets progress and 19
    	// deletes the cached file. Unknown groups and id -1 go to the superclass.
    	// onCreateContextMenu adds only groups 6, 1, 2, 3 and 4.
    	boolean result = true;

    	int id = item.getItemId();
        
        if ( id != -1 ) {
            int trackIndex = positionOffset + id;

            switch ( item.getGroupId() ) {
                case 3: {
                    if ( alarmSoundEnabled ) {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }

                case 2: {
                    if ( notificationSoundEnabled ) {
                        setAsRingtone(
                            trackIndex,
                            RingtoneManager.TYPE_NOTIFICATION
                        );
                    }

                    break;
                }

                case 1: {
                    if (ringtoneEnabled) {
                        setAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
                    }

                    break;
                }

                case 14:
                case 15: {
                    playTrack(trackIndex);
                    break;
                }

                case 17: {
                    if (audioService != null) {
                        // Stop is sent only when the clicked row is the current track of the
                        // playlist the service holds. Auto-resume is turned off first.
                        boolean trackMatched = playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);

                        if (trackMatched) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }

                    break;
                }

                case 16: {
                    if (audioService != null) {
                        // Same guard as stop, but the pause action is sent.
                        boolean trackMatched = playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);

                        if (trackMatched) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    }

                    break;
                }

                case 4: {
                    // The share text comes from buildNowPlayingText for the clicked track, with
                    // the activity title as a fallback. A missing playlist or item shows a toast,
                    // and no chooser is started.
                    if ( shareEnabled ) {
                        Intent shareIntent;

                        if ( playlist != null ) {
                            AudioItem audioItem = playlist.getItem(trackIndex);

                            if ( audioItem != null ) {
                                String toShare = buildNowPlayingText(audioItem);

                                if ( toShare.length() == 0 ) {
                                    toShare = getString(
                                        R.string.listening_to,
                                        ActivityHelper.getActivityTitle(this, themeIndex)
                                    );
                                }

                                shareIntent = new Intent( Intent.ACTION_SEND );
                                shareIntent.setType( "text/plain" );
                                shareIntent.putExtra( Intent.EXTRA_TEXT, toShare );
                            } else {
                                shareIntent = null;

                                Toast.makeText(
                                    this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG
                                ).show();
                            }
                        } else {
                            shareIntent = null;

                            Toast.makeText( this, R.string.error_no_playlist, Toast.LENGTH_LONG )
                                    .show();
                        }

                        if ( shareIntent != null ) {
                            startActivity( shareIntent );
                        }
                    }

                    break;
                }

                case 6: {
                    // Remembers the item and opens the progress dialog (id 3); onPrepareDialog for
                    // that id starts the actual metadata fetch.
                    if ( playlist != null ) {
                        AudioItem audioItem = playlist.getItem(trackIndex);

                        if ( audioItem != null ) {
                            audioItem.getTrackType().isLiveStream();
                            pendingItem = audioItem;
                            showDialog(3);
                        }
                    }

                    break;
                }

                case 11: {
                    if ( playlist != null ) {
                        AudioItem audioItem = playlist.getItem(trackIndex);

                        // Only downloadable, non-live items are fetched. A bound cache service is
                        // called directly; otherwise a DOWNLOAD intent with the URI starts the
                        // service, with AUTOPLAY true here and false in group 12.
                        if ( audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream() ) {
                            if ( audioCacheService != null ) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                    "com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class
                                );

                                intent.putExtra(
                                    "com.mivorio.dev260045.app480538.extra.FROM_URI",
                                    audioItem.getUri()
                                );

                                intent.putExtra(
                                    "com.mivorio.dev260045.app480538.extra.AUTOPLAY",
                                    true
                                );

                                startService(intent);
                            }
                        }
                    }

                    break;
                }

                case 12: {
                    if ( playlist != null ) {
                        AudioItem audioItem = playlist.getItem(trackIndex);

                        if ( audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream() ) {
                            if ( audioCacheService != null ) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                    "com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class
                                );

                                intent.putExtra(
                                    "com.mivorio.dev260045.app480538.extra.FROM_URI",
                                    audioItem.getUri()
                                );

                                intent.putExtra(
                                    "com.mivorio.dev260045.app480538.extra.AUTOPLAY",
                                    false
                                );

                                startService(intent);
                            }
                        }
                    }

                    break;
                }

                case 13: {
                    // Cancelling needs the bound cache service; unlike download and delete, there
                    // is no intent fallback.
                    if ( playlist != null && audioCacheService != null ) {
                        AudioItem audioItem = playlist.getItem(trackIndex);

                        if ( audioItem != null ) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }

                    break;
                }

                case 19: {
                    if ( playlist != null ) {
                        AudioItem audioItem = playlist.getItem(trackIndex);

                        if ( audioItem != null ) {
                            // With the cache service bound, the file is deleted directly;
                            // otherwise a DELETE intent carrying the URI starts the service.
                            if ( audioCacheService != null ) {
                                audioCacheService.deleteCachedFile(audioItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                    "com.mivorio.dev260045.app480538.AudioCache.action.DELETE",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class
                                );

                                intent.putExtra(
                                    "com.mivorio.dev260045.app480538.extra.FROM_URI",
                                    audioItem.getUri()
                                );

                                startService(intent);
                            }
                        }
                    }

                    break;
                }

                case 18: {
                    // If the clicked row is the service's current track, the service position is
                    // reset along with the cached progress. For any other row only the cached
                    // progress is zeroed, which needs the cache service. The list redraws only if
                    // one of these ran.
                    if ( audioService != null && playlist != null ) {
                        boolean trackUpdated = false;
                        boolean trackMatched = playlist.isSamePlaylist(audioService.getPlaylist())
                                && playlist.isCurrentIndex(trackIndex);

                        if ( trackMatched ) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            audioService.resetPosition();

                            if ( audioCacheService != null ) {
                                audioCacheService.setProgress(playlist.getItemUri(trackIndex), 0);
                            }

                            trackUpdated = true;
                        } else if ( audioCacheService != null ) {
                            audioCacheService.setProgress(playlist.getItemUri(trackIndex), 0);

                            trackUpdated = true;
                        }

                        if ( trackUpdated ) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;
                }

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }
    
    @Override
    public void onCreateContextMenu( ContextMenu menu
                                   , View v
                                   , ContextMenu.ContextMenuInfo menuInfo
                                   ) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast assumes the menu was opened from a list row, the only view registered for
        // context menus in onCreate.
        AdapterView.AdapterContextMenuInfo info
                = (AdapterView.AdapterContextMenuInfo) menuInfo;
        
        // Each entry stores the row position, not the track index, as its item id, and
        // onContextItemSelected adds positionOffset back. Rows outside the playlist get no
        // entries.
        int trackIndex = info.position + positionOffset;
        
        if ( playlist != null && playlist.isValidIndex(trackIndex) ) {
            AudioItem audioItem = playlist.getItem(trackIndex);
            // Track info is offered only when the item exists, and the header falls back to a
            // generic title otherwise.
            if ( audioItem != null ) {
                menu.setHeaderTitle(audioItem.getTitle());
                
                menu.add(
                    6
                  , info.position
                  , 0
                  , R.string.audio_context_menu_track_info
                );
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            if (ringtoneEnabled && hasTelephony()) { // only set ringtones on devices with phones
                menu.add(
                        1,
                        info.position,
                        0,
                        R.string.audio_context_menu_ringtone
                );
            }
            
            if (notificationSoundEnabled) {
                menu.add(
                        2,
                        info.position,
                        0,
                        R.string.audio_context_menu_notification_sound
                );
            }
            
            if (alarmSoundEnabled) {
                menu.add(
                        3,
                        info.position,
                        0,
                        R.string.audio_context_menu_alarm_sound
                );
            }
            
            if (shareEnabled) {
                menu.add(
                        4,
                        info.position,
                        0,
                        R.string.audio_context_menu_share
                );
            }
        }
    }
    
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        
        // A missing TelephonyManager counts as having telephony; otherwise only PHONE_TYPE_NONE
        // gives false.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
    
    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();
        AudioService currentService = audioService;

        // The outstanding metadata task is cancelled, and its references are dropped. Unbinding
        // and receiver removal already happened in onStop.
        if ( pendingTask != null ) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        pendingItem = null;
        audioService = null;
        
        if (backgroundFrosting != null) {
            backgroundFrosting.setImageDrawable(null);
            backgroundFrosting.setBackgroundDrawable(null);
            backgroundFrosting = null;
        }        
    }

    @Override
    protected Dialog onCreateDialog( int id ) {
        Dialog dialog = null;

        // Ids: 0 is the about dialog, 2 the track-info dialog and 3 an indeterminate progress
        // dialog with its own cancel listener; others go to the superclass. Managed dialogs are
        // created once per id and refilled in onPrepareDialog on every show.
        switch ( id ) {
            case 0: {
                dialog = AboutDialog.createAboutDialog(this);
                break;
            }

            case 2: {
                // The inflated view is kept in a field so onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll position.
                trackInfoView = LayoutInflater
                               .from(this)
                               .inflate( R.layout.audio_track_info, null );

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(
                                android.R.string.ok,
                                new Radio106927ClickListener(this)
                        )
                        .setOnCancelListener(
                                new Radio106927CancelListener(this)
                        )
                        .create();

                break;
            }

            case 3: {
                dialog = new ProgressDialog(this);
                ProgressDialog pd = (ProgressDialog) dialog;

                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(
                        new Radio106927CancelTaskListener(this)
                );

                break;
            }

            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog( int id, Dialog dialog ) {
        super.onPrepareDialog(id, dialog);

        if ( id == 2 ) {
            // Runs only when showingTrackInfo is set and the view exists. Each of the five
            // sections shows its heading, divider and text when the value is non-empty, and hides
            // all three otherwise. An empty title shows the no-title string instead.
            if ( showingTrackInfo && trackInfoView != null ) {
                TextView textView = (TextView) trackInfoView
                                              .findViewById(R.id.title_text);

                if ( textView != null ) {
                    if ( trackInfoTitle != null && trackInfoTitle.length() > 0 ) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                // Artist
                View headerView = trackInfoView.findViewById(R.id.artist_heading);
                View lineView = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);

                if ( trackInfoArtist != null && trackInfoArtist.length() > 0 ) {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if ( textView != null ) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.GONE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.GONE);
                    }

                    if ( textView != null ) {
                        textView.setVisibility(View.GONE);
                    }
                }

                // Album
                headerView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);

                if ( trackInfoAlbum != null && trackInfoAlbum.length() > 0 ) {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if ( textView != null ) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.GONE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.GONE);
                    }

                    if ( textView != null ) {
                        textView.setVisibility(View.GONE);
                    }
                }

                // Year
                headerView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);

                if ( trackInfoYear != null && trackInfoYear.length() > 0 ) {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if ( textView != null ) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.GONE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.GONE);
                    }

                    if ( textView != null ) {
                        textView.setVisibility(View.GONE);
                    }
                }

                // Shoutcast
                headerView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                if ( trackInfoShoutcast != null && trackInfoShoutcast.length() > 0 ) {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if ( textView != null ) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.GONE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.GONE);
                    }

                    if ( textView != null ) {
                        textView.setVisibility(View.GONE);
                    }
                }

                // Description
                headerView = trackInfoView
                             .findViewById(R.id.description_heading);

                lineView = trackInfoView.findViewById(R.id.description_line);

                textView = (TextView) trackInfoView
                           .findViewById(R.id.description_text);

                if ( trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.VISIBLE);
                    }

                    if ( textView != null ) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        // The scroll task is posted rather than run at once, so it runs on a later
                        // turn of the UI thread, after this method has set the text.
                        ScrollView scrollView = (ScrollView) trackInfoView
                                .findViewById(R.id.scrollview);

                        if ( scrollView != null ) {
                            scrollView.post(
                                new Radio106927ScrollTask(this, scrollView)
                            );
                        }
                    }
                } else {
                    if ( headerView != null ) {
                        headerView.setVisibility(View.GONE);
                    }

                    if ( lineView != null ) {
                        lineView.setVisibility(View.GONE);
                    }

                    if ( textView != null ) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if ( id == 3 ) {
            // Starts the fetch for the remembered item. A live stream whose URI passes isNewTrack
            // fetches stream metadata; otherwise the dialog shows at once with empty metadata.
            // Other items extract tags from a bundled asset or fetch by URI. With no item, an
            // error toast is posted.
            AudioItem audioItem = pendingItem;

            if ( audioItem != null ) {
                if ( audioItem.getTrackType().isLiveStream() ) {
                    if (isNewTrack(audioItem.getUri())) {
                        pendingItem = audioItem;

                        Radio106927ItemListener itemListener
                                = new Radio106927ItemListener(this, audioItem);

                        MetadataFetchTask metadataFetchTask
                                = new MetadataFetchTask(itemListener);

                        pendingTask = metadataFetchTask;
                        metadataFetchTask.execute(new String[]{audioItem.getUri()});
                    } else {
                        showTrackInfo(audioItem, TrackMetadata.empty());
                    }
                } else {
                    pendingItem = audioItem;
                    Radio106927TrackInfoCallback callback = new Radio106927TrackInfoCallback( this, audioItem );

                    if ( audioItem.isAsset() ) {
                        MetadataExtractTask extractTask
                                = new MetadataExtractTask(callback);

                        pendingTask = extractTask;

                        try {
                            // Asset paths are prefixed with the playlist folder when it is
                            // non-empty; folder "radio" and URI "a.mp3" open "radio/a.mp3".
                            String trackFile = audioItem.getUri();
                            String folder    = playlist != null ? playlist.getFolder() : null;

                            if (folder != null && !"".equals(folder)) {
                                trackFile = folder + "/" + trackFile;
                            }

                            AssetFileDescriptor afd = getAssets().openFd(trackFile);
                            extractTask.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException e) {
                            // If the asset cannot be opened, the pending state is cleared, and a
                            // dialog task is posted for the item instead of extracting.
                            e.printStackTrace();
                            pendingTask = null;
                            pendingItem = null;

                            if (uiHandler != null) {
                                uiHandler
                                .post(new Radio106927ShowDialogTask(this, audioItem));
                            }
                        }
                    } else {
                        MetadataTask fetchTask = new MetadataTask(callback);
                        pendingTask = fetchTask;
                        fetchTask.execute(new String[]{audioItem.getUri()});
                    }
                }
            } else {
                if ( uiHandler != null ) {
                    uiHandler.post(new Radio106927ErrorToast(this));
                }
            }
        }
    }
    
    private void showRefreshProgress() {
        // With the menu built, the spinner replaces the refresh icon now; otherwise the request is
        // remembered and replayed by onCreateOptionsMenu.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(
                    R.layout.actionbar_indeterminate_progress)
            ;
            
            progressWhenReady = false;
        } else {
            progressWhenReady = true;
        }
    }
    
    final void updatePlaybackUi() {
        // Acts only while the service holds this playlist. With a current track, the title is
        // refreshed only if the title view was dropped, a position of -1 shows 0:00, and a playing
        // service schedules progressUpdater 1000 ms later. Without a track the time reads 0:00.
        // The buttons follow isPlaying.
        if (audioService != null && isServicePlayingPlaylist()) {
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
                
                if (audioService.isPlaying() && timeCurrentView != null) {
                    timeCurrentView.postDelayed(progressUpdater, 1000L);
                }
            } else {
                setTimeText("0:00");
            }
            
            boolean playing = audioService.isPlaying();
                
            updatePlayPauseButtons(playing);
        }
    }
    
    final void savePlaylist() {
        Intent svc = new Intent(
            "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.action.SAVE"
           ,null
           ,this
           ,Radio106927_PlaylistManager.class
        );
        
        // The playlist reaches the manager through setCurrentPlaylist before the SAVE intent
        // starts it; the intent carries only the file name.
        svc.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106927_playlist.json");
        Radio106927_PlaylistManager.setCurrentPlaylist(playlist);
        startService(svc);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        // For expandable playlists the stored manager status decides: EXPANDED starts another
        // expansion, SAVED reloads the file with a one-day max age, and any other status does
        // nothing.
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            
            PlaylistStatus status = Radio106927_PlaylistManager.readStatus(this);
            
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
        // Only the list state is taken here; everything else in the bundle was already read in
        // onCreate.
        savedListState = savedInstanceState.getParcelable("listState");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The list state is applied once and then cleared, so a later resume does not reapply it.
        if (savedListState != null) {
            getListView().onRestoreInstanceState(savedListState);
            savedListState = null;
        }
        
        LifecycleHelper.onActivityResumed(this);
    }
    
    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
        // Scroll position and playback state go to preferences on every pause, so updateListView
        // can restore them; configChanging is reset afterwards.
        saveListState();
        configChanging = false;
    }

    /**
     * Tested together with bindRequested before binding and reset in onStop.
     */
    boolean serviceBound = false;

    private void saveListState() {
        // Stores the first visible row and its top offset; row 5 scrolled 12 px up gives listIndex
        // 5 and listTop -12, which setSelectionFromTop reproduces. The playlist's playback state
        // name and current index are stored too when a playlist exists.
        int listIndex = this.getListView().getFirstVisiblePosition();
        int listTop = 0;
        
        View listChild = this.getListView().getChildAt(0);
        
        if ( listChild != null ) {
            listTop = listChild.getTop();
        }
        
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        
        if ( preferences != null ) {
            SharedPreferences.Editor editor = preferences.edit();
            
            if ( editor != null ) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                
                if ( playlist != null ) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                
                editor.commit();
            }
        }
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change; onPause clears
        // the flag.
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list state is both written to the bundle and kept in savedListState, so a resume
        // without recreation reapplies it as well.
        savedListState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", savedListState);
        
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        
        outState.putString("LastBad7Html", lastMetadataHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        
        // The dialog's scroll offset is saved only while track info is shown; otherwise the key is
        // absent and onCreate reads 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            
            if ( scrollView != null ) {
                listOffset = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", listOffset);
            }
        }
        
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);
        outState.putBoolean("NeedRefreshAction", refreshNeeded);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        LifecycleHelper.onActivityStarted(this);
        
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeIndex);
        
        playerType = PodcastPreferences.getDeliveryMode(this);

        // The service is bound with the START action and PLAYER_TYPE 3. The two flags keep a
        // repeated onStart, or a bind already started by playTrack, from binding again.
        if ( !serviceBound && !bindRequested ) {
            bindRequested = true;

            Intent intent = new Intent(
                    "com.mivorio.dev260045.app480538.audio.action.START",
                        null,
                        this,
                        AudioService.class
            );

            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Each receiver is created and registered only when its field is null, and onStop
        // unregisters and clears it, so each start registers each receiver at most once.
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED"
            );
            
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio106927$AudioServiceReceiver(this);

            if ( audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, intentFilter);
            }
        }
        
        if (setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET"
            );
            
            intentFilter.addAction ( "com.mivorio.dev260045.app480538.SetRingtoneService.ERROR" );
            intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
            setRingtoneReceiver = new Radio106927$SetRingtoneReceiver(this);
            
            if ( setRingtoneReceiver != null ) {
                registerReceiver( setRingtoneReceiver, intentFilter );
            }
        }
        
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_LOADED"
            );
            
            intentFilter.addAction ( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
            intentFilter.addAction ( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_SAVED" );
            intentFilter.addAction ( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
            intentFilter.addAction ( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.broadcast.ERROR" );
            intentFilter.addCategory( Intent.CATEGORY_DEFAULT );
            playlistManagerReceiver = new Radio106927$PlaylistManagerReceiver(this);
            
            if ( playlistManagerReceiver != null ) {
                registerReceiver( playlistManagerReceiver, intentFilter );
            }
        }
            
        // With no service reference yet, this leaves the controls unchanged.
        this.updatePlaybackUi();        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // Expandable playlists are saved on stop unless the manager is already saving or
        // expanding.
        if (playlistExpandable && !Radio106927_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
                
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        
        // Unbinding also covers a bind still in progress, and both flags are reset so the next
        // onStart binds again.
        if (serviceBound || bindRequested) {
            unbindService(audioServiceConnection);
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

        // Dropping these views makes the next state change look them up again and lets
        // updatePlaybackUi rewrite the title.
        trackTitleView               = null;
        seekBar                      = null;
        hideRefreshProgress();
        
        LifecycleHelper.onActivityStopped(this);
    }

    final void hideRefreshProgress() {
        // This also cancels a deferred spinner request, so the next menu build does not show it.
        if ( refreshMenuItem != null ) {
            refreshMenuItem.setActionView(null);
        }

        progressWhenReady = false;
    }
    
    @Override
    protected void onUserLeaveHint() {
        AudioService currentService = audioService;
    }
    
    final void expandPlaylist() {
        Intent svc
                = new Intent( "com.mivorio.dev260045.app480538.Radio106927.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio106927_PlaylistManager.class );

        // Builds an empty request playlist with this screen's id, owner, saved mode and repeat
        // OFF, and puts it in the manager's holder. EXPAND is then started with the four resource
        // array ids, the file name and SAVE_AFTER_EXPANDING. PLAYLIST_EXPANDED, or ERROR with
        // ERROR_EXPANDING, hides the spinner shown here.
        Playlist request = new PlaylistBuilder(this)
                .setId("Radio106927/radio_playlist_480538_260045_106927")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode( getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if ( request != null ) {
            Radio106927_PlaylistManager.setCurrentPlaylist(request);
            svc.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106927_track_files);
            svc.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106927_track_titles);
            svc.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106927_track_descriptions);
            svc.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106927_track_types);
            svc.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106927_playlist.json");
            svc.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(svc);
            showRefreshProgress();
        } else {
            // If the builder yields no playlist, the user is told and the list is refreshed with
            // the current playlist.
            Toast.makeText(
                    this,
                    R.string.unable_to_expand_playlist,
                    Toast.LENGTH_LONG
            )
                    .show();
            
            updateListView(getListView());
        }
    }

    final PlaylistMode getPlaylistMode() {
        // The stored PLAYLIST_MODE wins. Without one, the activity's playlist, then the service,
        // supplies the mode, and SEQUENTIAL is the last default. An unknown stored name makes
        // valueOf throw.
        String savedMode = getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE
        ).getString("PLAYLIST_MODE", null);
        PlaylistMode result = savedMode != null ? PlaylistMode.valueOf(savedMode) : null;
        
        if (result == null) {
            if ( playlist != null ) {
                result = playlist.getPlaylistMode();
            } else if ( audioService != null ) {
                result = audioService.getPlaylistMode();
            } else {
                result = PlaylistMode.SEQUENTIAL;
            }
        }
        
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.radio_list_options_menu, menu);

        // With the share action enabled, the Share item gets a provider preloaded with the current
        // share intent and a history file; otherwise the item is removed.
        if ( shareActionEnabled ) {
            MenuItem shareItem = menu.findItem(R.id.share);

            if ( shareItem != null ) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)
                        shareItem.getActionProvider();

                if ( shareActionProvider != null ) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = createShareIntent();
                    shareActionProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        menuInflater.inflate(R.menu.default_options_menu, menu);
        
        // The refresh item is kept only when refreshNeeded is set, and a spinner request made
        // before this point is shown now.
        if (refreshNeeded) {
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (progressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    private Intent createShareIntent() {
        Intent shareIntent;
        String toShare = "";

        // With a current service track, the text is the service's now-playing text wrapped in
        // listening_to, skipped when empty or equal to no_track, plus the URI when the item allows
        // it. Otherwise the current item of the activity's playlist goes through
        // buildNowPlayingText. An empty result falls back to the activity title.
        if ( audioService != null && audioService.hasCurrentTrack() ) {
            String trackTitle = audioService.getNowPlayingText();

            if ( trackTitle != null && trackTitle.length() > 0 &&
                    !trackTitle.equals(getString(R.string.no_track)) ) {
                toShare = getString(R.string.listening_to, trackTitle);
            }

            AudioItem audioItem = audioService.getCurrentItem();

            if ( audioItem != null ) {
                if ( audioItem.shareIncludesUri() ) {
                    if ( toShare.length() > 0 ) {
                        toShare += " ";
                    }

                    toShare += audioItem.getUri();
                }
            }
        } else {
            if ( playlist != null && playlist.getCurrentIndex() != -1 ) {
                toShare = buildNowPlayingText(playlist.getCurrentItem());
            }
        }

        if ( toShare.length() == 0 ) {
            toShare = getString(
                    R.string.listening_to,
                    ActivityHelper.getActivityTitle(this, themeIndex)
            );
        }

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, toShare);
        return shareIntent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The flag marks the item as handled, not only share. Shuffle items leave it false, so
        // they also reach ActivityHelper and then the superclass. Repeat items count as handled
        // only when a playlist exists.
        boolean shareHandled = false;

        switch (item.getItemId()) {
            case R.id.refresh: {
                // The scroll position is saved first, so updateListView restores it when the
                // expanded playlist arrives.
                saveListState();
                expandPlaylist();
                shareHandled = true;
                break;
            }

            case R.id.shuffle_mode_on: {
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            }

            case R.id.shuffle_mode_off: {
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            }

            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    shareHandled = true;
                }
                break;
            }

            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    shareHandled = true;
                }
                break;
            }

            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    shareHandled = true;
                }
                break;
            }

            case R.id.goto_current_track: {
                if (playlist != null) {
                    AudioService currentService = audioService;
                }

                // This item shows the no-current-track toast whether or not a playlist exists.
                Toast.makeText(
                        this,
                        R.string.no_current_track,
                        Toast.LENGTH_LONG
                )
                        .show();

                shareHandled = true;
                break;
            }

            case R.id.share:
                Intent shareIntent = createShareIntent();
                startActivity(shareIntent);
                shareHandled = true;
                break;

            case R.id.stop: {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }

                shareHandled = true;
                break;
            }
        }

        if ( !shareHandled ) {
            shareHandled = ActivityHelper.handleOptionsItemSelected(this, item);
        }

        if ( shareHandled ) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
