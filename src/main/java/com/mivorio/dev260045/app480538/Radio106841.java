/*
 * List activity for a fixed set of radio tracks whose files, titles, descriptions and types come
 * from string-array resources. onCreate either builds the playlist directly or, when the tracks
 * are expandable, asks Radio106841_PlaylistManager to load a saved copy. The manager's broadcasts,
 * handled by the playlist receiver, install the result or fall back to expansion. onStart binds
 * AudioService and registers the audio, ringtone and playlist receivers, and onStop undoes each of
 * these. Playback commands go to the service as intents carrying a track index, and its broadcasts
 * drive the buttons, seek bar and title. A track-info dialog runs background metadata tasks whose
 * results fill the trackInfo fields, which are saved across recreation.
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

@SuppressWarnings("unused")
public class Radio106841 extends SherlockListActivity implements
        View.OnClickListener {
    /**
     * Dialog ids that showDialog, onCreateDialog and onPrepareDialog switch on.
     */
    protected static final int DIALOG_ABOUT = 0;
    protected static final int DIALOG_RADIO_TRACK_INFO = 2;
    protected static final int DIALOG_GETTING_TRACK_INFO = 3;
    /**
     * Prefix of PLAYLIST_LOCATION, the id given to the playlist by both PlaylistBuilder calls.
     */
    private static final String CACHE_FOLDER = "Radio106841";
    /**
     * File name that every load, save and expand intent passes to the playlist manager.
     */
    private static final String PLAYLIST_FILENAME = "Radio106841_playlist.json";
    private static final String PLAYLIST_LOCATION = CACHE_FOLDER + "/"
            + "radio_playlist_480538_260045_106841";
    /**
     * Static and shared by every instance; onCreate asks it for the classic action bar style.
     */
    private static ActionBarStyler themeHelper = new ActionBarStyler();
    /**
     * -1 means not yet resolved; onCreate fills it once, and the action bar theme and share title
     * read it.
     */
    int themeId = -1;
    /**
     * Each receiver is null while unregistered. onStart creates and registers one only when it is
     * null, and onStop unregisters it and sets it back to null, so at most one of each is
     * registered.
     */
    private Radio106841$PlaylistManagerReceiver playlistReceiver;
    private Radio106841$AudioServiceReceiver audioReceiver;
    private Radio106841$SetRingtoneReceiver ringtoneReceiver;
    /**
     * List scroll state captured in onRestoreInstanceState and applied once in onResume, which
     * then clears it.
     */
    private Parcelable listState;
    private DeliveryMode playerType = DeliveryMode.STREAM;
    /**
     * Added to list positions to get playlist indexes. Nothing in this class assigns it, so it
     * stays 0 and a row position equals its track index.
     */
    private int listOffset;
    /**
     * One Toast is reused, so quick mode changes replace the text rather than queueing several
     * toasts.
     */
    private Toast toast = null;
    /**
     * serviceConnected and bindingInProgress together keep onStart from binding a second time.
     * onStop resets both, whether or not the connection has arrived yet.
     */
    boolean serviceConnected = false;
    private boolean bindingInProgress = false;
    private static boolean sFirstLaunch = true;
    /**
     * Metadata task started by onPrepareDialog. onDestroy cancels it, and applyTrackInfo or a
     * failed asset open clears it.
     */
    Cancelable pendingInfoTask;
    TextView currentTimeView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private ImageView albumArtView;
    /**
     * Found lazily by resetSeekBar and nulled in onStop. While it is null the audio receiver
     * updates only the time label.
     */
    SeekBar seekBar;
    private TextView trackTitleView;
    /**
     * Null until onCreate builds it or the playlist receiver installs one, which is why nearly
     * every handler checks it first.
     */
    Playlist playlist;
    CacheStore pendingLoader;
    /**
     * Null means no bound service; every caller tests it before use.
     */
    AudioService audioService;
    AudioCacheService cacheService;
    /**
     * Records a spinner request made before the options menu created refreshMenuItem;
     * onCreateOptionsMenu replays it.
     */
    private boolean startProgressWhenReady;
    /**
     * When true, the next updateListAdapter that has both a playlist and a service starts track 0
     * if the service is stopped, or paused on another playlist, and then clears the flag.
     */
    boolean needsPlaybackSync;
    /**
     * Fixed feature switches for the context menu and the share action; as set, only share is
     * offered among them.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationSoundAllowed = false;
    private boolean alarmSoundAllowed = false;
    private boolean shareAllowed = true;
    private boolean shareProviderEnabled = false;
    /**
     * Set by CacheServiceConnection while the cache service is bound; not read by this class.
     */
    boolean restartPending = false;
    /**
     * Flipped by BlinkRunnable while the paused time blinks; not read by this class.
     */
    boolean pendingFlag;
    /**
     * True when the track resources must be expanded by the playlist manager. It enables the saves
     * in onStop and the status checks in onRestart.
     */
    private boolean playlistExpandable;
    /**
     * Set in onRetainNonConfigurationInstance and cleared in onPause.
     */
    private boolean retainingInstance;
    /**
     * Null until onCreateOptionsMenu finds a refresh item; spinner calls then fall back to
     * startProgressWhenReady.
     */
    private MenuItem refreshMenuItem;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is saved and restored with
     * the instance state.
     */
    private boolean needRefreshAction;
    // Talking with the track info dialog
    boolean showingTrackInfo;
    /**
     * Root view of the track-info dialog, kept from onCreateDialog so that onPrepareDialog can
     * fill it and onSaveInstanceState can read its scroll.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the info dialog, saved only while it is showing and read back with a
     * default of 0.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched. It is saved under GettingTrackInfo so that a recreated
     * activity knows a fetch was under way.
     */
    AudioItem trackInfoItem;
    /**
     * Cancelled and cleared in onStop.
     */
    private CacheSyncTask trackInfoTask;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity; the
     * dialog results are posted through it.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Display rotation recorded at the end of onCreate.
     */
    private int lastRotation = -1;
    /**
     * Passed to bindService; onStop unbinds the same instance.
     */
    private ServiceConnection audioConnection = new RadioServiceConnection(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);
    /**
     * Repeats BlinkRunnable while playback is paused; startBlinking and stopBlinking drive it.
     */
    RepeatingTask controlsAnimator = new RepeatingTask(new BlinkRunnable(this));
    /**
     * Posted one second later by refreshNowPlaying while the service is playing.
     */
    Runnable timeUpdater = new ProgressUpdateRunnable(this);
    /**
     * Last text passed to setTrackTitle. It is kept even when no title view is found, and it is
     * saved as StatusText.
     */
    String statusText;
    /**
     * Saved and restored under LastBad7Html. A stream whose uri equals it skips the network
     * metadata fetch in onPrepareDialog.
     */
    volatile String lastBadHtml;

    static String formatTime(int position) {
        return TimeFormatter.formatTime(position);
    }

    /**
     * Builds the share text for an item: the title with any artist, album and year in parentheses,
     * plus the uri when the item asks for it, all placed into the listening_to string. Example:
     * title Song, artist A, no album and year 1999 give Song (A, 1999). A null item puts an empty
     * string into the format.
     */
    private String formatTrackTitle(AudioItem item) {
        String title;
        if (item != null) {
            title = item.getTitle();
            if (title != null && title.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    // Commas go only between the parts that exist; for example album X with year
                    // 2001 and no artist gives (X, 2001).
                    String details = title + " (";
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
                    title = details + ")";
                }
                if (item.shareIncludesUri()) {
                    // The title is non-empty on this path, so a space always separates it from the
                    // uri.
                    if (title.length() > 0) {
                        title = title + " ";
                    }
                    title = title + item.getUri();
                }
            } else {
                // Without a title the uri stands in, whether or not shareIncludesUri is set.
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    title = item.getUri();
                } else {
                    title = "";
                }
            }
        } else {
            title = "";
        }
        return getString(R.string.listening_to, title);
    }

    /**
     * Checks external storage, a playlist, a valid item, a non-stream track and, for ringtones, a
     * phone radio, in that order, and shows a long toast at the first one that fails. Only when
     * all of them pass does it start SetRingtoneService with the item, the playlist folder and the
     * type; the outcome comes back to the ringtone receiver.
     */
    private void setTrackAsSound(int trackNum, int soundType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item;
                if (playlist.isValidIndex(trackNum)) {
                    item = playlist.getItem(trackNum);
                } else {
                    item = null;
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)),
                                Toast.LENGTH_LONG).show();
                    } else if (!hasPhone() && soundType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", soundType);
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
                    getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the manager's LOAD action with the playlist file name and maxAgeMillis as its
     * MAX_AGE_MILLISECS extra. The playlist receiver handles the LOADED and NOT_LOADED broadcasts.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.action.LOAD", null,
                this, Radio106841_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the PlaylistAdapter on the first call and afterwards swaps in the current playlist.
     * It then restores the scroll stored by savePlaybackState, using row 0 at offset 0 if nothing
     * was stored. A pending needsPlaybackSync waits until both a playlist and a service exist.
     */
    private void updateListAdapter(ListView list) {
        if (list == null) {
            return;
        }

        if (getListAdapter() == null) {
            setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio106841));
        } else {
            // The only adapter this class sets is a PlaylistAdapter, which makes the cast hold.
            PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int position = prefs.getInt("listIndex", 0);
            int top = prefs.getInt("listTop", 0);
            getListView().setSelectionFromTop(position, top);
        }
        if (needsPlaybackSync) {
            if (playlist != null && audioService != null) {
                boolean playingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // Example: the service is paused on another screen's playlist, so track 0 of this
                // one starts; if it is paused on this playlist, its position is kept.
                if (audioService.isStopped() || (audioService.isPaused() && !playingThisPlaylist)) {
                    playTrack(0);
                }
                needsPlaybackSync = false;
            }
        }
    }

    /**
     * Clears the fetch bookkeeping and posts PlayTrackRunnable with the item and metadata, so the
     * result is handled on the handler's thread.
     */
    private void applyTrackInfo(AudioItem item, TrackMetadata info) {
        pendingInfoTask = null;
        trackInfoItem = null;
        if (uiHandler != null) {
            uiHandler.post(new PlayTrackRunnable(this, item, info));
        }
    }

    /**
     * The static helpers from here on let the receivers and helper classes reach private members
     * and fields of an instance.
     */
    static void refreshListAdapter(Radio106841 radio, ListView list) {
        radio.updateListAdapter(list);
    }

    /**
     * Fills the trackInfo fields for a stream. The title gains the current song after a blank
     * line, and the shoutcast text lists status, listeners, peak, maximum and bitrate on separate
     * lines. A null info, or the exact instance returned by TrackMetadata.empty(), leaves only the
     * title and an empty shoutcast text. Artist, album and year are cleared on every call, so
     * onPrepareDialog hides their rows.
     */
    static void fillTrackInfo(Radio106841 radio, AudioItem item, TrackMetadata info) {
        if (info != null && info != TrackMetadata.empty()) {
            String separator = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + separator + separator + info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            // A status of 0 reads as offline; any other value reads as online.
            radio.trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? radio.getString(R.string.metadata_status_online)
                            : radio.getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(radio.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
                    .append(separator)
                    .append(radio.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(info.getPeakListeners())))
                    .append(separator)
                    .append(radio.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(info.getMaxListeners())))
                    .append(separator)
                    .append(radio.getString(R.string.metadata_bitrate,
                            Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
    }

    /**
     * Applies the mode to the activity's playlist and to the service's playlist, then stores its
     * name under PLAYLIST_MODE with a synchronous commit. A null or empty msg shows no toast.
     */
    private void setPlaylistMode(final PlaylistMode newMode, final String msg) {
        if (playlist != null) {
            playlist.setPlaylistMode(newMode);
        }

        Playlist serviceList = (audioService != null) ? audioService.getPlaylist() : null;

        if (serviceList != null) {
            serviceList.setPlaylistMode(newMode);
        }

        SharedPreferences app = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);

        if (app != null) {
            SharedPreferences.Editor ed = app.edit();
            if (ed != null) {
                ed.putString("PLAYLIST_MODE", newMode
                        .name());
                ed.commit();
            }
        }

        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * Sets the mode on the service itself rather than on its playlist, and stores REPEAT_MODE,
     * which onClick reads back to pick the next mode in its cycle.
     */
    private void setRepeatMode(final RepeatMode newMode, final String toastMsg) {
        if (audioService != null) {
            audioService.setRepeatMode(newMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(newMode);
        }
        SharedPreferences app = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
        if (app != null) {
            SharedPreferences.Editor ed = app.edit();
            if (ed != null) {
                ed.putString("REPEAT_MODE", newMode.name());
                ed.commit();
            }
        }
        if (toastMsg != null && toastMsg.length() > 0) {
            showToast(toastMsg);
        }
    }

    /**
     * Shows the pause button while this playlist is playing, otherwise the
     * play button.
     *
     * @param playing
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean playThisOne = (playing && isPlayingThisPlaylist());
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playThisOne) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playThisOne) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    // Constant switches read by the receivers.
    static boolean showsAlbumArt() {
        return false;
    }

    /**
     * True only when the cache service is bound, the uri is non-empty and the file at the
     * service's path for it exists.
     */
    static boolean isCached(Radio106841 radio, String uri) {
        return radio.cacheService != null && uri != null && uri.length() > 0
                && new File(radio.cacheService.getPathFor(uri)).exists();
    }

    /**
     * False for a null uri or one equal to lastBadHtml; while lastBadHtml is null, every non-null
     * uri counts as new.
     */
    private boolean differsFromLastHtml(String url) {
        if (url == null || url.equals(lastBadHtml)) {
            return false;
        }
        return true;
    }

    /**
     * Marks the index current, hands the playlist to the service and starts its play action with
     * the index. Nothing happens without a non-null item and a bound service. If the connection
     * flag is still false the same intent is also bound; otherwise the screen refreshes at once.
     */
    private void playTrack(int trackIndex) {
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }

        // Throws if no list adapter has been set yet; the item comes from the adapter, not from
        // the playlist.
        AudioItem item = (AudioItem) getListAdapter().getItem(
                trackIndex);
        {
            if (item != null) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    audioService.setAutoResume(false);
                    final Intent i = new Intent(audioService
                            .getPlayAction(), null,
                            this, audioService.getClass());
                    i.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", trackIndex);
                    startService(i);
                    // Clearing the cached view makes the next refreshNowPlaying look it up again
                    // and write the new now-playing text.
                    trackTitleView = null;
                    if (!serviceConnected) {
                        bindingInProgress = true;
                        bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        refreshNowPlaying();
                    }
                }
            }
        }
    }

    static void postTrackInfo(Radio106841 radio, AudioItem item, TrackMetadata info) {
        radio.applyTrackInfo(item, info);
    }

    /**
     * Keeps the service and the given list aligned. When the service holds a different object for
     * the same playlist, its playing track is located in list and copied over if the index is
     * valid. The list then takes the service's playback state and becomes the service's playlist.
     * A service playlist that belongs to another playlist returns early and leaves the service
     * alone; a null one skips straight to handing over the list.
     */
    static void syncServicePlaylist(Radio106841 radio, Playlist list) {
        if (radio.audioService != null && list != null) {
            Playlist serviceList = radio.audioService.getPlaylist();
            if (serviceList != null) {
                Playlist.checkState();
                if (!serviceList.equals((Object) radio.playlist)) {
                    if (!serviceList.isSamePlaylist(list)) {
                        return;
                    }
                    int serviceIndex = serviceList.getCurrentIndex();
                    // The service's own index is trusted only while it names the service's current
                    // item; otherwise the item is found by equality, then by uri. Example: index 3
                    // no longer holds the playing item, indexOf gives -1 and indexOfUri gives 5,
                    // so list index 5 becomes current.
                    if (serviceIndex == -1
                            || !AudioItem.isSame(serviceList.getItem(serviceIndex), radio.audioService.getCurrentItem())) {
                        AudioItem serviceItem = radio.audioService.getCurrentItem();
                        if (serviceItem != null) {
                            serviceIndex = list.indexOf(serviceItem);
                            if (serviceIndex == -1) {
                                serviceIndex = list.indexOfUri(serviceItem.getUri());
                            }
                        } else {
                            serviceIndex = -1;
                        }
                    }
                    if (list.isValidIndex(serviceIndex)) {
                        list.setCurrentIndex(serviceIndex);
                    }
                }
                list.setPlaybackState(radio.audioService.getPlaybackState());
            }
            radio.audioService.setPlaylist(list);
            radio.audioService.notifyPlaylistChanged();
        }
    }

    static void showPlayingButtons(Radio106841 radio, boolean playing) {
        radio.updatePlayPauseButtons(playing);
    }

    /**
     * Creates the Toast on first use and only changes its text afterwards; null or empty text
     * shows nothing.
     */
    private void showToast(final String text) {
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

    static boolean showsSeekBar() {
        return true;
    }

    static boolean isNewUrl(Radio106841 radio, String url) {
        return radio.differsFromLastHtml(url);
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException.
     */
    private String getSoundTypeName(int soundType) {
        int name;
        switch (soundType) {
            case RingtoneManager.TYPE_RINGTONE:
                name = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = R.string.notification_sound;
                break;
            case RingtoneManager.TYPE_ALARM:
                name = R.string.alarm_sound;
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + soundType);
        }
        return getString(name);
    }

    /**
     * Looks the label up on first use; if the layout has no such view the time is silently
     * dropped.
     */
    private void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    static boolean showsNowPlayingText() {
        return true;
    }

    /**
     * These clear helpers each reset one field and return the value they stored.
     */
    static int resetTrackInfoScroll(Radio106841 radio) {
        radio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * statusText is updated before the view lookup, so the text is still saved and restored when
     * the view is missing.
     */
    final void setTrackTitle(final String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    static boolean showsDownloadStatus() {
        return false;
    }

    static AudioItem clearTrackInfoItem(Radio106841 radio) {
        radio.trackInfoItem = null;
        return null;
    }

    static RepeatMode getDefaultRepeatMode() {
        return RepeatMode.OFF;
    }

    static Cancelable clearInfoTask(Radio106841 radio) {
        radio.pendingInfoTask = null;
        return null;
    }

    /**
     * Builds an empty playlist shell with this activity's id, mode and owner, and puts it into the
     * manager's static slot. It then starts EXPAND with the resource arrays that list the tracks
     * and asks for a save afterwards. The spinner stays until the receiver sees EXPANDED or an
     * ERROR_EXPANDING status. If the build returns null, a toast is shown and the list is
     * refreshed with the existing playlist.
     */
    final void expandPlaylist() {
        final Intent expandIntent = new Intent(
                "com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.action.EXPAND", null, this
                .getApplicationContext(), Radio106841_PlaylistManager.class);

        Playlist list = new PlaylistBuilder(this)
                .setId(PLAYLIST_LOCATION)
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if (list != null) {
            // The expand intent carries no playlist; the shell is handed over only through this
            // static slot.
            Radio106841_PlaylistManager.setCurrentPlaylist(list);
            expandIntent
                    .putExtra(
                            "com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID",
                            R.array.Radio106841_track_files);
            expandIntent
                    .putExtra(
                            "com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID",
                            R.array.Radio106841_track_titles);
            expandIntent
                    .putExtra(
                            "com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                            R.array.Radio106841_track_descriptions);
            expandIntent
                    .putExtra(
                            "com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                            R.array.Radio106841_track_types);
            expandIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME",
                    PLAYLIST_FILENAME);
            expandIntent.putExtra(
                    "com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            showRefreshProgress();
        } else {
            Toast.makeText(this,
                            R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
                    .show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Takes the mode from this playlist, then from the service, and falls back to SEQUENTIAL.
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
     * Stores the first visible row and its pixel offset, which updateListAdapter restores through
     * setSelectionFromTop, plus the playlist state and index. Example: row 5 scrolled 12 px out of
     * view stores listIndex 5 and listTop -12. commit writes synchronously.
     */
    private void savePlaybackState() {
        ListView list = getListView();
        int listIndex = list.getFirstVisiblePosition();
        View item = list.getChildAt(0);
        int listTop = (item == null) ? 0 : item.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState()
                            .name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * False while unbound or before a playlist exists; otherwise the playlist decides whether the
     * service's playlist is the same one.
     */
    final boolean isPlayingThisPlaylist() {
        return (audioService != null && playlist != null && playlist
                .isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Stops the animator only after currentTimeView has been found, then forces the label visible.
     */
    static void stopBlinking(Radio106841 radio) {
        if (radio.controlsAnimator != null && radio.currentTimeView != null) {
            radio.controlsAnimator.stop();
            radio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing telephony service counts as a phone; only PHONE_TYPE_NONE counts as none.
     */
    private boolean hasPhone() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Prefers the service's now-playing text and the item uri. Without a service track it formats
     * the playlist's current item. If the text is still empty, it shares the activity title inside
     * listening_to.
     */
    private Intent buildShareIntent() {
        String shareText = "";
        if (audioService != null && audioService.hasCurrentTrack()) {
            String tracktitle = audioService.getNowPlayingText();
            if (tracktitle != null && tracktitle.length() > 0
                    && !tracktitle.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, tracktitle);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shareIncludesUri()) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            shareText = formatTrackTitle(playlist.getCurrentItem());
        }
        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to,
                    ActivityHelper.getActivityTitle(this, themeId));
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        return share;
    }

    static void showCurrentTime(Radio106841 radio, String time) {
        radio.setCurrentTime(time);
    }

    /**
     * Swaps the refresh item for an indeterminate progress view, or defers through
     * startProgressWhenReady until onCreateOptionsMenu supplies the item.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Finds the seek bar lazily, zeroes it if present and resets the label to 0:00.
     */
    static void resetSeekBar(Radio106841 radio) {
        if (radio.seekBar == null) {
            radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
        }
        if (radio.seekBar != null) {
            radio.seekBar.setProgress(0);
        }
        radio.setCurrentTime("0:00");
    }

    /**
     * Also drops any deferred request, so a later menu creation won't show the spinner again.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Acts only while the service plays this playlist. It sets the title only when the title view
     * isn't cached yet and shows the position, or 0:00 for -1 or no track. While playing it
     * schedules timeUpdater one second later, and it then syncs the play and pause buttons.
     */
    final void refreshNowPlaying() {
        if (audioService != null && isPlayingThisPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }
                int currentTime = audioService.getPosition();
                if (currentTime != -1) {
                    setCurrentTime(TimeFormatter
                            .formatTime(currentTime));
                } else {
                    setCurrentTime("0:00");
                }
                if (audioService.isPlaying()
                        && currentTimeView != null) {
                    // Needs currentTimeView, which setCurrentTime above has just tried to find.
                    currentTimeView.postDelayed(timeUpdater, 1000L);
                }
            } else {
                setCurrentTime("0:00");
            }
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Passes the playlist through the manager's static slot and starts SAVE with the file name;
     * the receiver ignores the resulting PLAYLIST_SAVED.
     */
    final void savePlaylist() {
        final Intent saveIntent = new Intent(
                "com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.action.SAVE", null, this,
                Radio106841_PlaylistManager.class);
        saveIntent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        Radio106841_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    static void startBlinking(Radio106841 radio) {
        if (radio.controlsAnimator != null) {
            radio.controlsAnimator.start();
        }
    }

    static void playFirstTrack(Radio106841 radio) {
        radio.playTrack(0);
    }

    static boolean clearPlaybackSync(Radio106841 radio) {
        radio.needsPlaybackSync = false;
        return false;
    }

    static CacheStore clearLoader(Radio106841 radio) {
        radio.pendingLoader = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The lifecycle helper is told before the superclass finishes the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play hands the playlist to the service and starts it at the playlist's current index, or 0
     * with no playlist, with player type 3. Pause and stop only send the service's action. Prev
     * and next go to the service when it plays this playlist; otherwise they only move the local
     * index and redraw the list.
     */
    @Override
    public void onClick(View button) {
        if (button != null) {
            int buttonId = button.getId();
            if (buttonId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    Intent startIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    int trackIndex = ((playlist != null) ? playlist.getCurrentIndex() : 0);
                    startIntent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", trackIndex);
                    startIntent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                    startService(startIntent);
                }
            } else if (buttonId == R.id.pause) {
                if (audioService != null) {
                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(pauseIntent);
                }
            } else if (buttonId == R.id.stop) {
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
            } else if (buttonId == R.id.prev) {
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null,
                            this, audioService.getClass()));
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
            } else if (buttonId == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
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
            } else if (buttonId == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL counts as shuffle, so this toggles between the
                // two.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (buttonId == R.id.indicator_repeat_box) {
                // The current repeat mode is read back from preferences, OFF if unset, and
                // advanced OFF, ONE_TRACK, ALL_TRACKS, then OFF again. A stored name that isn't a
                // constant makes valueOf throw.
                RepeatMode repeatMode = RepeatMode.valueOf(getSharedPreferences(
                        "com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE)
                        .getString("REPEAT_MODE", getDefaultRepeatMode().name()));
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
     * Item ids are list positions and group ids pick the action. An id of -1 and unknown groups go
     * to the superclass; every other group returns true even when its guards did nothing.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        // With listOffset at 0 the track id equals the row position.
        int trackId = listOffset + itemId;
        switch (item.getGroupId()) {
            case 1: // ringtone
                if (ringtoneAllowed) {
                    setTrackAsSound(trackId, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2: // notification sound
                if (notificationSoundAllowed) {
                    setTrackAsSound(trackId, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3: // alarm sound
                if (alarmSoundAllowed) {
                    setTrackAsSound(trackId, RingtoneManager.TYPE_ALARM);
                }
                break;
            case 4: // share
                if (shareAllowed) {
                    Intent shareIntent = null;
                    if (playlist == null) {
                        Toast
                                .makeText(this, R.string.error_no_playlist,
                                        Toast.LENGTH_LONG).show();
                    } else {
                        AudioItem aItem = playlist.getItem(trackId);
                        if (aItem == null) {
                            Toast
                                    .makeText(
                                            this,
                                            R.string.error_could_not_get_selected_item,
                                            Toast.LENGTH_LONG).show();
                        } else {
                            String trackTitle = formatTrackTitle(aItem);
                            if (trackTitle.length() == 0) {
                                trackTitle = getString(R.string.listening_to,
                                        ActivityHelper.getActivityTitle(this, themeId));
                            }
                            shareIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, trackTitle);
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            case 6: // track info
                if (playlist == null) {
                    break;
                }
                AudioItem infoItem = playlist.getItem(trackId);
                if (infoItem == null) {
                    break;
                }
                infoItem.getTrackType().isLiveStream();
                // onPrepareDialog reads trackInfoItem to choose and start the fetch, so it must be
                // set before showDialog.
                trackInfoItem = infoItem;
                showDialog(DIALOG_GETTING_TRACK_INFO);
                break;
            case 11: // download and play
                if (playlist == null) {
                    break;
                }
                AudioItem playDownloadItem = playlist.getItem(trackId);
                // Only downloadable, non-stream items are fetched. With the cache service bound it
                // is called directly; otherwise a DOWNLOAD intent starts the service with the uri
                // and AUTOPLAY true.
                if (playDownloadItem != null && playDownloadItem.isDownloadable()
                        && !playDownloadItem.getTrackType().isLiveStream()) {
                    if (cacheService != null) {
                        cacheService.download(playDownloadItem.getUri(), false, true);
                    } else {
                        Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                null, getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", playDownloadItem.getUri());
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                        startService(intent);
                    }
                }
                break;
            case 12: // download
                if (playlist == null) {
                    break;
                }
                AudioItem downloadItem = playlist.getItem(trackId);
                // Same as download and play, but with AUTOPLAY false.
                if (downloadItem != null && downloadItem.isDownloadable()
                        && !downloadItem.getTrackType().isLiveStream()) {
                    if (cacheService != null) {
                        cacheService.download(downloadItem.getUri(), false, false);
                    } else {
                        Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD",
                                null, getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", downloadItem.getUri());
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                        startService(intent);
                    }
                }
                break;
            case 13: // cancel download
                // Cancelling needs the bound cache service; there is no intent fallback.
                if (playlist == null || cacheService == null) {
                    break;
                }
                AudioItem cancelItem = playlist.getItem(trackId);
                if (cancelItem != null) {
                    cacheService.cancelDownload(cancelItem.getUri());
                }
                break;
            // Groups 14 and 15 both start the track.
            case 14: // play
                playTrack(trackId);
                break;
            case 15: // play
                playTrack(trackId);
                break;
            case 16: // pause
                // Pause and stop act only on the track the service is playing from this playlist;
                // other rows are ignored.
                if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist())
                        && playlist.isCurrentIndex(trackId)) {
                    audioService.notifyPlaylistChanged();
                    audioService.setAutoResume(false);
                    final Intent pauseIntent = new Intent(audioService.getPauseAction(),
                            null, this, audioService.getClass());
                    startService(pauseIntent);
                }
                break;
            case 17: // stop
                if (audioService != null && playlist != null
                        && playlist.isSamePlaylist(audioService.getPlaylist())
                        && playlist.isCurrentIndex(trackId)) {
                    audioService.notifyPlaylistChanged();
                    audioService.setAutoResume(false);
                    final Intent stopIntent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(stopIntent);
                }
                break;
            case 18: // clear progress
                // Resets the service position only when this row is the playing track. With the
                // cache service bound the stored progress drops to 0 either way, and the list
                // redraws only if something was reset.
                if (audioService != null && playlist != null) {
                    boolean doBar = false;
                    if (playlist.isSamePlaylist(audioService.getPlaylist())
                            && playlist.isCurrentIndex(trackId)) {
                        audioService.notifyPlaylistChanged();
                        audioService.setAutoResume(false);
                        audioService.resetPosition();
                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getItemUri(trackId), 0);
                        }
                        doBar = true;
                    } else if (cacheService != null) {
                        cacheService.setProgress(playlist.getItemUri(trackId), 0);
                        doBar = true;
                    }
                    if (doBar) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 19: // delete
                // Deletion uses the bound cache service when there is one, otherwise a DELETE
                // intent with the same uri.
                if (playlist == null) {
                    break;
                }
                AudioItem deleteItem = playlist.getItem(trackId);
                if (deleteItem != null) {
                    if (cacheService != null) {
                        cacheService.deleteFile(deleteItem.getUri());
                    } else {
                        Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null,
                                getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", deleteItem.getUri());
                        startService(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Inflates the controls into the stub, wires the three buttons, themes the action bar and
     * restores the dialog and title state from a saved bundle. The playlist then comes one of
     * three ways: loaded through the manager when expandable, built from resources when not, or,
     * while an earlier load is still running, left to that load's broadcast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            stub.setInflatedId(View.NO_ID);
            View controls = stub.inflate();
            if (controls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) controls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        // An unparsable colour is ignored and the default text colour stays.
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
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
        if (themeId == -1) {
            themeId = ActivityHelper.getActivityIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.applyActionBarStyle(actionBar, false, themeHelper.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB value: alpha 0x7F, about half opaque, over grey 0x333333.
            frosting.setBackgroundColor(0x7F333333);
        }
        boolean gettingTrackInfo;
        if (savedInstanceState != null) {
            boolean showing = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            // The key must match the one written in onSaveInstanceState.
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A fetch counts as under way if an item was saved or the info dialog was showing.
            gettingTrackInfo = trackInfoItem != null ? true : showing;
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
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            gettingTrackInfo = false;
        }
        needsPlaybackSync = false;
        // If a load is already running this instance starts none and waits for its broadcast.
        if (!Radio106841_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio106841_track_types,
                    R.array.Radio106841_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Accept a saved playlist up to one day old unless the track info is being restored.
                loadPlaylist(!showingTrackInfo && !gettingTrackInfo ? 86400000L : 0L);
            } else {
                // Non-expandable tracks are built in place from the resource arrays and shown at
                // once, with no manager round trip.
                playlist = new PlaylistBuilder(this)
                        .setId(PLAYLIST_LOCATION)
                        .addTracks(this,
                                R.array.Radio106841_track_files,
                                R.array.Radio106841_track_titles,
                                R.array.Radio106841_track_descriptions,
                                R.array.Radio106841_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner(getClass().getName())
                        .build();
                updateListAdapter(listView);
            }
        } else {
            if (savedInstanceState == null) {
                // Only without a saved bundle is the flag recomputed; otherwise the restored value
                // stands.
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Radio106841_track_types, R.array.Radio106841_track_files);
            }
            if (Radio106841_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onActivityCreated(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.applyDefaults(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // getRotation returns one of the Surface rotation constants.
            lastRotation = display.getRotation();
        }
    }

    /**
     * Row positions become menu item ids and group ids match the cases in onContextItemSelected.
     * Rows with no playlist or an invalid index get no items; with the switches as set, only track
     * info and share are added.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackIndex = info.position + listOffset;
        if (playlist == null) {
            return;
        }
        if (!playlist.isValidIndex(trackIndex)) {
            return;
        }
        final AudioItem item = playlist.getItem(trackIndex);
        final boolean mediaItem = (item != null);
        if (mediaItem) {
            menu.setHeaderTitle(item.getTitle());
            menu.add(6, info.position, 0,
                    R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        if (ringtoneAllowed && hasPhone()) {
            menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationSoundAllowed) {
            menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
        }
        if (alarmSoundAllowed) {
            menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (shareAllowed) {
            menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * The framework creates each managed dialog once per id and calls onPrepareDialog every time
     * it is shown. The info dialog's view is kept in trackInfoView for that.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
            case DIALOG_RADIO_TRACK_INFO:
                LayoutInflater factory = LayoutInflater.from(this);
                final View trackScreen = factory.inflate(
                        R.layout.audio_track_info, null);
                trackInfoView = trackScreen;
                dialog = new AlertDialog.Builder(this).setTitle(
                        R.string.track_info_dialog_title).setView(trackScreen)
                        .setPositiveButton(android.R.string.ok,
                                new ClearTrackClickListener(this)).setOnCancelListener(
                                new ClearTrackCancelListener(this)).create();
                break;
            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener(this));
                break;
            case DIALOG_ABOUT:
                dialog = AboutDialog.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(dialogId);
        }
        return dialog;
    }

    /**
     * The share item stays only when shareProviderEnabled is true, and the refresh item only when
     * needRefreshAction is true. A spinner requested before the menu existed is shown now that the
     * item is available.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        if (shareProviderEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any pending metadata task and drops the item, the service reference and the album
     * art images.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();
        if (pendingInfoTask != null) {
            pendingInfoTask.cancel(true);
            pendingInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;
        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int index = listOffset + position;
        // Negative indexes are skipped; with listOffset at 0 this can't happen for a real row.
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Shuffle items report unhandled after setting the mode, so ActivityHelper and the superclass
     * still see them. Repeat items do the same when there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    final Intent stopIntent = new Intent(audioService.getStopAction(),
                            null, this, audioService.getClass());
                    startService(stopIntent);
                }
                break;
            case R.id.refresh:
                // The scroll is saved first so that updateListAdapter can restore it when the
                // expanded playlist arrives.
                savePlaybackState();
                expandPlaylist();
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                break;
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
                } else {
                    handled = false;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    handled = false;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    handled = false;
                }
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                handled = false;
                break;
        }
        if (!handled) {
            handled = ActivityHelper.handleOptionsItemSelected(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
        // Runs each time the activity leaves the foreground, so the list position and playback
        // state are stored before any stop.
        savePlaybackState();
        retainingInstance = false;
    }

    /**
     * For the progress dialog it starts the fetch that fits the item: stream metadata from the uri
     * unless the uri equals lastBadHtml, tags from a packaged asset, or tags from any other uri.
     * For the info dialog it fills each field and hides the heading, divider and text of every
     * empty one.
     */
    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        super.onPrepareDialog(dialogId, dialog);
        switch (dialogId) {
            case DIALOG_GETTING_TRACK_INFO:
                AudioItem item = trackInfoItem;
                if (item == null) {
                    // Without an item there is nothing to fetch, so a failure toast is posted
                    // instead.
                    if (uiHandler != null) {
                        uiHandler.post(new UnableToGetTrackInfoToast(this));
                    }
                    return;
                }
                if (item.getTrackType().isLiveStream()) {
                    if (differsFromLastHtml(item.getUri())) {
                        trackInfoItem = item;

                        StreamCallback cb = new StreamCallback(this, item);
                        MetadataFetchTask task = new MetadataFetchTask(cb);
                        pendingInfoTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        // A uri equal to lastBadHtml skips the network and delivers the empty
                        // metadata straight away.
                        applyTrackInfo(item, TrackMetadata.empty());
                    }
                } else {
                    trackInfoItem = item;
                    TrackInfoCallback cb = new TrackInfoCallback(this, item);
                    if (item.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(cb);
                        pendingInfoTask = task;
                        try {
                            String trackName = item.getUri();
                            String path = playlist != null ? playlist.getFolder() : null;
                            // Assets live under the playlist folder when it has one; for example
                            // folder music and uri a.mp3 open music/a.mp3.
                            if (path != null && !"".equals(path)) {
                                trackName = path + "/" + trackName;
                            }
                            AssetFileDescriptor fd = getAssets().openFd(trackName);
                            task.execute(new AssetFileDescriptor[]{fd});
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If the asset can't be opened the fetch is abandoned and
                            // ShowTrackRunnable is posted with the item alone.
                            pendingInfoTask = null;
                            trackInfoItem = null;
                            if (uiHandler != null) {
                                uiHandler.post(new ShowTrackRunnable(this, item));
                            }
                        }
                    } else {
                        MetadataTask task = new MetadataTask(cb);
                        pendingInfoTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
                break;
            case DIALOG_RADIO_TRACK_INFO:
                // Runs only when showingTrackInfo is set and onCreateDialog has kept the view.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView textView;
                    textView = (TextView) trackInfoView
                            .findViewById(R.id.title_text);
                    if (textView != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        } else {
                            textView.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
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

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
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

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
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

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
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

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);
                            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted to the scroll view's queue, so it runs after this method
                                // has returned and the new text is set.
                                scrollView.post(new ScrollToTopRunnable(this, scrollView));
                            }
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
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable playlists the manager's last recorded status decides: EXPANDED expands again
     * and SAVED reloads a copy up to a day old. Any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            final PlaylistStatus pending = Radio106841_PlaylistManager
                    .readStatus(this);
            if (pending == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (pending == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Held until onResume, which applies it to the list once.
        this.listState = savedState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied once and then cleared, so later resumes keep the user's scroll.
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onActivityResumed(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The flag is cleared again in onPause.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll, the item being fetched, the dialog texts and scroll, the spinner
     * flags and the status text. The keys must match those read in onCreate and
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                // The scroll is captured only while the dialog shows; otherwise the key is absent
                // and onCreate reads 0.
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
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
     * Binds the audio service once, registers the three receivers that onStop cleared, and
     * refreshes the controls, which has an effect only when the service is already connected.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getDeliveryMode(this);
        // Binds only once. onStop clears these flags.
        if (!serviceConnected && !bindingInProgress) {
            bindingInProgress = true;
            Intent intent = new Intent(
                    "com.mivorio.dev260045.app480538.audio.action.START", null,
                    this, AudioService.class);
            // The same player type 3 that the play button sends.
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            filter
                    .addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new Radio106841$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            filter
                    .addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            filter
                    .addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio106841$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter
                    .addAction("com.mivorio.dev260045.app480538.Radio106841.PlaylistManager.broadcast.ERROR");
            filter
                    .addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Radio106841$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        // Needs audioService; before the connection arrives this does nothing.
        refreshNowPlaying();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving, cancels trackInfoTask,
     * unbinds the service and unregisters every receiver.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable) {
            if (!Radio106841_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        if (serviceConnected || bindingInProgress) {
            unbindService(audioConnection);
            serviceConnected = false;
            bindingInProgress = false;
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
        // Dropping the cached views makes later calls look them up again, and stops the audio
        // receiver's seek updates.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleHelper.onActivityStopped(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
