/*
 * Radio station list screen that shows a playlist built from bundled resource arrays and drives
 * the audio service to play, pause, stop and step through tracks. The playlist comes either
 * straight from the resources or from the playlist manager service, whose broadcasts a receiver
 * writes back into this activity's package-visible fields. onStart binds the service and registers
 * the audio, ringtone and playlist receivers. onStop saves, unbinds, unregisters and drops cached
 * views so they are looked up again. A context menu offers ringtone, share, download, cache and
 * track-info actions, the last fetching metadata behind a progress dialog.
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

@SuppressWarnings("unused")
public class Radio106867 extends SherlockListActivity implements View.OnClickListener {
    private static boolean sFirstRun = true;

    /**
     * -1 means not yet resolved; onCreate looks the index up once, and it then themes the action
     * bar and picks the fallback title used in share texts.
     */
    int themeIndex = -1;

    /**
     * Refreshed from the delivery-mode preference on each onStart.
     */
    private DeliveryMode playerType = DeliveryMode.STREAM;
    private Toast toast = null;

    private RadioCacheRefreshTaskA backgroundTask;

    private static ActionBarStyler sThemer = new ActionBarStyler();

    /**
     * serviceBound and bindRequested together keep onStart and playTrack from binding twice;
     * onStop unbinds when either is set and clears both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * Context-menu switches: the ringtone, notification and alarm entries appear only when their
     * flag is true, and share is the only one that starts enabled.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    /**
     * Decides whether onCreateOptionsMenu keeps the share item with its action provider or removes
     * it.
     */
    private boolean shareAvailable = false;

    /**
     * True when the track resources need expanding through the playlist manager; it decides
     * whether onStop saves and onRestart reloads, and it is kept across recreation in the saved
     * state.
     */
    private boolean playlistExpandable;

    boolean extraFlag = false;

    /**
     * Keeps the refresh item in the options menu; only expandable playlists set it.
     */
    private boolean needRefresh;

    private final Handler uiHandler = new Handler();

    private int screenRotation = -1;

    TextView timeView;
    private TextView titleView;
    SeekBar seekBar;
    private ImageView artView;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;

    /**
     * Given this activity; onStart and playTrack bind with it and onStop unbinds it.
     */
    private ServiceConnection audioConnection = new Radio106867AudioServiceConnection(Radio106867.this);

    private ServiceConnection cacheConnection = new Radio106867CacheServiceConnection(Radio106867.this);

    /**
     * Repeats the blink task on the time view; the receivers start it while paused and stop it
     * otherwise.
     */
    RepeatingTask timeUpdater = new RepeatingTask(new BlinkIndicatorTask(Radio106867.this));

    /**
     * Posted one second ahead on the time view by refreshPlaybackUi while the service is playing.
     */
    Runnable timeTicker = new ProgressUpdateTask(Radio106867.this);

    CacheStore playlistLoader;
    Playlist playlist;

    private Radio106867$PlaylistManagerReceiver playlistReceiver;
    AudioService audioService;
    private Radio106867$AudioServiceReceiver audioReceiver;

    private Radio106867$SetRingtoneReceiver ringtoneReceiver;

    AudioCacheService cacheService;

    /**
     * Last text passed to setTrackTitle, kept even when no title view exists, so the receivers can
     * compare it with the no-track string and onCreate can restore it after recreation.
     */
    String statusText;

    /**
     * Read by updateList, which starts track 0 once when it is set and a service is bound, then
     * clears it; onCreate resets it to false.
     */
    boolean pendingSync;

    private Parcelable listState;
    /**
     * Added to list positions to turn them into playlist indices in taps and context-menu actions.
     */
    private int listOffset;

    boolean showingTrackInfo;

    boolean awaitingService;

    /**
     * Item whose track info is being fetched; set before showDialog(3), saved across recreation
     * under GettingTrackInfo, and cleared when the request ends or the asset cannot be opened.
     */
    AudioItem pendingItem;
    /**
     * Scroll offset of the track-info dialog, written in onSaveInstanceState and read back in
     * onCreate with 0 as the default.
     */
    int listScrollY;

    /**
     * Texts for the track-info dialog; onPrepareDialog hides the heading, divider and text of any
     * field that is null or empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;

    String trackInfoDescription;

    /**
     * When the pending live item's URI equals this value, onPrepareDialog skips the metadata fetch
     * and shows the info with empty metadata; it is saved across recreation.
     */
    volatile String lastHtml;

    private View trackInfoView;
    /**
     * Remembers a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * replays it.
     */
    private boolean progressPending;
    private MenuItem refreshMenuItem;
    /**
     * Running metadata task, cancelled and cleared in onDestroy and cleared by showTrackInfo.
     */
    Cancelable currentTask;

    private boolean leavingActivity;

    /**
     * Builds the share text for an item, wrapped in R.string.listening_to. Example: title "Song",
     * artist "A", no album, year "1999" gives "Song (A, 1999)". The URI is appended when
     * shareIncludesUri is true. With no title the URI alone is used, and a null item gives an empty
     * text.
     */
    private String getListeningToText(AudioItem item) {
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
                // More examples: title "Song" with only album "B" and year "2001" gives "Song (B,
                // 2001)"; with only year "2001" it gives "Song (2001)".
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
                // On this branch the title is non-empty, so a space always separates it from the
                // appended URI.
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

    /**
     * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
     * item is not a live stream and, for type 1 (ringtone), the device has telephony, and shows a
     * toast for the first check that fails. Otherwise the item, the playlist folder and the type
     * go to SetRingtoneService. Types other than 1, 2 or 4 make the live-stream and storage toasts
     * throw from getRingtoneTypeName.
     */
    private void setRingtone(int index, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item;
                if (playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                } else {
                    item = null;
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)),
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
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist, passing maxAgeMillis as the
     * MAX_AGE_MILLISECS extra; onCreate and onRestart pass 86400000 ms (24 hours), and onCreate
     * passes 0 when track info is showing or pending. The reply arrives as a PLAYLIST_LOADED or
     * PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.LOAD", null,
                this, Radio106867_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106867_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on first use and otherwise hands it the current playlist, then restores
     * the scroll position saveListPosition stored, index 0 and offset 0 when none was saved. The
     * listView argument only gates the work; the activity's own list view is the one scrolled.
     */
    void updateList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106867));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
            // The start-on-sync step runs only with both a playlist and a bound service, and
            // pendingSync is cleared afterwards so it happens once.
            if (pendingSync && playlist != null && audioService != null) {
                boolean isServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // && binds tighter than ||: a stopped service starts track 0 whatever its
                // playlist, while a paused one does so only when it holds a different playlist.
                if (audioService.isStopped() || audioService.isPaused() && !isServicePlaylist) {
                    playTrack(0);
                }
                pendingSync = false;
            }
        }
    }

    /**
     * Ends a track-info request by clearing currentTask and pendingItem, so onDestroy finds
     * nothing to cancel, then posts DeferredPlayStart with the item and metadata to the handler,
     * which runs it on the thread that created the activity.
     */
    void showTrackInfo(AudioItem item, TrackMetadata metadata) {
        currentTask = null;
        pendingItem = null;
        if (uiHandler != null) {
            uiHandler.post(new DeferredPlayStart(this, item, metadata));
        }
    }

    // Fills the track info dialog fields from the item and optional stream metadata
    void fillTrackInfo(AudioItem item, TrackMetadata metadata) {
        // TrackMetadata.empty() is compared by reference, so only that instance counts as no
        // metadata. A non-empty song title goes below the item title after a blank line: "Radio
        // A", a blank line, then "Now Song".
        if (metadata != null && metadata != TrackMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + separator + separator + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            // A status of 0 reads as offline and any other value as online, followed by one line
            // each for current and unique listeners, peak listeners, maximum listeners and
            // bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                    ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(getString(R.string.metadata_current_listeners,
                    Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(metadata.getPeakListeners()))).append(separator)
                    .append(getString(R.string.metadata_max_listeners,
                    Integer.valueOf(metadata.getMaxListeners()))).append(separator)
                    .append(getString(R.string.metadata_bitrate,
                    Integer.valueOf(metadata.getBitrate()))).toString();
        } else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are blanked on every call, so onPrepareDialog hides those rows.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Sets the mode on both the screen's playlist and the service's playlist, which can be
     * different objects, stores its name under PLAYLIST_MODE in the shared AudioActivity
     * preferences and shows the message when one is given; the options-menu paths pass null and
     * show no toast.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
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
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity",
                MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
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
     * Sets the mode on the service and the screen's playlist and stores it under REPEAT_MODE; that
     * stored value, not the playlist, is what the repeat indicator in onClick reads to pick the
     * next mode.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity",
                MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    void updatePlayButtons(boolean playing) {
        // Pause replaces play only when playback is on and the service holds this screen's
        // playlist; in every other case play is shown and pause hidden. Each button is looked up
        // by id when not cached yet.
        boolean showPause = playing && isPlaylistActive();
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

    boolean isCached(String uri) {
        // True only with a bound cache service and a non-empty URI whose cache path exists as a
        // file.
        return cacheService != null && uri != null && uri.length() > 0
                && new File(cacheService.getPathFor(uri)).exists();
    }

    boolean isNotLastBadHtml(String url) {
        // A null URL counts as matching; any other URL passes unless it equals lastHtml.
        return url != null && !url.equals(lastHtml);
    }

    /**
     * Sets the playlist's index first, so the playlist handed to the service points at the chosen
     * track, then sends the play action with TRACK_INDEX. Nothing is sent while the service is
     * unbound or the adapter returns null for the row.
     */
    void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        if ((AudioItem) getListAdapter().getItem(index) != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.notifyPlaylistChanged();
            audioService.setAutoResume(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);
            startService(intent);
            // Clearing titleView makes refreshPlaybackUi, which sets the title only when no view
            // is cached, fetch the now-playing text again.
            titleView = null;
            // When not yet bound, a bind is requested instead, and the UI refresh waits for the
            // service.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                refreshPlaybackUi();
            }
        }
    }

    // Hands the given playlist to the service, keeping the current track position where possible
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist oldList = audioService.getPlaylist();
            if (oldList != null) {
                Playlist.checkState();
                // When the service's list is the screen's own playlist object the index step is
                // skipped and only the state and list are handed over.
                if (!oldList.equals((Object) playlist)) {
                    if (!oldList.isSamePlaylist(newPlaylist)) {
                        // A service holding an unrelated playlist keeps it, and the new playlist
                        // is not handed over.
                        return;
                    }
                    // Keeps the old index when it still points at the service's current item;
                    // otherwise the item is searched in the new list, first by indexOf and then by
                    // URI. Example: old index 3 no longer matches, the item sits at 5 in the new
                    // list, so index 5 is set.
                    int idx = oldList.getCurrentIndex();
                    if (idx == -1 || !AudioItem.isSame(oldList.getItem(idx), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            idx = newPlaylist.indexOf(item);
                            if (idx == -1) {
                                idx = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            idx = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new playlist's own index as it
                    // was.
                    if (newPlaylist.isValidIndex(idx)) {
                        newPlaylist.setCurrentIndex(idx);
                    }
                }
                // The playback state is copied whenever the service had a playlist, so the new
                // list reports the service's state.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            // One Toast is created and reused, so each new message replaces the text of that same
            // toast.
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
     * Maps the type codes 1, 2 and 4 used by setRingtone and the context menu to display names;
     * any other value throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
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

    void setTimeText(String text) {
        if (timeView == null) {
            timeView = (TextView) findViewById(R.id.time_current);
        }
        if (timeView != null) {
            timeView.setText(text);
        }
    }

    /**
     * statusText is updated even when no title view is found, so later comparisons and the saved
     * state see the latest text.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Rebuilds the playlist from the bundled resource arrays through the playlist manager. The
     * built playlist travels through the static setCurrentPlaylist, so it must be set before
     * startService; the intent carries only resource ids and the file name.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio106867_PlaylistManager.class);
        // The built playlist takes its mode from getPlaylistMode and forces repeat OFF, matching
        // what the playlist receiver applies when the expansion result arrives.
        Playlist expanded = new PlaylistBuilder(this).setId("Radio106867/radio_playlist_480538_260045_106867")
                .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
        if (expanded != null) {
            Radio106867_PlaylistManager.setCurrentPlaylist(expanded);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio106867_track_files);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio106867_track_titles);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio106867_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio106867_track_types);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                    "Radio106867_playlist.json");
            // The expanded playlist is saved to the same JSON file that loadPlaylist reads, so a
            // later start can load it instead of expanding again.
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showProgressAction();
        } else {
            // When building fails the list is redrawn from the playlist the screen already holds.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    /**
     * Read and discarded by the connections and the time updater: this screen always has its seek
     * bar.
     */
    static boolean updatePlaybackTimer() {
        return true;
    }

    /**
     * The auto-resume flag the audio connection hands the service: false, so a track the user
     * picked is never resumed on its own.
     */
    static boolean getPlaybackMode() {
        return false;
    }

    /**
     * Prefers the screen's playlist, then the service's mode, and falls back to SEQUENTIAL when
     * neither exists; the mode stored by setPlaylistMode is not read here.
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
     * Stores the first visible row and its pixel offset for updateList's setSelectionFromTop, plus
     * the playlist's state name and current index. Example: row 7 scrolled 12 px up stores
     * listIndex 7 and listTop -12. These go to the activity's own preferences, not the shared
     * AudioActivity ones.
     */
    private void saveListPosition() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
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

    final boolean isPlaylistActive() {
        // False while unbound, without a playlist, or when isSamePlaylist says the service holds a
        // different playlist; most playback UI and the receivers are gated on it.
        return audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist());
    }

    void stopTimeBlink() {
        if (timeUpdater != null && timeView != null) {
            timeUpdater.stop();
            timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing telephony manager counts as having telephony, and only PHONE_TYPE_NONE reports
     * none; that blocks setting a ringtone (type 1) and hides that menu entry.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * With a current service track, uses the now-playing text unless it is empty or the no-track
     * string, then appends the URI when the item allows it; otherwise describes the screen
     * playlist's current item. Example: now playing "Station A" with URI sharing gives the
     * listening_to text for "Station A", a space and the URI. An empty result falls back to the
     * activity title.
     */
    private Intent createShareIntent() {
        String text = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0
                    && !nowPlaying.equals(getString(R.string.no_track))) {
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
            text = getListeningToText(playlist.getCurrentItem());
        }
        String shareText = text.length() == 0
                ? getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeIndex)) : text;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    /**
     * Before the options menu has created the refresh item the request is stored in
     * progressPending, and onCreateOptionsMenu replays it.
     */
    private void showProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            progressPending = true;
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

    final void hideProgressAction() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        // Also drops a stored request, so a later menu creation does not show the spinner.
        progressPending = false;
    }

    final void refreshPlaybackUi() {
        // Does nothing unless the service holds this screen's playlist. A position of -1 shows
        // 0:00, and while playing timeTicker is scheduled one second later; the play and pause
        // buttons then follow isPlaying.
        if (audioService != null && isPlaylistActive()) {
            if (audioService.hasCurrentTrack()) {
                if (titleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int position = audioService.getPosition();
                if (position != -1) {
                    setTimeText(TimeFormatter.formatTime(position));
                } else {
                    setTimeText("0:00");
                }
                if (audioService.isPlaying() && timeView != null) {
                    timeView.postDelayed(timeTicker, 1000L);
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayButtons(audioService.isPlaying());
        }
    }

    /**
     * Puts the current playlist, possibly null, in the manager's static slot and requests a save
     * to the file loadPlaylist reads; onStop and the loaded-playlist receiver call it.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.action.SAVE", null,
                this, Radio106867_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106867_playlist.json");
        Radio106867_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    void startTimeBlink() {
        if (timeUpdater != null) {
            timeUpdater.start();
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

    /**
     * Play gives the service this playlist and sends the current index with PLAYER_TYPE 3. Prev
     * and next go through the service when it holds this playlist and otherwise only move the
     * local index and redraw the list. Shuffle toggles between two modes and repeat cycles OFF,
     * ONE_TRACK, ALL_TRACKS.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Without a playlist index 0 is sent.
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
                if (isPlaylistActive()) {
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
                if (isPlaylistActive()) {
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
                // Any mode other than SEQUENTIAL turns shuffle off.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                SharedPreferences repeatPreferences = getSharedPreferences(
                        "com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
                // The stored preference drives the cycle, with OFF when nothing is stored; a
                // stored name that is not a RepeatMode constant makes valueOf throw. Example:
                // stored ONE_TRACK moves to ALL_TRACKS.
                RepeatMode repeatMode = RepeatMode.valueOf(
                        repeatPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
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
        // The item id carries the list position set in onCreateContextMenu, listOffset turns it
        // into a playlist index, and the group id picks the action. Group 3 uses ringtone type 4.
        // Groups not listed go to the superclass, and every listed group reports handled even when
        // its precondition fails.
        int itemId = item.getItemId();
        boolean handled;
        if (itemId != -1) {
            int index = listOffset + itemId;
            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneAllowed) {
                        setRingtone(index, 1);
                    }
                    break;
                case 2:
                    if (notificationAllowed) {
                        setRingtone(index, 2);
                    }
                    break;
                case 3:
                    if (alarmAllowed) {
                        setRingtone(index, 4);
                    }
                    break;
                case 4:
                    if (shareAllowed) {
                        Intent intent;
                        if (playlist != null) {
                            AudioItem selected = playlist.getItem(index);
                            if (selected != null) {
                                String text = getListeningToText(selected);
                                String shareText = text.length() == 0
                                        ? getString(R.string.listening_to,
                                        ActivityHelper.getActivityTitle(this, this.themeIndex)) : text;
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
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
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            selected.getTrackType().isLiveStream();
                            pendingItem = selected;
                            // Dialog 3 is the progress dialog whose onPrepareDialog starts the
                            // metadata fetch for pendingItem.
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        // Only downloadable, non-live items are cached. A bound cache service
                        // downloads directly; otherwise a DOWNLOAD intent starts the cache
                        // service. The third download argument and the AUTOPLAY extra are true for
                        // group 11 and false for group 12.
                        if (selected != null && selected.isDownloadable() && !selected.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(selected.getUri(), false, true);
                                // break leaves the switch, so the intent below runs only without a
                                // bound cache service.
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
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null && selected.isDownloadable() && !selected.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(selected.getUri(), false, false);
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
                    // Cancelling needs a bound cache service; without one the request is dropped.
                    if (playlist != null && cacheService != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            cacheService.cancelDownload(selected.getUri());
                        }
                    }
                    break;
                // Groups 14 and 15 both play the row.
                case 14:
                    playTrack(index);
                    break;
                case 15:
                    playTrack(index);
                    break;
                case 16:
                    // Pause (16) and stop (17) act only when the row is the current track of the
                    // playlist the service holds, and auto-resume is turned off before the action
                    // is sent.
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                case 17:
                    if (audioService != null && playlist != null
                            && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                // Resets the entry's resume position to 0. When the row is the current track, the
                // service's position is reset first. The list is redrawn only if something changed.
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean changed;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.notifyPlaylistChanged();
                            audioService.setAutoResume(false);
                            audioService.resetPosition();
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getItemUri(index), 0);
                            }
                            changed = true;
                        } else if (cacheService != null) {
                            cacheService.setProgress(playlist.getItemUri(index), 0);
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
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            // Deletion goes through the bound cache service when there is one,
                            // otherwise through a DELETE intent to the cache service.
                            if (cacheService != null) {
                                cacheService.deleteCachedFile(selected.getUri());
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
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // The radio controls are inflated into the stub; with NO_ID the inflated root keeps the id
        // from its layout, and the stub is hidden when inflation returns nothing.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            stub.setInflatedId(View.NO_ID);
            View controls = stub.inflate();
            if (controls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) controls.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default color
                    }
                }
            }
        }
        // The play, pause and stop buttons are cached and sent to onClick here.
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
        // Keeps an index already set on this instance and looks it up only while it is -1.
        if (this.themeIndex == -1) {
            this.themeIndex = ActivityHelper.getActivityIndex(this);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.applyActionBarStyle(supportActionBar, false, sThemer.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, supportActionBar, this.themeIndex);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(0x7F333333);
        }
        boolean trackInfoPending;
        // On recreation the track-info texts, status text and menu flags come back from the
        // bundle; trackInfoPending is true when a fetch was in progress or the dialog was showing.
        if (savedInstanceState != null) {
            boolean showing = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String lastHtmlMessage = "got mLastBad7Html: " + lastHtml;
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoPending = pendingItem != null ? true : showing;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            listScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }
        pendingSync = false;
        // When the manager is already loading or expanding no new request is sent; only the
        // spinner is restored if an expansion is running.
        if (!Radio106867_PlaylistManager.isLoadingOrExpanding(this)) {
            // Expandable playlists go through the manager with a 24-hour limit, or 0 when track
            // info is showing or pending; others are built at once from the four resource arrays
            // and shown.
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio106867_track_types,
                    R.array.Radio106867_track_files);
            if (playlistExpandable) {
                needRefresh = true;
                loadPlaylist(!showingTrackInfo && !trackInfoPending ? 86400000L : 0L);
            } else {
                playlist = new PlaylistBuilder(this).setId("Radio106867/radio_playlist_480538_260045_106867")
                        .addTracks(this, R.array.Radio106867_track_files,
                        R.array.Radio106867_track_titles,
                        R.array.Radio106867_track_descriptions,
                        R.array.Radio106867_track_types).setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF).setOwner(getClass().getName()).build();
                updateList(listView);
            }
        } else {
            // Without saved state the flags are recomputed here; with it they were restored from
            // the bundle above.
            if (savedInstanceState == null) {
                needRefresh = playlistExpandable = Playlist.isExpandable(this, R.array.Radio106867_track_types,
                        R.array.Radio106867_track_files);
            }
            if (Radio106867_PlaylistManager.isExpanding(this)) {
                showProgressAction();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.applyDefaults(this);
        // The rotation is recorded once per creation.
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            screenRotation = defaultDisplay.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Items use the list position as id, and onContextItemSelected adds listOffset back. Only
        // rows with a valid playlist index get entries; a null item gets the generic header and no
        // track-info entry. The ringtone entry also needs telephony.
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneAllowed && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationAllowed) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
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
        // Dialog 0 is the about box, 2 the track-info dialog and 3 an indeterminate progress
        // dialog shown while metadata loads, whose cancel goes to AltTaskCancelListener.
        switch (id) {
            case 0:
                dialog = AboutDialog.createAboutDialog(this);
                break;
            case 2:
                // The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState
                // can read its scroll offset.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new AltPlaybackClickListener(this))
                        .setOnCancelListener(new AltPlaybackCancelListener(this)).create();
                break;
            case 3:
                {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    dialog = progressDialog;
                    progressDialog.setMessage(getString(R.string.getting_track_info));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setOnCancelListener(new AltTaskCancelListener(this));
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
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.radio_list_options_menu, menu);
        // The share provider gets the share intent built at menu creation time.
        if (shareAvailable) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item is kept only for expandable playlists, and a spinner requested before
        // the menu existed is applied now.
        if (needRefresh) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showProgressAction();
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
        // Only the metadata task is cancelled here; unbinding and receiver removal happen in
        // onStop.
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
        pendingItem = null;
        this.audioService = null;
        if (artView != null) {
            artView.setImageDrawable(null);
            artView.setBackgroundDrawable(null);
            artView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Negative indices are ignored; any other tap plays the row.
        int index = listOffset + position;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
                // The list position is saved first, so updateList can restore it when the expanded
                // playlist arrives.
                saveListPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            // Shuffle items report unhandled after applying the mode, and repeat items report
            // handled only with a playlist, so those cases still reach ActivityHelper and the
            // superclass.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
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
        return handled || ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
        // Saving the list position on each pause lets updateList restore it on the next rebind.
        saveListPosition();
        leavingActivity = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Filled only while showingTrackInfo is set and the view exists. The title falls back to
        // track_has_no_title, and each optional field shows its heading, divider and text only
        // when non-empty, otherwise hides all three.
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
                        ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll offset is handled by an AltScrollToOffset posted to the
                            // scroll view.
                            scrollView.post(new AltScrollToOffset(this, scrollView));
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
            // Starts the fetch for pendingItem. Live streams use MetadataFetchTask unless their
            // URI equals lastHtml, in which case the info is shown at once with empty metadata;
            // assets are read through the asset manager; other items use MetadataTask. Each
            // started task is kept in currentTask for cancellation.
            AudioItem item = pendingItem;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    if (isNotLastBadHtml(item.getUri())) {
                        pendingItem = item;
                        AltRadioPlaybackCallback listener = new AltRadioPlaybackCallback(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(listener);
                        currentTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        showTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    pendingItem = item;
                    AltItemInfoListener listener = new AltItemInfoListener(this, item);
                    if (item.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(listener);
                        currentTask = task;
                        try {
                            String uri = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Example: folder "radio" and URI "a.mp3" give "radio/a.mp3"; an empty
                            // or null folder uses the URI alone.
                            String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        } catch (IOException e) {
                            // If the asset cannot be opened the request is cleared and
                            // AltItemInfoUpdater is posted with the item.
                            e.printStackTrace();
                            currentTask = null;
                            pendingItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new AltItemInfoUpdater(this, item));
                            }
                        }
                    } else {
                        MetadataTask task = new MetadataTask(listener);
                        currentTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            } else if (uiHandler != null) {
                // With no pending item an error toast is posted instead.
                uiHandler.post(new AltTrackInfoErrorToast(this));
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
        // Only expandable playlists are refreshed: an EXPANDED status starts a new expansion and a
        // SAVED status a load with the 24-hour limit.
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            PlaylistStatus status = Radio106867_PlaylistManager.readStatus(this);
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
        // The list state restored here is applied once in onResume and then cleared.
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
        leavingActivity = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreate. TrackInfoScrollY is written only while the
        // track-info dialog is showing and its view exists, so onCreate otherwise reads 0.
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                listScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", listScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefresh);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeIndex);
        playerType = PodcastPreferences.getDeliveryMode(this);
        // bindRequested keeps a second onStart from binding again before the connection has set
        // serviceBound; PLAYER_TYPE 3 matches what the play button sends.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is created and registered only when onStop has cleared it.
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio106867$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio106867$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106867.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio106867$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        // refreshPlaybackUi does nothing while audioService is null.
        refreshPlaybackUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved unless the manager is already saving or expanding.
        if (playlistExpandable && !Radio106867_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
        if (serviceBound || bindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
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
        // The cached title view and seek bar are dropped, and the receivers and setters look them
        // up again by id.
        titleView = null;
        seekBar = null;
        hideProgressAction();
        LifecycleHelper.onActivityStopped(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }
}
