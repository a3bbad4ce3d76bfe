/*
 * Screen that lists one radio playlist and controls playback through a bound AudioService.
 * onCreate either builds the playlist directly from resource arrays or, when the tracks must be
 * expanded, asks Radio106902_PlaylistManager to load or expand it; the manager's broadcasts then
 * return through the playlist receiver, which installs the list and syncs it into the service.
 * While started, the screen stays bound to the service and keeps receivers registered whose
 * callbacks drive the buttons, seek bar, time text and title. Shuffle and repeat choices persist
 * in shared preferences under the AudioActivity name, and context menus offer track info,
 * ringtone, sharing and cache actions.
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

public class Radio106902 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Created and registered in onStart, unregistered and set to null in onStop, so a non-null
     * value means the receiver is registered.
     */
    private Radio106902$PlaylistManagerReceiver playlistReceiver;

    private ImageButton playButton;

    private ImageButton pauseButton;

    private ImageButton stopButton;

    private ImageView albumArtView;

    /**
     * Static, so one styler serves every instance; onCreate asks it for the style id of "classic".
     */
    private static ActionBarStyler themeHelper = new ActionBarStyler();

    /**
     * -1 means not resolved yet; onCreate fills it from ActivityHelper.getActivityIndex, and it
     * picks the action bar theme and the fallback title used in share text.
     */
    int themeId = -1;

    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private DeliveryMode sourceMode = DeliveryMode.STREAM;

    private static boolean firstLaunch = true;

    /**
     * True when the track resources need the playlist manager to expand them. The playlist then
     * arrives asynchronously, is saved in onStop and is reloaded or expanded again in onRestart.
     * The value is restored from the saved bundle.
     */
    private boolean playlistExpandable;

    /**
     * A single Toast is reused so quick successive messages replace each other instead of queuing.
     */
    private Toast statusToast = null;

    /**
     * Passed to bindService in onStart and playTrack and to unbindService in onStop.
     */
    private ServiceConnection audioConnection = new Radio106902RadioServiceConnection(this);

    private ServiceConnection cacheConnection = new Radio106902CacheServiceConnection(this);

    /**
     * Cleared whenever onStop unbinds; onStart and playTrack read it to decide whether a new bind
     * is needed.
     */
    boolean serviceBound = false;

    /**
     * Set when a bind is requested and cleared on unbind. Together with serviceBound it stops
     * onStart from binding twice and lets onStop unbind even before the connection has reported.
     */
    private boolean bindingStarted = false;

    /**
     * Held only while the menu keeps the refresh action; showProgressIndicator swaps its action
     * view for a spinner.
     */
    private MenuItem refreshMenuItem;

    /**
     * Records a spinner request made before the options menu existed; onCreateOptionsMenu honours
     * it once the refresh item is found, and the flag is saved across recreation.
     */
    private boolean startProgressWhenReady;

    /**
     * Decides whether the options menu keeps the refresh action; set for expandable playlists and
     * saved across recreation.
     */
    private boolean needRefreshAction;

    boolean optionsEnabled = false;

    /**
     * These flags gate both the context menu entries and their handlers, so an entry is offered
     * and acted on only while its flag is true.
     */
    private boolean ringtoneEnabled = false;

    private boolean notificationEnabled = false;

    private boolean alarmEnabled = false;

    private boolean shareEnabled = true;

    /**
     * Chooses between a share action provider in the action bar and removing the share item from
     * the menu.
     */
    private boolean shareProviderEnabled = false;

    /**
     * List scroll state taken in onSaveInstanceState or onRestoreInstanceState and applied once in
     * onResume, then cleared.
     */
    private Parcelable listState;

    /**
     * When set, setupListAdapter starts track 0 if the service is stopped, or paused on another
     * playlist, and then clears it; onCreate resets it to false.
     */
    boolean needsSync;

    /**
     * Posted with a one second delay by refreshPlaybackUi while the service is playing.
     */
    Runnable progressUpdater = new Radio106902ProgressUpdater(this);

    /**
     * Makes the elapsed time blink while paused; startBlinking and stopBlinking drive it.
     */
    RepeatingTask progressPulse = new RepeatingTask(new Radio106902BlinkRunnable(this));

    /**
     * Created with the activity, so it posts to the thread that built the activity; the track info
     * results are posted through it.
     */
    private final Handler handler = new Handler();

    /**
     * Scroll offset of the track info dialog, captured in onSaveInstanceState and restored in
     * onCreate with a default of 0.
     */
    int trackInfoScrollY;

    /**
     * The trackInfo strings are the texts of the track info dialog; applyTrackMetadata fills them,
     * onPrepareDialog shows them, and they travel through the saved bundle.
     */
    String trackInfoTitle;

    String trackInfoAlbum;

    String trackInfoArtist;

    String trackInfoYear;

    String trackInfoShoutcast;

    String trackInfoDescription;

    /**
     * onPrepareDialog fills the info dialog only while this is true; it is saved and restored with
     * the bundle.
     */
    boolean showingTrackInfo;

    /**
     * Added to list positions to get playlist indexes; it is private and never assigned here, so
     * it stays 0 and positions equal indexes.
     */
    private int listOffset;

    /**
     * Track whose info is being fetched for the waiting dialog. It is saved in the bundle so a
     * recreated screen knows a request was pending, and cleared by showTrackInfo, onDestroy and a
     * failed asset open.
     */
    AudioItem pendingItem;

    /**
     * Found lazily by setTimeText; other methods that touch it check it for null first.
     */
    TextView timeCurrentView;

    /**
     * Found lazily in resetProgress and set to null in onStop, so a later lookup finds the current
     * layout's bar.
     */
    SeekBar seekBar;

    /**
     * Null until the service connection supplies it and again after onDestroy; nearly every caller
     * checks it first.
     */
    AudioService audioService;

    private Radio106902$AudioServiceReceiver audioReceiver;

    AudioCacheService audioCacheService;

    private Radio106902$SetRingtoneReceiver ringtoneReceiver;

    /**
     * Running track info task; onDestroy cancels it, and showTrackInfo clears it when a result
     * arrives.
     */
    Cancelable loadTask;

    /**
     * Cancelled and cleared in onStop.
     */
    private Radio106902CacheSyncTask metadataTask;

    /**
     * Declared volatile so a write from another thread is seen here. isNewHtml compares stream
     * URLs with it to decide whether metadata must be fetched again, and it is saved under the
     * LastBad7Html key.
     */
    volatile String lastHtml;

    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean configChanging;

    boolean serviceReady;

    /**
     * Last text given to setTrackTitle, kept even when the view is missing; it is saved for
     * recreation and compared with the no-track string by the receiver.
     */
    String statusText;

    private TextView trackTitleView;

    /**
     * Null until onCreate builds it or the playlist receiver installs the one the manager
     * delivered.
     */
    Playlist playlist;

    CacheStore expandTask;

    /**
     * Content of the track info dialog, inflated in onCreateDialog and reused by onPrepareDialog
     * and onSaveInstanceState.
     */
    private View trackInfoView;

    /**
     * Display rotation recorded at the end of onCreate; it stays -1 when no display is returned.
     */
    private int lastRotation = -1;

    /**
     * Builds the screen in a fixed order: the controls are inflated and wired, the action bar is
     * styled, state is restored from the bundle, and only then is the playlist built or requested,
     * because the restored flags decide how it is requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub controlsView = (ViewStub) findViewById(R.id.music_controls);
        if (controlsView != null) {
            controlsView.setLayoutResource(R.layout.radio_controls);
            // With -1, View.NO_ID, the inflated controls keep the id from their own layout, so
            // later findViewById calls for the buttons still work.
            controlsView.setInflatedId(-1);
            View infl = controlsView.inflate();
            if (infl == null) {
                controlsView.setVisibility(View.GONE);
            } else {
                final TextView titleView = (TextView) infl.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // If ColorParser throws IllegalArgumentException, the title keeps its
                        // layout colour and creation goes on.
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // ignore
                    }
                }
            }
        }

        // Each button is found once and wired only if it exists, so a layout without one of them
        // does not crash.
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

        if (themeId == -1) {
            themeId = ActivityHelper.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final int mapId = themeHelper.getStyle(this, "classic");
            ActivityHelper.applyActionBarStyle(actionBar, false, mapId);
            ActivityHelper.applyActionBarTheme(this, actionBar, themeId);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7F333333);
        }

        // True when a track info request was pending or the info dialog was showing; it decides
        // below how fresh a loaded playlist file must be.
        boolean restoredTrackInfoState = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            // getParcelable returns null when the key is absent, as on a first launch.
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                restoredTrackInfoState = true;
            } else {
                restoredTrackInfoState = showingTrackInfo;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // The title from before recreation is shown again before the service reconnects.
            if (statusText != null) {
                this.setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState
                    .getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        needsSync = false;

        // When the manager is not loading or expanding, the playlist is decided here; otherwise a
        // request is already running and its broadcast will deliver the list.
        if (!Radio106902_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Radio106902_track_types,
                    R.array.Radio106902_track_files);
            if (!playlistExpandable) {
                // A playlist that needs no expansion is built at once from the four resource
                // arrays with the saved shuffle mode, repeat OFF and this class name as owner, and
                // the list is bound immediately.
                PlaylistBuilder bldr = new PlaylistBuilder(this);
                playlist = bldr
                        .setId("Radio106902/radio_playlist_480538_260045_106902")
                        .addTracks(
                                this,
                                R.array.Radio106902_track_files,
                                R.array.Radio106902_track_titles,
                                R.array.Radio106902_track_descriptions,
                                R.array.Radio106902_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(this.getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF).setOwner(
                                getClass().getName()).build();
                setupListAdapter(listView);
            } else {
                // An expandable playlist is loaded from its saved file, and the menu keeps the
                // refresh action. On a plain launch the file may be at most 86,400,000 ms old (24
                // × 60 × 60 × 1000, one day); while the info dialog is showing or pending, 0 is
                // passed instead.
                needRefreshAction = true;
                boolean freshDataOnly = !showingTrackInfo && !restoredTrackInfoState;
                loadPlaylistFile(freshDataOnly ? 86400000L : 0L);
            }
        } else {
            // Only a fresh start recomputes expandability; a recreated screen keeps the restored
            // flag.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Radio106902_track_types,
                        R.array.Radio106902_track_files);
                needRefreshAction = playlistExpandable;
            }
            // The spinner appears only for an expansion; a plain load shows none.
            if (Radio106902_PlaylistManager.isExpanding(this)) {
                showProgressIndicator();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout myLayout = (LinearLayout) findViewById(R.id.contentLayout);
        LifecycleHelper.onActivityCreated(this, myLayout);

        ScreenHelper.applyDefaults(this);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        if (disp != null) {
            lastRotation = disp.getRotation();
        }
    }

    /**
     * Builds share text for one item as "title (artist, album, year)", dropping empty parts, and
     * passes it through the listening_to string. For example, title "Intro" with only the artist
     * "Band" gives "Intro (Band)". Without a title the URI is used alone, and a null item or an
     * item with neither gives an empty argument.
     */
    private String buildTrackLabel(AudioItem item) {
        String s = "";
        if (item != null) {
            s = item.getTitle();
            if (s != null && s.length() > 0) {
                final String artist = item.getArtist();
                final String album = item.getAlbum();
                final String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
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
                    } else {
                        if (hasAlbum) {
                            s += album;
                            if (hasYear) {
                                s += ", " + year;
                            }
                        } else {
                            if (hasYear) {
                                s += year;
                            }
                        }
                    }
                    s += ")";
                }
                // The URI is added only when the item allows it in shares; the title is non-empty
                // here, so a space separates it from the URI.
                if (item.shareIncludesUri()) {
                    if (s.length() > 0) {
                        s += " ";
                    }
                    s += item.getUri();
                }
            } else {
                if (item.getUri() != null && item.getUri().length() > 0) {
                    s = item.getUri();
                } else {
                    s = "";
                }
            }
        }
        s = getString(R.string.listening_to, s);
        return s;
    }

    /**
     * A missing TelephonyManager counts as having telephony; the result is false only when the
     * phone type is PHONE_TYPE_NONE.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        return result;
    }

    /**
     * Hands a track to SetRingtoneService after checks made in order: external storage mounted,
     * playlist present, index valid, track not a live stream, and for the ringtone type a device
     * with telephony. Each failed check shows a long toast instead, and the service's outcome
     * comes back to the ringtone receiver.
     */
    private void setAsRingtone(int index, int type) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (mounted) {
            if (playlist != null) {
                AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        // getRingtoneTypeLabel throws for any other value, so type must be one of
                        // the three RingtoneManager constants.
                        String msg = getString(R.string.unable_to_set_live_stream, getRingtoneTypeLabel(type));
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The item, the playlist folder and the type travel as extras; the
                            // work itself runs in the service.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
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
            String msg = getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeLabel(type));
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a RingtoneManager type to its user-facing label; any value other than TYPE_RINGTONE,
     * TYPE_NOTIFICATION or TYPE_ALARM throws IllegalArgumentException.
     */
    private String getRingtoneTypeLabel(int type) {
        String result;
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
     * Dispatches the control buttons by view id. Play, pause and stop send service actions only
     * while the service is bound. Previous and next go through the service only when it plays this
     * playlist; otherwise they move the screen playlist's own cursor and redraw the rows. The
     * shuffle and repeat boxes cycle their modes and toast the new state.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            final int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // The screen's playlist is handed over before the play intent, so play always
                    // starts this list, at its current index or at 0 with no playlist.
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    final Intent intent = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    final Intent intent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    final Intent intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                if (isPlayingThisPlaylist()) {
                    final Intent intent = new Intent(audioService.getPreviousAction(), null,
                            this, audioService.getClass());
                    startService(intent);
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
                if (isPlayingThisPlaylist()) {
                    final Intent intent = new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass());
                    startService(intent);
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
                // Any mode other than SEQUENTIAL switches to SEQUENTIAL, so the box toggles
                // between the two.
                final PlaylistMode playlistMode = getPlaylistMode();
                if (playlistMode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // The current repeat mode is read from preferences, OFF when unset, not from the
                // playlist. The cycle is OFF, ONE_TRACK, ALL_TRACKS, then OFF again, and valueOf
                // throws if the stored name is unknown.
                final SharedPreferences repeatPrefs = getSharedPreferences(
                        "com.mivorio.dev260045.app480538.AudioActivity", 0);
                final String savedRepeat = repeatPrefs != null
                        ? repeatPrefs.getString("REPEAT_MODE", null) : null;
                final RepeatMode repeatMode = savedRepeat != null
                        ? RepeatMode.valueOf(savedRepeat) : RepeatMode.OFF;
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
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
     * Applies the mode to both the screen's playlist and the service's playlist, which can be
     * different objects. It stores the mode under PLAYLIST_MODE so getPlaylistMode returns it on
     * the next build, and toasts only for a non-empty message; the menu handlers pass null to stay
     * silent.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastMsg) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }
        Playlist serviceList = audioService != null ? audioService.getPlaylist() : null;
        if (serviceList != null) {
            serviceList.setPlaylistMode(mode);
        }
        final SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", 0);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("PLAYLIST_MODE", mode.name());
                prefsEditor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0) {
            showToast(toastMsg);
        }
    }

    /**
     * Same pattern as setPlaylistMode for the repeat mode: the service, the screen playlist and
     * the REPEAT_MODE preference are all updated, and commit writes the preference synchronously.
     */
    private void setRepeatMode(RepeatMode mode, String toastMsg) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        final SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", 0);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("REPEAT_MODE", mode.name());
                prefsEditor.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0) {
            showToast(toastMsg);
        }
    }

    /**
     * Shows exactly one of play and pause when both buttons exist. Pause is shown only if playing
     * is true and the service plays this playlist; for example playing=true with another list in
     * the service still shows play here.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean playingThis = playing && isPlayingThisPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setVisibility(playingThis ? View.GONE : View.VISIBLE);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playingThis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The toast is created once with empty text and then reused; empty or null text shows nothing.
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
     * A layout without the time view makes this a no-op.
     */
    @SuppressWarnings("MagicConstant")
    void setTimeText(String s) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(s);
        }
    }

    /**
     * statusText is recorded even when the view is missing, so the title survives recreation. The
     * view is found lazily and set to null again by onStop and playTrack; refreshPlaybackUi treats
     * a null view as a sign that the title must be rewritten.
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

    // Stops the blinking of the elapsed time and leaves it visible.
    void stopBlinking() {
        if (progressPulse != null && timeCurrentView != null) {
            progressPulse.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startBlinking() {
        if (progressPulse != null) {
            progressPulse.start();
        }
    }

    /**
     * The only place the seek bar is found by id; afterwards the progress is 0 and the time reads
     * 0:00.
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
     * True only with a bound cache service, a non-empty URI and an existing file at the path the
     * service gives for that URI.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPathFor(uri)).exists();
    }

    // Keeps the service's current track when it is already playing the same playlist.
    void syncServicePlaylist(Playlist newPlaylist) {
        // Nothing happens without a bound service or a new list. If the service holds a playlist
        // that is not the screen's own object, a different playlist makes the method return
        // without switching; for the same playlist the current index is carried over. The
        // service's index is kept when its item is still the playing one, otherwise the playing
        // item is looked up in the new list by indexOf and then by URI. Example: the service at
        // index 4 on the playing track sets index 4 in the new list.
        if (audioService != null && newPlaylist != null) {
            Playlist serviceList = audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.checkState();
                if (!serviceList.equals(playlist)) {
                    if (!serviceList.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    int idx = serviceList.getCurrentIndex();
                    if (idx == -1 || !AudioItem.isSame(serviceList.getItem(idx),
                            audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            idx = newPlaylist.indexOf(current);
                            if (idx == -1) {
                                idx = newPlaylist.indexOfUri(current.getUri());
                            }
                        } else {
                            idx = -1;
                        }
                    }
                    // isValidIndex rejects -1 and out-of-range values, so a track that was not
                    // found leaves the new list's own index unchanged.
                    if (newPlaylist.isValidIndex(idx)) {
                        newPlaylist.setCurrentIndex(idx);
                    }
                }
                // The playback state is copied whenever the service had a playlist, before the
                // service switches to the new list.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    /**
     * Runs each time a dialog is shown. For the info dialog each optional section, artist, album,
     * year, stream stats and description, has a heading, a divider and a text that are shown or
     * hidden together depending on whether its field is non-empty. The waiting dialog starts the
     * background fetch for pendingItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) { // DIALOG_TRACK_INFO
            if (showingTrackInfo) {
                if (trackInfoView != null) {
                    final TextView titleText = (TextView) trackInfoView
                            .findViewById(R.id.title_text);
                    if (titleText != null) {
                        // An empty or null title falls back to the track_has_no_title string.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            titleText.setText(trackInfoTitle);
                        } else {
                            titleText.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View view = trackInfoView.findViewById(R.id.artist_heading);
                    View lineView = trackInfoView.findViewById(R.id.artist_line);
                    TextView dataText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (dataText != null) {
                            dataText.setText(trackInfoArtist);
                            dataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (dataText != null) {
                            dataText.setVisibility(View.GONE);
                        }
                    }

                    view = trackInfoView.findViewById(R.id.album_heading);
                    lineView = trackInfoView.findViewById(R.id.album_line);
                    dataText = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (dataText != null) {
                            dataText.setText(trackInfoAlbum);
                            dataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (dataText != null) {
                            dataText.setVisibility(View.GONE);
                        }
                    }

                    view = trackInfoView.findViewById(R.id.year_heading);
                    lineView = trackInfoView.findViewById(R.id.year_line);
                    dataText = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (dataText != null) {
                            dataText.setText(trackInfoYear);
                            dataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (dataText != null) {
                            dataText.setVisibility(View.GONE);
                        }
                    }

                    view = trackInfoView.findViewById(R.id.shoutcast_heading);
                    lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                    dataText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (dataText != null) {
                            dataText.setText(trackInfoShoutcast);
                            dataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (dataText != null) {
                            dataText.setVisibility(View.GONE);
                        }
                    }

                    view = trackInfoView.findViewById(R.id.description_heading);
                    lineView = trackInfoView.findViewById(R.id.description_line);
                    dataText = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        if (dataText != null) {
                            dataText.setText(trackInfoDescription);
                            dataText.setVisibility(View.VISIBLE);

                            ScrollView scrollView = (ScrollView) trackInfoView
                                    .findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll runnable is posted so it runs on the UI thread after
                                // the dialog's current pass, once the description text has been
                                // set.
                                scrollView.post(new Radio106902ScrollRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        if (lineView != null) {
                            lineView.setVisibility(View.GONE);
                        }
                        if (dataText != null) {
                            dataText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (id == 3) { // DIALOG_GETTING_TRACKINFO
            if (pendingItem != null) {
                AudioItem item = pendingItem;
                // For a live stream, metadata is fetched only when the URL differs from lastHtml;
                // otherwise the info is shown at once with empty metadata.
                if (item.getTrackType().isLiveStream()) {
                    if (isNewHtml(pendingItem.getUri())) {
                        pendingItem = item;
                        TrackErrorListener iface = new TrackErrorListener(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(iface);
                        loadTask = task;
                        task.execute(item.getUri());
                    } else {
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    // Assets are opened inside the playlist folder when one is set, so folder
                    // "radio" and URI "a.mp3" open "radio/a.mp3"; other URIs go to MetadataTask.
                    pendingItem = item;
                    Radio106902TrackInfoCallback callback = new Radio106902TrackInfoCallback(this, item);
                    if (item.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(callback);
                        loadTask = task;
                        AssetFileDescriptor afd = null;
                        try {
                            String fileName = item.getUri();
                            String s = playlist != null ? playlist.getFolder() : null;
                            if (s != null && !(s.equals(""))) {
                                fileName = s + '/' + fileName;
                            }
                            afd = getAssets().openFd(fileName);
                            task.execute(afd);
                        } catch (IOException e) {
                            // When the asset cannot be opened, no task runs: the request state is
                            // cleared and TrackShowRunnable is posted for the item.
                            e.printStackTrace();
                            loadTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new TrackShowRunnable(this, item));
                            }
                        }
                    } else {
                        MetadataTask task = new MetadataTask(callback);
                        loadTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                // Showing the waiting dialog with no pending item posts TrackInfoErrorRunnable.
                if (handler != null) {
                    handler.post(new TrackInfoErrorRunnable(this));
                }
            }
        }
    }

    /**
     * A null URL gives false; otherwise the result is true unless the URL equals lastHtml, so with
     * lastHtml null any URL counts as new.
     */
    boolean isNewHtml(String url) {
        return url != null && !url.equals(lastHtml);
    }

    /**
     * Clears the request state first, so onSaveInstanceState stops recording a pending request,
     * then posts TrackLoadRunnable through the handler to run the follow-up on the thread that
     * built the activity.
     */
    void showTrackInfo(AudioItem item, TrackMetadata trackMetadata) {
        loadTask = null;
        pendingItem = null;
        if (handler != null) {
            final Runnable loadRunnable = new TrackLoadRunnable(this, item, trackMetadata);
            handler.post(loadRunnable);
        }
    }

    // Fills the track info fields from the item and, for streams, its server metadata.
    void applyTrackMetadata(AudioItem item, TrackMetadata trackMetadata) {
        // Only a metadata object other than the shared TrackMetadata.empty() instance adds stream
        // details. The title becomes the item title, a blank line and the song title when the song
        // title is non-empty. The stream text lists online or offline (a non-zero status counts as
        // online), current and unique listeners, peak, maximum and bitrate, each on its own line.
        if (trackMetadata != null && trackMetadata != TrackMetadata.empty()) {
            final String newline = System.getProperty("line.separator");
            if (trackMetadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + trackMetadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(trackMetadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            trackMetadata.getCurrentListeners(), trackMetadata.getUniqueListeners()))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners,
                            trackMetadata.getPeakListeners()))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners,
                            trackMetadata.getMaxListeners()))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate,
                            trackMetadata.getBitrate()))
                    .toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // These three are always blank after this method, so onPrepareDialog hides the artist,
        // album and year sections for tracks filled here.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Inflates the radio menu, then the default menu. The share item is kept with a provider only
     * when shareProviderEnabled is set, and the refresh item only when needRefreshAction is set; a
     * spinner requested before the menu existed is shown as soon as the refresh item is found.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        if (shareProviderEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider share = (ShareActionProvider) shareItem.getActionProvider();
                if (share != null) {
                    share.setShareHistoryFileName("share_history.xml");
                    share.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showProgressIndicator();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With the refresh item present, its action view becomes a spinner; without it the request is
     * remembered in startProgressWhenReady until onCreateOptionsMenu can honour it.
     */
    private void showProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * The flag is cleared as well, so a queued spinner request is dropped.
     */
    final void hideProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Picks share text in order of priority: the service's current track, as now-playing text
     * other than no-track, plus its URI when allowed; then the screen playlist's current item
     * through buildTrackLabel; then "listening to" with the screen's title when both produced
     * nothing. The service branch runs whenever it has a current track, even for another playlist.
     */
    private Intent createShareIntent() {
        String toastMsg = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            final String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 &&
                !nowPlaying.equals(getString(R.string.no_track))
            ) {
                toastMsg = getString(R.string.listening_to, nowPlaying);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shareIncludesUri()) {
                if (toastMsg.length() > 0) toastMsg += " ";
                toastMsg += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            toastMsg = buildTrackLabel(playlist.getCurrentItem());
        }
        if (toastMsg.length() == 0) {
            toastMsg = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeId));
        }
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, toastMsg);
        return shareIntent;
    }

    /**
     * Handles the options menu; anything not handled here is passed to ActivityHelper and then to
     * the superclass. The repeat entries act only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    final Intent intent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }

                handled = true;
                break;

            case R.id.refresh:
                // The scroll position is saved before expanding so setupListAdapter restores it
                // when the expanded list arrives.
                savePosition();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;

            case R.id.goto_current_track:
                Toast.makeText(this,
                        R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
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
        }

        // The short circuit consults ActivityHelper and the superclass only when no case above
        // handled the item.
        handled = handled ||
                ActivityHelper.handleOptionsItemSelected(this, item) ||
                super.onOptionsItemSelected(item);
        return handled;
    }

    /**
     * Publishes an empty playlist with the screen's id, modes and owner as the manager's current
     * playlist, then asks the manager to expand it from the four resource arrays and save it to
     * Radio106902_playlist.json, showing the spinner. The result comes back as PLAYLIST_EXPANDED.
     * If the builder returns null, a toast appears and the adapter is rebound to the existing
     * playlist.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio106902_PlaylistManager.class);

        PlaylistBuilder bldr = new PlaylistBuilder(this);
        Playlist list = bldr.setId("Radio106902/radio_playlist_480538_260045_106902")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();
        boolean playlistSet = false;
        if (list != null) {
            // The shared playlist is set before the service starts, so the manager finds it when
            // it handles the request.
            Radio106902_PlaylistManager.setCurrentPlaylist(list);
            playlistSet = true;
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio106902_track_files);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio106902_track_titles);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio106902_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio106902_track_types);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                    "Radio106902_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
        }
        if (!playlistSet) {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            ListView listView = getListView();
            setupListAdapter(listView);
        } else {
            showProgressIndicator();
        }
    }

    /**
     * Asks the manager to load the saved JSON playlist no older than the given age; the playlist
     * receiver handles the broadcasts that result.
     */
    private void loadPlaylistFile(long maxAgeInMillisecs) {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.LOAD", null,
                this, Radio106902_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                "Radio106902_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxAgeInMillisecs);
        startService(intent);
    }

    /**
     * The saved PLAYLIST_MODE preference wins, then the screen's playlist, then the service, and
     * SEQUENTIAL when none is available. valueOf throws if the stored name is not a PlaylistMode.
     */
    final PlaylistMode getPlaylistMode() {
        final SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev260045.app480538.AudioActivity", 0);
        final String savedMode = prefs != null ? prefs.getString("PLAYLIST_MODE", null) : null;
        PlaylistMode currentMode = savedMode != null ? PlaylistMode.valueOf(savedMode) : null;
        if (currentMode == null) {
            if (playlist != null) {
                currentMode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                currentMode = audioService.getPlaylistMode();
            } else {
                currentMode = PlaylistMode.SEQUENTIAL;
            }
        }
        return currentMode;
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A list position plus listOffset gives the playlist index; a negative index plays
        // nothing.
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Builds the per-track menu. The group id selects the action (6 track info, 1 ringtone, 2
     * notification, 3 alarm, 4 share) and the item id carries the list position, which
     * onContextItemSelected turns back into a playlist index. An invalid index adds no entries,
     * and the ringtone entry also needs a device with telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final int realIndex = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(realIndex)) {
            final AudioItem item = playlist.getItem(realIndex);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());

                menu.add(6, info.position, 0,
                        R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasTelephony()) {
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
     * Decodes a context menu choice: the item id plus listOffset gives the playlist index and the
     * group id picks the action. An id of -1 or an unknown group goes to the superclass; every
     * handled group returns true.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        boolean result;
        if (id != -1) {
            int index = id + listOffset;
            switch (item.getGroupId()) {
                case 1:
                    // The feature flags are checked again, so a disabled action does nothing even
                    // if its entry was chosen.
                    if (ringtoneEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case 2:
                    if (notificationEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (alarmEnabled) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case 4:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem trackItem = playlist.getItem(index);
                            if (trackItem != null) {
                                // When the built label is empty, the text falls back to "listening
                                // to" with the screen's title.
                                String toastMsg = buildTrackLabel(trackItem);
                                if (toastMsg.length() == 0) {
                                    toastMsg = getString(R.string.listening_to,
                                            ActivityHelper.getActivityTitle(this, themeId));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, toastMsg);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                case 6:
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(index);
                        if (trackItem != null) {
                            trackItem.getTrackType().isLiveStream();
                            // pendingItem is set before showDialog(3), because onPrepareDialog for
                            // that dialog reads it to start the fetch.
                            pendingItem = trackItem;
                            showDialog(3);
                        }
                    }
                    break;

                // Groups 11 and 12 download the track, 11 with autoplay and 12 without, through
                // the bound cache service or through a DOWNLOAD intent that starts it. Tracks that
                // are not downloadable and live streams are skipped.
                case 11:
                    if (playlist != null) {
                        final AudioItem playItem = playlist.getItem(index);
                        if (playItem != null) {
                            if (playItem.isDownloadable() && !playItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(
                                            playItem.getUri(), false, true);
                                } else {
                                    Intent intent = new Intent(
                                            "com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null,
                                            getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI",
                                            playItem.getUri());
                                    intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY",
                                            true);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                case 12:
                    if (playlist != null) {
                        final AudioItem playItem = playlist.getItem(index);
                        if (playItem != null) {
                            if (playItem.isDownloadable() && !playItem.getTrackType().isLiveStream()) {
                                if (audioCacheService != null) {
                                    audioCacheService.download(playItem.getUri(),
                                            false, false);
                                } else {
                                    Intent intent = new Intent(
                                            "com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null,
                                            getApplicationContext(), AudioCacheService.class);
                                    intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI",
                                            playItem.getUri());
                                    intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY",
                                            false);
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                case 13:
                    // Cancelling needs a bound cache service; without one this choice does
                    // nothing.
                    if ((playlist != null) && (audioCacheService != null)) {
                        final AudioItem cancelItem = playlist.getItem(index);
                        if (cancelItem != null) {
                            audioCacheService.cancelDownload(cancelItem.getUri());
                        }
                    }
                    break;

                // Groups 14 and 15 both play the chosen track.
                case 14:
                    playTrack(index);
                    break;

                case 15:
                    playTrack(index);
                    break;

                // Pause, and stop below, act only when the row is the current track of the
                // playlist the service is playing; auto-resume is turned off first.
                case 16:
                    if ((audioService != null) &&
                            (playlist != null) &&
                            playlist.isSamePlaylist(audioService.getPlaylist()) &&
                            (playlist.isCurrentIndex(index))) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        final Intent intent = new Intent(audioService.getPauseAction(), null, this,
                                audioService.getClass());
                        startService(intent);
                    }
                    break;

                case 17:
                    if ((audioService != null) &&
                            (playlist != null) &&
                            playlist.isSamePlaylist(audioService.getPlaylist()) &&
                            (playlist.isCurrentIndex(index))) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        final Intent intent = new Intent(audioService.getStopAction(), null, this,
                                audioService.getClass());
                        startService(intent);
                    }
                    break;

                // Resets progress. For the current track of the playing list, the service position
                // and the cached progress both go to 0; for other rows only the cached progress
                // does. The rows are redrawn only when something changed, and nothing happens
                // without a bound service.
                case 18:
                    if ((audioService != null) && (playlist != null)) {
                        boolean removed;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                (playlist.isCurrentIndex(index))) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            audioService.resetPosition();
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(
                                        playlist.getItemUri(index), 0);
                            }
                            removed = true;
                        } else if (audioCacheService != null) {
                            audioCacheService.setProgress(
                                    playlist.getItemUri(index), 0);
                            removed = true;
                        } else {
                            removed = false;
                        }
                        if (removed) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                // Deletes the cached file through the bound cache service, or through a DELETE
                // intent when the service is not bound.
                case 19:
                    if (playlist != null) {
                        final AudioItem purgeItem = playlist.getItem(index);
                        if (purgeItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(purgeItem.getUri());
                            } else {
                                Intent intent = new Intent(
                                        "com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI",
                                        purgeItem.getUri());
                                startService(intent);
                            }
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

    /**
     * Publishes the screen's playlist as the manager's current playlist before starting the save,
     * because the manager saves the shared list to Radio106902_playlist.json.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.action.SAVE", null,
                this, Radio106902_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                "Radio106902_playlist.json");
        Radio106902_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Creates each dialog once per id: 0 is the about dialog, 2 the track info dialog whose
     * inflated view is kept in trackInfoView, 3 an indeterminate waiting dialog whose cancel
     * listener ends the fetch. onPrepareDialog fills them each time they are shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {
            case 0:
                result = AboutDialog.createAboutDialog(this);
                break;

            case 2: // DIALOG_TRACK_INFO
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogOkListener(this))
                        .setOnCancelListener(new DialogCancelListener(this))
                        .create();
                break;

            case 3: // DIALOG_GETTING_TRACKINFO
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.getting_track_info));
                dialog.setIndeterminate(true);
                dialog.setOnCancelListener(new Radio106902TaskCancelListener(this));
                result = dialog;
                break;

            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    /**
     * Binds to AudioService once per start cycle, with the START action and player type 3,
     * registers the audio, ringtone and playlist receivers, then refreshes the playback UI. Each
     * registration is guarded by a null check, and onStop undoes all of them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);

        sourceMode = PodcastPreferences.getDeliveryMode(this);
        if (!serviceBound && !bindingStarted) {
            bindingStarted = true;
            final Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection,
                    BIND_AUTO_CREATE);
        }

        if (audioReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Radio106902$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, intentFilter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio106902$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, intentFilter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.mivorio.dev260045.app480538.Radio106902.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Radio106902$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, intentFilter);
            }
        }

        // Does nothing visible until the service is bound and playing this playlist.
        refreshPlaybackUi();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * metadata task, unbinds, unregisters the three receivers, forgets cached views and hides the
     * spinner.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable && !Radio106902_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        // Unbinds whenever a bind was requested, even if the connection has not reported yet.
        if (serviceBound || bindingStarted) {
            unbindService(audioConnection);
            serviceBound = false;
            bindingStarted = false;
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

        // Forgetting these views makes the next lookup find current ones, and a null title view
        // tells refreshPlaybackUi to rewrite the title.
        trackTitleView = null;
        seekBar = null;

        hideProgressIndicator();
        LifecycleHelper.onActivityStopped(this);
    }

    /**
     * The list position is saved on every pause; configChanging is cleared after any recreation
     * has been set up.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
        savePosition();
        configChanging = false;
    }

    /**
     * Stores the first visible row and its pixel offset in activity-private preferences so
     * setupListAdapter can restore them with setSelectionFromTop; for example row 12 scrolled 30
     * px up stores index 12 and top -30. The playback state and current index are stored too when
     * a playlist exists.
     */
    private void savePosition() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        final SharedPreferences pref = getPreferences(MODE_PRIVATE);
        if (pref != null) {
            final SharedPreferences.Editor editor = pref.edit();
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

    @Override
    protected void onResume() {
        super.onResume();
        // The list state is applied once and then dropped, so later resumes keep the user's
        // scrolling.
        if (listState != null) {
            final Parcelable state = listState;
            this.getListView().onRestoreInstanceState(state);

            listState = null;
        }

        LifecycleHelper.onActivityResumed(this);
    }

    /**
     * For an expandable playlist, the manager's last status decides: EXPANDED expands again, SAVED
     * reloads the file if it is at most one day old, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            PlaylistStatus status = Radio106902_PlaylistManager.readStatus(
                    this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylistFile(86400000L);
            }
        }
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
    protected void onUserLeaveHint() {
    }

    /**
     * Acts only when the service plays this playlist. The title is rewritten only when its view
     * has not been looked up yet, a position of -1 shows 0:00, and while playing progressUpdater
     * is scheduled one second later on the time view, which happens only once that view has been
     * found.
     */
    final void refreshPlaybackUi() {
        if (audioService != null && isPlayingThisPlaylist()) {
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

                if (audioService.isPlaying()) {
                    if (timeCurrentView != null) {
                        timeCurrentView.postDelayed(progressUpdater, 1000L);
                    }
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * isSamePlaylist rather than object identity is used, so a reloaded copy of the same playlist
     * still counts as this playlist.
     */
    final boolean isPlayingThisPlaylist() {
        return audioService != null &&
                playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * Moves the cursor, hands the playlist to the service with auto-resume off and sends play with
     * the index. The same intent binds the service when it is not bound yet; otherwise the UI is
     * refreshed at once. Setting the title view to null makes the next refresh rewrite the title.
     */
    void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.notifyPlaylistChanged();
            audioService.setAutoResume(false);
            final Intent intent = new Intent(audioService.getPlayAction(),
                    null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);
            startService(intent);
            trackTitleView = null;
            if (!serviceBound) {
                bindingStarted = true;
                bindService(intent,
                        audioConnection,
                        BIND_AUTO_CREATE);
            } else {
                refreshPlaybackUi();
            }
        }
    }

    /**
     * Creates the PlaylistAdapter the first time and retargets it afterwards, restores the scroll
     * position saved by savePosition, and when needsSync is set starts track 0 if the service is
     * stopped or paused on another playlist.
     */
    void setupListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_radio106902));
            } else {
                final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            final SharedPreferences pref = getPreferences(MODE_PRIVATE);
            if (pref != null) {
                final int index = pref.getInt("listIndex", 0);
                final int top = pref.getInt("listTop", 0);
                final ListView lv = getListView();
                lv.setSelectionFromTop(index, top);
            }

            if (needsSync && (playlist != null) && (audioService != null)) {
                boolean bThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !bThisPlaylist)) {
                    playTrack(0);
                }
                needsSync = false;
            }
        }
    }

    /**
     * Cancels the running info task, forgets the pending item and the service, and releases the
     * album art drawables.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);

        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        pendingItem = null;

        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Saves everything onCreate reads back: list state (also kept in listState for onResume), the
     * pending request, lastHtml, the dialog texts and scroll offset, the spinner, refresh and
     * expandable flags, and the title. The scroll offset is refreshed only while the info dialog
     * is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }

        outState.putString("LastBad7Html", lastHtml);

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo) {
            if (trackInfoView != null) {
                final View view = trackInfoView.findViewById(R.id.scrollview);
                if (view != null) {
                    trackInfoScrollY = view.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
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

    /**
     * The framework calls this only when recreating for a configuration change, so the flag marks
     * that case until the next onPause.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        configChanging = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Runs after onStart and before onResume; the list state picked up here is applied in
     * onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
