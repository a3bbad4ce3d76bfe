/*
 * Shows a radio playlist built from string-array resources and drives a bound AudioService that
 * plays it. onCreate either asks the playlist manager service for a saved JSON copy or builds the
 * list inline, and results come back through the three receivers registered in onStart. Those
 * receivers call back into the package-visible fields and helpers here. Playback commands go out
 * as startService intents using the service's action names, while buttons, elapsed time and title
 * follow the service's broadcasts. Track details are fetched in the background into the trackInfo
 * strings for a managed dialog, and list position and play modes persist in preferences.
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
import android.widget.ListAdapter;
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

public class Radio106947 extends SherlockListActivity implements View.OnClickListener {

    private static boolean sLoggingEnabled = true;

    /**
     * Shared by all instances. Supplies the "classic" action bar style applied in onCreate.
     */
    private static ActionBarStyler sThemeProvider = new ActionBarStyler();

    /**
     * The last title given to setTrackTitle, kept even when the view is missing. The receivers
     * compare it with the no-track string, and it is saved across recreation.
     */
    String statusText;
    private TextView trackTitleView;
    private ImageView albumArtView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * The seek bar and the time view are package-visible so the receivers and runnables can reach
     * them. Both are looked up lazily, and onStop clears the seek bar.
     */
    SeekBar seekBar;
    private Toast statusToast = null;
    TextView timeCurrentView;
    /**
     * The scroll offset of the track-info dialog, saved in the bundle and read back in onCreate.
     */
    int trackInfoScrollY;

    /**
     * Set when showRefreshProgress runs before the refresh menu item exists. onCreateOptionsMenu
     * then starts the spinner.
     */
    private boolean startProgressWhenReady;
    private MenuItem refreshMenuItem;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. It follows playlistIsExpandable.
     */
    private boolean needRefreshAction;
    /**
     * Whether the playlist is built by the manager service from resources. That decides between
     * loading or expanding and building inline, and whether onStop and onRestart talk to the
     * manager.
     */
    private boolean playlistIsExpandable;
    /**
     * When true, updateListAdapter starts track 0 once and clears the flag. onCreate resets it to
     * false on every creation.
     */
    boolean pendingAutoPlay;
    private boolean retainingConfig;
    /**
     * Added to list positions to get playlist indexes. It is never assigned in this class, so it
     * stays 0 and a row position equals its playlist index.
     */
    private int listOffset;
    /**
     * The list scroll state from the restored bundle. onResume applies it once and then drops it.
     */
    private Parcelable listState;

    /**
     * -1 means not yet resolved. onCreate fills it from ActivityHelper, and it then picks the
     * action bar theme and fallback share title.
     */
    int themeIndex = -1;
    private int displayRotation = -1;

    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private DeliveryMode streamMode = DeliveryMode.STREAM;

    /**
     * Set while bindService is in flight, so onStart does not bind twice. onStop unbinds when
     * either this or serviceConnected is set.
     */
    private boolean serviceBindPending = false;
    boolean serviceConnected = false;
    boolean cacheBound;

    /**
     * These feature switches gate both adding context menu items in onCreateContextMenu and acting
     * on them in onContextItemSelected. Only share starts enabled.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share item instead of wiring a share provider.
     */
    private boolean showShareAction = false;
    boolean extraEnabled = false;
    boolean showingTrackInfo;

    /**
     * Bound to the thread that constructs the activity, so results from background fetches are
     * posted through it to the UI thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Volatile so a write on one thread is seen by reads on another. isNewHtml compares against
     * it, and it survives recreation through the bundle.
     */
    volatile String lastBad7Html;
    /**
     * The item whose details are being fetched. It is non-null from the context menu choice until
     * postTrackInfo or a failure clears it, and it is saved so a recreated screen can fetch again.
     */
    AudioItem trackInfoItem;
    private View trackInfoView;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The running detail fetch. onDestroy cancels it, and postTrackInfo clears it when a result
     * arrives.
     */
    Cancelable trackInfoTask;
    /**
     * Cancelled and dropped in onStop.
     */
    private Radio106946CacheTask infoLoadTask;
    CacheStore pendingTask;

    /**
     * The list shown on this screen. Its identity is compared with the service's playlist to
     * decide whether broadcasts and commands apply here.
     */
    Playlist playlist;

    /**
     * Package-visible so the connection objects and receivers can use it. It is null until bound,
     * and onDestroy resets it to null, so every use checks it.
     */
    AudioService audioService;
    private ServiceConnection audioConnection = new Radio106947PlayerConnection(this);
    private ServiceConnection cacheConnection = new Radio106947CacheConnection(this);
    private Radio106947$AudioServiceReceiver audioServiceReceiver;
    private Radio106947$SetRingtoneReceiver setRingtoneReceiver;
    private Radio106947$PlaylistManagerReceiver playlistManagerReceiver;
    AudioCacheService audioCacheService;

    // Blinks the elapsed time while playback is paused
    RepeatingTask blinkTimer = new RepeatingTask(new Radio106947BlinkRunnable(this));
    /**
     * Posted on the time view one second ahead by updateNowPlaying while the service is playing.
     */
    Runnable positionUpdater = new Radio106947ProgressRunnable(this);

    /**
     * Static shortcut to TimeFormatter.formatTime, used by updateNowPlaying.
     */
    static String formatTime(int seconds) {
        return TimeFormatter.formatTime(seconds);
    }

    /**
     * Gives the label used in ringtone messages. Only the three RingtoneManager types are
     * accepted, and any other value throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String name;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return name;
    }

    /**
     * Builds share text for an item. A titled item gives the title plus a parenthesised list of
     * the non-empty artist, album and year joined by ", ". A titleless item gives its URI, or ""
     * if it has none. For example, title "Song", artist "A", empty album and year "1999" give
     * "Song (A, 1999)".
     */
    private String buildNowPlayingText(AudioItem item) {

        String artistName;

        if (item != null) {
            artistName = item.getTitle();
            if ((artistName != null) && (artistName.length() > 0)) {

                String artistFlags = item.getArtist();
                String artistFlags2 = item.getAlbum();
                String artistFlags3 = item.getYear();

                boolean haveArtistFlag1 = ((artistFlags != null) && (artistFlags.length() > 0));
                boolean haveArtistFlag2 = ((artistFlags2 != null) && (artistFlags2.length() > 0));
                boolean haveArtistFlag3 = ((artistFlags3 != null) && (artistFlags3.length() > 0));
                // The parentheses appear only when at least one of artist, album or year is
                // non-empty. Otherwise the title stands alone.
                if (haveArtistFlag1 || haveArtistFlag2 || haveArtistFlag3) {
                    String artistFlagsString = artistName + " (";

                    if (haveArtistFlag1) {
                        artistFlagsString += artistFlags;
                        if (haveArtistFlag2) {
                            artistFlagsString += ", " + artistFlags2;
                        }
                        if (haveArtistFlag3) {
                            artistFlagsString += ", " + artistFlags3;
                        }
                    }
                    else if (haveArtistFlag2) {
                        artistFlagsString += artistFlags2;
                        if (haveArtistFlag3) {
                            artistFlagsString += ", " + artistFlags3;
                        }
                    }
                    else if ((haveArtistFlag3)) {
                        artistFlagsString += artistFlags3;
                    }

                    artistFlagsString += ")";
                    artistName = artistFlagsString;
                }

                // For items that share their URI, it follows the title after a space, for example
                // "Song (A) " plus the URI.
                if (item.shareIncludesUri()) {
                    if (artistName.length() > 0) {
                        artistName += " ";
                    }

                    artistName += item.getUri();
                }
            }
            else {
                // With no title, the URI stands in for the text, and the URI is not appended a
                // second time.
                String title = item.getUri();
                if (title != null && title.length() > 0) {
                    artistName = item.getUri();
                }
                else {
                    artistName = "";
                }
            }
        }
        else {
            artistName = "";
        }

        // The result is always the listening_to string with the text inserted, even when the text
        // is "".
        return getString(R.string.listening_to, artistName);
    }

    /**
     * Checks in order: mounted external storage, a playlist, a valid index, not a live stream, and
     * phone hardware for the ringtone type. Each failure shows its own long toast. On success the
     * work goes to SetRingtoneService, whose outcome is broadcast to SetRingtoneReceiver.
     */
    private void setRingtone(int position, int type) {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {

            AudioItem item;
            if (playlist != null) {

                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                else {
                    item = null;
                }

                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        String errorText = getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type));
                        Toast toast = Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else if ((!hasPhoneService()) && (type == RingtoneManager.TYPE_RINGTONE)) {
                        String errorText = getString(R.string.unable_to_set_ringtone_on_wifi);
                        Toast toast = Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else {
                        // The service receives the item itself, the playlist's folder and the
                        // ringtone type.
                        Intent intent = new Intent(Radio106947.this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);

                        Radio106947.this.startService(intent);
                    }
                }
                else {
                    String errorText = getString(R.string.error_could_not_get_selected_item);
                    Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG).show();
                }
            }
            else {
                String errorText = getString(R.string.error_no_playlist);
                Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG).show();
            }
        }
        else {
            String errorText = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type));
            Toast toast = Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Asks the manager service to read the saved JSON copy, passing the age limit as
     * MAX_AGE_MILLISECS. The answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED at the
     * manager receiver. onCreate passes 0 or 86400000, which is 24 × 60 × 60 × 1000 ms, one day.
     */
    private void loadPlaylist(long maxAgeMillisecs) {

        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.action.LOAD", null, this, Radio106947_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106947_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);

        startService(intent);
    }

    /**
     * Shows the current playlist, creating the adapter on first use and swapping its playlist
     * afterwards. It restores the scroll saved by saveListPosition and then handles any pending
     * auto-play. A null list view does nothing at all.
     */
    void updateListAdapter(ListView list) {

        if (list != null) {
            if (getListAdapter() == null) {

                PlaylistAdapter adapter = new PlaylistAdapter(Radio106947.this, playlist, R.layout.audio_list_row_radio106947);
                setListAdapter(adapter);
            }
            else {
                // This local shadows the playlist field. The field is read through this.playlist.
                PlaylistAdapter playlist = (PlaylistAdapter)getListAdapter();
                if (playlist != null) {
                    playlist.setPlaylist(this.playlist);
                }
            }

            // Reads listIndex and listTop, written by saveListPosition in onPause. Both default to
            // 0, which is the top of the list.
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);

            if (preferences != null) {
                int trackIndex = preferences.getInt("listIndex", 0);
                int trackTop = preferences.getInt("listTop", 0);

                ListView listView = getListView();
                listView.setSelectionFromTop(trackIndex, trackTop);
            }

            // For example, with the service paused on a different list, track 0 starts. Paused on
            // this same list, it stays paused. The flag is cleared either way, so auto-play is
            // tried at most once.
            if (pendingAutoPlay && (playlist != null) && (audioService != null)) {

                boolean streamLoaded = playlist.isSamePlaylist(audioService.getPlaylist());

                if ((audioService.isStopped()) || ((audioService.isPaused()) && (!streamLoaded))) {
                    playTrack(0);
                }

                pendingAutoPlay = false;
            }
        }
    }

    /**
     * Called with a fetch result, possibly off the UI thread. Clearing the task and item first
     * means a later recreation will not fetch again. Display work is posted to the main handler.
     */
    void postTrackInfo(AudioItem item, TrackMetadata info) {
        trackInfoTask = null;

        trackInfoItem = null;

        if (mainHandler != null) {
            mainHandler.post(new Radio106947PlayRunnable(this, item, info));
        }
    }

    // Fills the track info dialog fields from the item and any stream metadata
    void setTrackInfo(AudioItem item, TrackMetadata info) {
        // The empty instance is matched by identity, so a metadata object with no fields set is
        // still treated as real metadata.
        if (info != null && info != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // A song title from the stream follows the item title after a blank line, for example
            // "Station", two line separators, then "Song".
            if (info.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            }
            else {
                trackInfoTitle = item.getTitle();
            }
            // A status of 0 shows offline and anything else shows online. The listener, peak, max
            // and bitrate lines follow, one per line.
            trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            info.getCurrentListeners(), info.getUniqueListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, info.getPeakListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, info.getMaxListeners()))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, info.getBitrate()))
                    .toString();
        }
        else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always blanked, so onPrepareDialog hides those rows for every
        // item.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Applies the order to the screen's list and to the service's list, which may be the same
     * object. It stores the name under PLAYLIST_MODE in the shared AudioActivity preferences file
     * with a blocking commit. Menu callers pass a null message to skip the toast.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
        }

        Playlist serviceList;
        if (audioService != null) {
            serviceList = audioService.getPlaylist();
        }
        else {
            serviceList = null;
        }

        // The service copy is updated too, so a list already playing switches order at once.
        if (serviceList != null) {
            serviceList.setPlaylistMode(mode);
        }

        // These are app-level named preferences, unlike the activity-private ones used for the
        // list position.
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        // A null or empty message changes the mode silently.
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Works like setPlaylistMode, for the repeat setting. The REPEAT_MODE value stored here is
     * what the repeat button in onClick reads to pick the next step.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        // The repeat button cycles from this stored name, not from the playlist's own repeat mode.
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Shows exactly one of play and pause when both views exist. Pause appears only when autoHide
     * is true and the service holds this playlist, so passing false always shows play. Views are
     * looked up lazily because the controls come from a ViewStub.
     */
    void updatePlayPauseButtons(boolean autoHide) {
        boolean isPlaying = autoHide && isServicePlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the bound cache service and a non-empty URI. It then checks whether a file exists at
     * the path the service gives for that URI.
     */
    boolean isFileCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPathFor(uri)).exists();
    }

    /**
     * True for any non-null value that differs from lastBad7Html. Null gives false.
     */
    boolean isNewHtml(String html) {
        return ((html != null) && !html.equals(lastBad7Html));
    }

    // Hands the given playlist to the service, keeping the service's current track and state
    void attachPlaylistToService(Playlist newPlaylist) {
        // With no service or no new list nothing happens. If the service has no list yet, the new
        // one is simply set.
        if (audioService != null && newPlaylist != null) {
            Playlist existingPlaylist = audioService.getPlaylist();
            if (existingPlaylist != null) {
                Playlist.checkState();
                // When the service already holds the screen's current list object, the index is
                // left alone and only the playback state is copied.
                if (!existingPlaylist.equals((Object)playlist)) {
                    // If the service is on a playlist with a different identity, it is left
                    // untouched and not even notified.
                    if (!existingPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service list's index is kept unless it is -1 or points at a different
                    // item than the service's current one. In that case the current item is looked
                    // up in the new list by equality, then by URI. For example, an item at index 4
                    // in the old copy but 2 in the new one gives 2.
                    int currentTrack = existingPlaylist.getCurrentIndex();
                    if (currentTrack == -1 || !AudioItem.isSame(existingPlaylist.getItem(currentTrack), audioService.getCurrentItem())) {
                        AudioItem track = audioService.getCurrentItem();
                        if (track != null) {
                            currentTrack = newPlaylist.indexOf(track);
                            if (currentTrack == -1) {
                                currentTrack = newPlaylist.indexOfUri(track.getUri());
                            }
                        }
                        else {
                            currentTrack = -1;
                        }
                    }
                    // An index of -1 or one out of range leaves the new list's own index.
                    if (newPlaylist.isValidIndex(currentTrack)) {
                        newPlaylist.setCurrentIndex(currentTrack);
                    }
                }
                // Copies paused or playing into the new list so its rows show the service's real
                // state.
                newPlaylist.setPlaybackState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.notifyPlaylistChanged();
        }
    }

    /**
     * Makes index current, hands the playlist to the service with auto-resume off, and sends the
     * play action with TRACK_INDEX. The service's broadcasts then update the controls.
     */
    void playTrack(int index) {

        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        // The item comes from the adapter at the same index. A null item or a missing service
        // stops here with only the index changed.
        AudioItem item = (AudioItem)getListAdapter().getItem(index);

        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.notifyPlaylistChanged();
                audioService.setAutoResume(false);

                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", index);
                startService(intent);
                // updateNowPlaying sets the title only while this is null, so clearing it makes
                // the new track's text appear.
                trackTitleView = null;
                // Binding with the same play intent covers a first press before the connection
                // finished. Otherwise the display refreshes at once.
                if (!serviceConnected) {
                    serviceBindPending = true;
                    bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
                }
                else {
                    updateNowPlaying();
                }
            }
        }
    }

    /**
     * One toast is reused through setText, so rapid messages replace each other instead of
     * queueing. Null or empty text is ignored.
     */
    private void showToast(String text) {
        if ((text != null) && (text.length() > 0)) {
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
     * Builds a playlist shell without addTracks and leaves it in the manager's static slot. It
     * then asks the manager to fill it from the four resource arrays and save it, and the outcome
     * comes back as PLAYLIST_EXPANDED or ERROR. The spinner runs until then.
     */
    final void expandPlaylist() {

        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Radio106947_PlaylistManager.class);
        // The id and owner match the inline build in onCreate, so both lists count as the same
        // playlist for isSamePlaylist.
        Playlist playlist = new PlaylistBuilder(this)
                .setId("Radio106947/radio_playlist_480538_260045_106947")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistOrder())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner(getClass().getName())
                .build();

        if (playlist != null) {
            Radio106947_PlaylistManager.setCurrentPlaylist(playlist);

            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106947_track_files);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106947_track_titles);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106947_track_descriptions);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106947_track_types);
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106947_playlist.json");
            intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(intent);

            showRefreshProgress();
        }
        else {
            // If the build fails, the old playlist, if any, stays on screen.
            String errorText = getString(R.string.unable_to_expand_playlist);
            Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * The order comes from the screen's list first, then the service, and defaults to SEQUENTIAL
     * when neither exists. This is why callers read it before replacing the playlist field.
     */
    final PlaylistMode getPlaylistOrder() {

        PlaylistMode retval = null;

        if (retval == null) {
            if (playlist != null) {
                retval = playlist.getPlaylistMode();
            }
            else if (audioService != null) {
                retval = audioService.getPlaylistMode();
            }
            else {
                retval = PlaylistMode.SEQUENTIAL;
            }
        }

        return retval;
    }

    /**
     * Saves the first visible row and its pixel top, so updateListAdapter can scroll back with
     * setSelectionFromTop. For example, row 7 scrolled 30 px off the top saves 7 and -30.
     */
    private void saveListPosition() {

        ListView list = getListView();
        int index = list.getFirstVisiblePosition();

        // An empty list has no child row, so the offset falls back to 0.
        View topView = list.getChildAt(0);

        int pos;
        if (topView == null) {
            pos = 0;
        }
        else {
            pos = topView.getTop();
        }

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);

        if (preferences != null) {

            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {

                editor.putInt("listIndex", index);
                editor.putInt("listTop", pos);

                // The playlist's state and current index are stored alongside the scroll position,
                // under playerState and currentTrack.
                if (playlist != null) {

                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * Compares only playlist identity, so it is true while the service is paused or stopped on
     * this list.
     */
    final boolean isServicePlayingPlaylist() {
        boolean retval = false;

        if ((audioService != null) && (playlist != null)) {
            if (playlist.isSamePlaylist(audioService.getPlaylist())) {
                retval = true;
            }
        }

        return retval;
    }

    /**
     * Uses the phone type from TelephonyManager. When the manager is unavailable, the device is
     * assumed to have a phone.
     */
    private boolean hasPhoneService() {
        boolean retval;
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            retval = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }
        else {
            retval = true;
        }

        return retval;
    }

    /**
     * Picks the share text from the service's current track, then the playlist's current item, and
     * otherwise uses the activity title. For example, service text "Jazz FM" gives
     * listening_to("Jazz FM"), followed by " " and the URI for items that share their URI.
     */
    private Intent createShareIntent() {

        String product = "";
        String track;

        if ((audioService != null) && (audioService.hasCurrentTrack())) {

            track = audioService.getNowPlayingText();
            product = getString(R.string.no_track);

            // The service's no-track placeholder is not shared as a title. It turns into "", and
            // only the URI can still be added.
            if ((track != null) && (track.length() > 0) && !track.equals(product)) {
                product = getString(R.string.listening_to, track);
            }
            else {
                product = "";
            }

            AudioItem currentTrack = audioService.getCurrentItem();
            // The URI is added even when no title text survived, then without a leading space.
            boolean haveExtra = ((currentTrack != null) && currentTrack.shareIncludesUri());
            if (haveExtra) {
                if (product.length() > 0) {
                    product += " ";
                }

                product += currentTrack.getUri();
            }
        }
        else if (playlist != null) {

            // Without a current service track, the playlist's current item is used only when an
            // index is set.
            if (playlist.getCurrentIndex() != -1) {
                AudioItem currentItem = playlist.getCurrentItem();

                product = buildNowPlayingText(currentItem);
            }
        }

        int productLength = product.length();

        // Text that is still empty falls back to listening_to with the screen's title.
        if (productLength == 0) {
            product = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeIndex));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, product);

        return shareIntent;
    }

    /**
     * The menu item may not exist yet, because the options menu is built after onCreate. In that
     * case the flag defers the spinner until onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        }
        else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Clears both the visible spinner and any deferred request.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        startProgressWhenReady = false;
    }

    /**
     * Refreshes the title, elapsed time and buttons from the service, but only when it holds this
     * playlist. A missing position, -1, shows 0:00. While playing, the position updater is
     * scheduled one second ahead.
     */
    final void updateNowPlaying() {

        if ((audioService != null) && isServicePlayingPlaylist()) {

            boolean isPlaying = audioService.hasCurrentTrack();
            if (isPlaying) {
                // The title is taken from the service only when the cached view is null, which
                // happens after onStop or playTrack. The text is not overwritten on every refresh.
                if (trackTitleView == null) {
                    setTrackTitle(audioService.getNowPlayingText());
                }

                int position = audioService.getPosition();
                // The position goes through formatTime, the same formatter used for broadcast
                // positions.
                if (position != -1) {
                    setTimeText(formatTime(position));
                }
                else {
                    setTimeText("0:00");
                }

                // Scheduling needs the time view, because the updater is posted on it rather than
                // on the handler.
                if (audioService.isPlaying() && (timeCurrentView != null)) {
                    timeCurrentView.postDelayed(positionUpdater, 1000L);
                }
            }
            else {
                setTimeText("0:00");
            }

            // The service's own isPlaying state decides whether pause or play shows.
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Looks up the time view lazily, and does nothing if the layout has no such view.
     */
    void setTimeText(String text) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    /**
     * statusText is updated even when no title view exists, so the text survives into the saved
     * state.
     */
    final void setTrackTitle(String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    /**
     * The SAVE intent carries only the file name. The list itself goes through the manager's
     * static slot, set just before the service starts.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.action.SAVE", null, Radio106947.this, Radio106947_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106947_playlist.json");
        Radio106947_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The lifecycle helper sees the back press before the activity finishes.
        LifecycleHelper.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Handles the control buttons. Play, pause and stop go to the service as intents, while
     * previous and next move only the local index when the service is on another list. The shuffle
     * and repeat boxes change modes with a toast.
     */
    @Override
    public void onClick(View view) {

        if (view != null) {
            int viewId = view.getId();
            if (viewId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.notifyPlaylistChanged();
                    Intent intent = new Intent(audioService.getPlayAction(), null, Radio106947.this, audioService.getClass());
                    // Play resumes the playlist's current index, or 0 without a playlist. The
                    // player type is the same value onStart binds with.
                    int position = (playlist != null) ? playlist.getCurrentIndex() : 0;
                    intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", position);
                    intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                    startService(intent);
                }
            }
            else if (viewId == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, Radio106947.this, audioService.getClass()));
                }
            }
            else if (viewId == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, Radio106947.this, audioService.getClass()));
                }
            }
            else if (viewId == R.id.prev) {
                // When the service holds this list it does the step itself. Otherwise only the
                // local index moves and the rows redraw, without starting playback.
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, Radio106947.this, audioService.getClass()));
                }
                else if (playlist != null) {
                    // The row highlight follows the new index once notifyDataSetChanged redraws
                    // the list.
                    playlist.previous();

                    ListAdapter adapter = getListAdapter();

                    BaseAdapter baseAdapter = (BaseAdapter)adapter;
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    String errorText = getString(R.string.error_no_playlist);
                    Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG).show();
                }
            }
            else if (viewId == R.id.next) {
                // This mirrors previous, and the local step is marked as manual.
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, Radio106947.this, audioService.getClass()));
                }
                else if (playlist != null) {
                    playlist.next(AdvanceReason.MANUAL);
                    ListAdapter adapter = getListAdapter();

                    BaseAdapter baseAdapter = (BaseAdapter)adapter;
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    String errorText = getString(R.string.error_no_playlist);
                    Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG).show();
                }
            }
            else if (viewId == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL, including SHUFFLE, switches back to SEQUENTIAL.
                if (getPlaylistOrder() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));

                }
                else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (viewId == R.id.indicator_repeat_box) {

                // The stored name steps OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting
                // from OFF when nothing is stored. A stored name that is not a RepeatMode constant
                // throws here.
                RepeatMode mode = RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));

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
     * The item id holds the row position, because onCreateContextMenu passes info.position as the
     * id, and the group id picks the action. The groups handled here include ones that
     * onCreateContextMenu never adds, which are FIRST through FIRST + 3 and FIRST + 5.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean retval;
        int position = item.getItemId();
        // Items without a row id go straight to the superclass.
        if (position != -1) {

            // The row position becomes a playlist index, as in onListItemClick.
            position += listOffset;

            int type = item.getGroupId();
            switch (type) {
                case ContextMenu.FIRST:
                    if (ringtoneEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case ContextMenu.FIRST + 1:
                    if (notificationEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case ContextMenu.FIRST + 2:
                    if (alarmEnabled) {
                        setRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                case ContextMenu.FIRST + 3:
                    // Shares the chosen row's item rather than the service's current track.
                    if (shareEnabled) {

                        Intent intent = null;

                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(position);
                            if (audioItem != null) {

                                String text = buildNowPlayingText(audioItem);
                                // If the built text is empty, it falls back to the screen title,
                                // as createShareIntent does.
                                if (text.length() == 0) {
                                    text = getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, themeIndex));
                                }

                                intent = new Intent(Intent.ACTION_SEND);

                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            }
                            else {
                                String errorText = getString(R.string.error_could_not_get_selected_item);
                                Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            String errorText = getString(R.string.error_no_playlist);
                            Toast.makeText(Radio106947.this, errorText, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                case ContextMenu.FIRST + 5:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(position);
                        if (audioItem != null) {

                            audioItem.getTrackType().isLiveStream();

                            // Only the item is recorded here. onPrepareDialog for
                            // DIALOG_GETTING_TRACK_INFO starts the fetch, and the result reopens
                            // the info dialog through postTrackInfo.
                            trackInfoItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);

                        }
                    }
                    break;

                // Downloads go only to downloadable items that are not live streams. The bound
                // cache service is used when present, otherwise a DOWNLOAD intent starts it. This
                // group sets autoplay true and FIRST + 11 sets it false.
                case ContextMenu.FIRST + 10:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(position);
                        if ((item2 != null) && (item2.isDownloadable()) && !item2.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item2.getUri(), false, true);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item2.getUri());
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // This is the same download as above, without autoplay.
                case ContextMenu.FIRST + 11:
                    if (playlist != null) {
                        AudioItem item2 = playlist.getItem(position);
                        if ((item2 != null) && (item2.isDownloadable()) && !item2.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(item2.getUri(), false, false);
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item2.getUri());
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Cancelling needs the bound cache service. There is no intent fallback.
                case ContextMenu.FIRST + 12:
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem item2 = playlist.getItem(position);
                            if (item2 != null) {
                                audioCacheService.cancelDownload(item2.getUri());
                            }
                        }
                    }
                    break;

                // These two groups both play the chosen row.
                case ContextMenu.FIRST + 13:
                    playTrack(position);
                    break;

                case ContextMenu.FIRST + 14:
                    playTrack(position);
                    break;

                // Pause is sent only when the row is the service's current track on this same
                // playlist. Any other row does nothing.
                case ContextMenu.FIRST + 15:
                {
                    if (audioService != null) {
                        if (playlist != null) {

                            // Both identity and index must match. The same index on another
                            // playlist does not count.
                            boolean haveCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                            if (haveCurrentTrack) {
                                audioService.notifyPlaylistChanged();
                                audioService.setAutoResume(false);

                                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                            }
                        }
                    }
                }
                break;

                case ContextMenu.FIRST + 16:
                {
                    if (audioService != null) {
                        if (playlist != null) {

                            boolean haveCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                            if (haveCurrentTrack) {
                                audioService.notifyPlaylistChanged();
                                audioService.setAutoResume(false);

                                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                            }
                        }
                    }
                }
                break;

                // Rewinds a row: for the service's current track both the player position and the
                // cached progress reset, while other rows only reset cached progress. The rows
                // redraw only when something was reset.
                case ContextMenu.FIRST + 17:
                {
                    if (audioService != null) {
                        if (playlist != null) {

                            boolean haveCurrentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(position);
                            if (haveCurrentTrack) {
                                audioService.notifyPlaylistChanged();
                                audioService.setAutoResume(false);

                                // The service position is reset before the cache progress, while
                                // playback stays as it was.
                                audioService.resetPosition();

                                if (audioCacheService != null) {
                                    audioCacheService.setProgress(playlist.getItemUri(position), 0);
                                }

                                haveCurrentTrack = true;
                            }
                            else if (audioCacheService != null) {
                                // Without a bound cache service, a row that is not the current
                                // track is left unchanged.
                                audioCacheService.setProgress(playlist.getItemUri(position), 0);
                                haveCurrentTrack = true;
                            }

                            // A redraw shows the reset progress in the row.
                            if (haveCurrentTrack) {
                                ListAdapter adapter = getListAdapter();

                                BaseAdapter baseAdapter = (BaseAdapter)adapter;
                                if (baseAdapter != null) {
                                    baseAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                break;

                case ContextMenu.FIRST + 18:
                {
                    if (playlist != null) {
                        AudioItem item3 = playlist.getItem(position);
                        if (item3 != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCachedFile(item3.getUri());
                            }
                            else {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item3.getUri());
                                startService(intent);
                            }
                        }
                    }

                }
                break;

                // Unknown groups return the superclass result directly instead of reporting the
                // item as handled.
                default:
                    return super.onContextItemSelected(item);
            }
            // Any group handled above counts as consumed, even when its guards skipped the action.
            retval = true;
        }
        else {
            retval = super.onContextItemSelected(item);
        }

        return retval;
    }

    /**
     * Sets up the list screen and control strip, then decides how the playlist appears. If the
     * manager is already working, its broadcast fills the list. An expandable list is loaded from
     * the saved copy, and a fixed one is built from resources and shown at once. Track-info and
     * menu flags come back from the bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The controls are swapped into the stub at runtime. If the stub is missing, the screen
        // runs without them.
        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.radio_controls);

            // -1 is View.NO_ID, so the inflated controls keep their own root id.
            viewStub.setInflatedId(-1);

            View view = viewStub.inflate();

            if (view == null) {
                viewStub.setVisibility(View.GONE);
            }
            else {
                TextView dummy = (TextView)view.findViewById(R.id.track_title);

                if (dummy != null) {
                    try {
                        // If the colour string cannot be parsed, the layout's colour stays.
                        dummy.setTextColor(ColorParser.parseColor("#bebebe"));
                    }
                    catch (IllegalArgumentException e) {
                        // keep the layout's text color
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

        // This is resolved once, before the action bar theming that needs it.
        if (themeIndex == -1) {
            themeIndex = ActivityHelper.getActivityIndex(this);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The classic style is applied first, then the per-activity theme.
            ActivityHelper.applyActionBarStyle(actionBar, false, sThemeProvider.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, actionBar, themeIndex);
        }

        ListView list = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(list);

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7F333333);
        }

        boolean gotTrackInfo = false;
        // Restores the track-info dialog text, the menu flags and the title from a recreated
        // screen. statusText is pushed back to the title view at once.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBad7Html = savedInstanceState.getString("LastBad7Html");
            String debugText = "got mLastBad7Html: " + lastBad7Html;

            // A non-null item means a detail fetch was in progress. It later forces a fresh
            // playlist load with an age limit of 0.
            trackInfoItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            gotTrackInfo = (trackInfoItem != null);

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
            playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // Auto-play is off for every creation, so updateListAdapter never starts a track on its
        // own here.
        pendingAutoPlay = false;

        // True when the manager is idle. When it is loading or expanding, its pending broadcast
        // will fill the list, and this screen only restores flags and the spinner.
        boolean pendingPlaylistLoad = !Radio106947_PlaylistManager.isLoadingOrExpanding(this);

        if (!pendingPlaylistLoad) {

            // A first start while the manager is busy still needs the expandable and refresh
            // flags, which a recreation takes from the bundle.
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this, R.array.Radio106947_track_types, R.array.Radio106947_track_files);
                needRefreshAction = playlistIsExpandable;
            }

            // A running expansion shows the spinner until PLAYLIST_EXPANDED or ERROR.
            if (Radio106947_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }
        else {

            // The manager is idle, so the screen starts the work. An expandable list is loaded
            // from the saved JSON, and a fixed one is built right here.
            playlistIsExpandable = Playlist.isExpandable(this, R.array.Radio106947_track_types, R.array.Radio106947_track_files);

            if (playlistIsExpandable) {
                needRefreshAction = true;

                // An age limit of 0 applies when track info was showing or being fetched, and one
                // day, 86400000 ms, applies otherwise.
                long maxAgeMillisecs;
                if (showingTrackInfo) {
                    maxAgeMillisecs = 0;
                }
                else if (gotTrackInfo) {
                    maxAgeMillisecs = 0;
                }
                else {
                    maxAgeMillisecs = 86400000L;
                }

                loadPlaylist(maxAgeMillisecs);
            }
            else {
                // The fixed list gets the same id and owner as the expanded one, and its tracks
                // come from the four resource arrays.
                playlist = new PlaylistBuilder(this)
                    .setId("Radio106947/radio_playlist_480538_260045_106947")
                    .addTracks(this, R.array.Radio106947_track_files, R.array.Radio106947_track_titles, R.array.Radio106947_track_descriptions, R.array.Radio106947_track_types)
                    .setExpandMode(ExpandMode.AUTOMATIC)
                    .setPlaylistMode(getPlaylistOrder())
                    .setRepeatMode(RepeatMode.OFF)
                    .setOwner(getClass().getName())
                    .build();

                updateListAdapter(list);
            }
        }

        // Volume keys adjust music volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout layout = (LinearLayout)findViewById(R.id.contentLayout);
        LifecycleHelper.onActivityCreated(this, layout);

        ScreenHelper.applyDefaults(this);

        // Records the display rotation at creation.
        Display defaultDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            displayRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Builds the long-press menu for a row. It shows the item title and adds only the enabled
     * actions. Each item gets the raw row position as its id, and onContextItemSelected adds the
     * offset itself.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

        // The cast assumes the menu comes from the list, which is the only view registered for a
        // context menu.
        int position = info.position + listOffset;

        if (playlist != null) {
            if (playlist.isValidIndex(position)) {
                AudioItem item = playlist.getItem(position);
                if (item != null) {
                    menu.setHeaderTitle(item.getTitle());

                    // Track info is offered only when the row has an item.
                    menu.add(ContextMenu.FIRST + 5, info.position, 0, R.string.audio_context_menu_track_info);
                }
                else {
                    menu.setHeaderTitle(R.string.audio_context_menu_title);
                }

                // The ringtone entry also needs phone hardware, as setRingtone does.
                if (ringtoneEnabled && hasPhoneService()) {
                    menu.add(ContextMenu.FIRST, info.position, 0, R.string.audio_context_menu_ringtone);
                }

                if (notificationEnabled) {
                    menu.add(ContextMenu.FIRST + 1, info.position, 0, R.string.audio_context_menu_notification_sound);
                }

                if (alarmEnabled) {
                    menu.add(ContextMenu.FIRST + 2, info.position, 0, R.string.audio_context_menu_alarm_sound);
                }

                if (shareEnabled) {
                    menu.add(ContextMenu.FIRST + 3, info.position, 0, R.string.audio_context_menu_share);
                }
            }
        }
    }

    /**
     * These managed dialog ids are used with showDialog. 1 is not used here.
     */
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Creates each managed dialog once. onPrepareDialog fills in the contents each time it is
     * shown.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog;
        switch (dialogId) {

            case DIALOG_ABOUT:
                dialog = AboutDialog.createAboutDialog(this);
                break;

            case DIALOG_TRACK_INFO:
                // The inflated view is kept so onPrepareDialog can fill it and onSaveInstanceState
                // can read its scroll offset.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new Radio106947ClickListener(this))
                    .setOnCancelListener(new Radio106947CancelListener(this))
                    .create();
                break;

            // The progress dialog stays until the fetch result arrives, and its cancel listener
            // handles a cancel.
            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog progress = new ProgressDialog(this);

                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new Radio106947TaskCancelListener(this));

                dialog = progress;
                break;

            default:
                dialog = super.onCreateDialog(dialogId);
        }

        return dialog;
    }

    /**
     * Inflates the screen menu and the default menu. The share provider gets a ready intent, and
     * the refresh item is captured for the spinner. Any spinner requested before the menu existed
     * starts now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.radio_list_options_menu, menu);

        // The share provider's intent is built once here, from the state at the time the menu is
        // created.
        if (this.showShareAction) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider)menuItem.getActionProvider();
                if (actionProvider != null) {

                    actionProvider.setShareHistoryFileName("share_history.xml");

                    Intent shareIntent = createShareIntent();
                    actionProvider.setShareIntent(shareIntent);
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        // Keeping a reference lets showRefreshProgress and hideRefreshProgress swap its action
        // view. Without the refresh action the reference is cleared, so spinner calls only set
        // flags.
        if (this.needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        }
        else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs after the lifecycle helper and super. It cancels any detail fetch and drops the service
     * reference and the album art drawables.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();

        AudioService service = audioService;

        // The fetch is cancelled with interruption, and then the reference is dropped.
        if (trackInfoTask != null) {

            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        trackInfoItem = null;

        audioService = null;

        // Both the image and the background are cleared before the view reference is dropped.
        ImageView view = albumArtView;

        if (view != null) {
            view.setImageDrawable(null);
            view.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Plays the tapped row, after offsetting it to a playlist index. Negative indexes are ignored.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int trackIndex = position + listOffset;

        if (trackIndex >= 0) {

            playTrack(trackIndex);
        }

        super.onListItemClick(list, view, position, id);
    }

    /**
     * Handles the option items. Shuffle changes are silent and still leave the item to
     * ActivityHelper and the superclass. Repeat needs a playlist, refresh saves the scroll then
     * rebuilds the list, and share and stop act at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch(item.getItemId()) {
            // The result stays false, so ActivityHelper and the superclass also see these items.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                result = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                result = false;
                break;

            case R.id.repeat_mode_off:
                // Without a playlist, the repeat items are left unhandled and passed on.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;

            // This always shows the no-current-track toast, whatever is playing.
            case R.id.goto_current_track:
            {
                Toast toast = Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG);
                toast.show();

                result = true;
            }
            break;

            // The scroll is saved first so the rebuilt list returns to the same rows.
            case R.id.refresh:
            {
                saveListPosition();

                expandPlaylist();

                result = true;
            }
            break;

            case R.id.share:   {

                Intent intent = createShareIntent();
                startActivity(intent);

                result = true;
            }
            break;

            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, Radio106947.this, audioService.getClass()));
                }

                result = true;
                break;
        }

        // ActivityHelper is asked only when this method has not handled the item, and the
        // superclass only when neither has.
        boolean result2 = result || ActivityHelper.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);

        return result2;
    }

    /**
     * The list position is written on every pause, so updateListAdapter can restore it.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();

        saveListPosition();

        // Cleared here and set in onRetainNonConfigurationInstance.
        retainingConfig = false;
    }

    /**
     * Fills the dialogs before they are shown. The info dialog shows each section only when its
     * text is non-empty, toggling heading, rule and text together. The progress dialog starts the
     * detail fetch suited to the item's type.
     */
    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        super.onPrepareDialog(dialogId, dialog);

        if (dialogId == DIALOG_TRACK_INFO) {
            // The views are filled only while showingTrackInfo is set and the dialog view exists.
            if (showingTrackInfo && (trackInfoView != null)) {

                TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);

                if (textView != null) {
                    // An empty title shows the track_has_no_title text instead of a blank line.
                    if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                        textView.setText(trackInfoTitle);
                    }
                    else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                // Artist, album, year, stream status and description all repeat one pattern:
                // visible with text when non-empty, otherwise all three views gone.
                View headingView = trackInfoView.findViewById(R.id.artist_heading);
                View dashView = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView)trackInfoView.findViewById(R.id.artist_text);

                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.album_heading);
                dashView = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView)trackInfoView.findViewById(R.id.album_text);

                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.year_heading);
                dashView = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView)trackInfoView.findViewById(R.id.year_text);

                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                dashView = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);

                if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }

                headingView = trackInfoView.findViewById(R.id.description_heading);
                dashView = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView)trackInfoView.findViewById(R.id.description_text);

                if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.VISIBLE);
                    }

                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        // Scrolling is posted so it runs after the new text has been laid out.
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Radio106947ScrollRunnable(this, scrollView));
                        }
                    }
                }
                else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }

                    if (dashView != null) {
                        dashView.setVisibility(View.GONE);
                    }

                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (dialogId == DIALOG_GETTING_TRACK_INFO) {

            // A missing item ends in an error toast posted to the main handler.
            AudioItem item = trackInfoItem;
            if (item != null) {

                // Live streams fetch stream metadata from the URI while isNewHtml reports a new
                // value. Otherwise empty metadata is posted straight away.
                if (item.getTrackType().isLiveStream()) {
                    boolean gotNewInfo = isNewHtml(item.getUri());

                    if (gotNewInfo) {
                        trackInfoItem = item;
                        Radio106947ItemCallback callback = new Radio106947ItemCallback(this, item);
                        MetadataFetchTask fetchTask = new MetadataFetchTask(callback);
                        trackInfoTask = fetchTask;
                        fetchTask.execute(new String[] { item.getUri() });
                    }
                    else {
                        // Empty metadata makes setTrackInfo fall back to the item's own title with
                        // no stream section.
                        postTrackInfo(item, TrackMetadata.empty());
                    }
                }
                else {
                    trackInfoItem = item;
                    Radio106947InfoListener callback = new Radio106947InfoListener(this, item);
                    // Assets are read through a file descriptor, and other items go to
                    // MetadataTask by URI. Both report through the same listener.
                    if (item.isAsset()) {
                        MetadataExtractTask extractTask = new MetadataExtractTask(callback);
                        trackInfoTask = extractTask;

                        try {
                            String path;
                            String name = item.getUri();
                            String audioFolder = playlist != null ? playlist.getFolder() : null;
                            // For example, folder "audio" and name "a.mp3" give "audio/a.mp3". A
                            // null or empty folder leaves the bare name.
                            if ((audioFolder != null) && !"".equals(audioFolder)) {
                                path = audioFolder + '/' + name;
                            }
                            else {
                                path = name;
                            }

                            extractTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(path) });
                        }
                        catch (IOException e) {
                            e.printStackTrace();

                            // When the asset cannot be opened, the pending task and item are
                            // cleared before the fallback runnable is posted.
                            trackInfoTask = null;
                            trackInfoItem = null;

                            if (mainHandler != null) {

                                mainHandler.post(new Radio106947PlayTask(this, item));
                            }
                        }
                    }
                    else {
                        // Non-asset items are read from their URI by MetadataTask.
                        MetadataTask metadataTask = new MetadataTask(callback);
                        trackInfoTask = metadataTask;
                        metadataTask.execute(new String[] { item.getUri() });
                    }
                }
            }
            else {
                // The dialog opened without an item, so only an error toast is posted.
                if (mainHandler != null) {
                    mainHandler.post(new Radio106947ErrorToast(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Brings an expandable list back in line with the manager's last status. EXPANDED runs the
     * expansion again, and SAVED reloads the saved copy with a one-day age limit.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistIsExpandable) {
            LifecycleHelper.onActivityRestarted();
            // readStatus takes the manager's stored status for this screen. Any other status
            // leaves the list as it is.
            PlaylistStatus type = Radio106947_PlaylistManager.readStatus(this);

            if (type == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (type == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    /**
     * The list state is kept here and applied in onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * The list state is applied once, after the list exists again, and then dropped so a later
     * resume does not scroll back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (listState != null) {
            ListView list = getListView();
            list.onRestoreInstanceState(listState);
            listState = null;
        }

        LifecycleHelper.onActivityResumed(this);
    }

    /**
     * Marks that the screen is being recreated for a configuration change. onPause resets the
     * flag.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves what onCreate and onRestoreInstanceState read back: list scroll, any pending detail
     * item, dialog text and scroll, menu flags and the title.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ListView listView = getListView();

        // The same state is also kept in the field.
        listState = listView.onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // The pending item is stored only when a fetch is running, and its presence forces a fresh
        // load on recreation.
        if (trackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", trackInfoItem);
        }

        outState.putString("LastBad7Html", lastBad7Html);

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The dialog's scroll offset is read only while it is showing.
        if (showingTrackInfo && (trackInfoView != null)) {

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
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds to the audio service once per start, registers the three receivers and refreshes the
     * display. onStop undoes each step.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LifecycleHelper.onActivityStarted(this);

        ActionBar actionBar = getSupportActionBar();

        ActivityHelper.applyActionBarTheme(actionBar, themeIndex);

        // The delivery mode is read again on each start.
        streamMode = PodcastPreferences.getDeliveryMode(this);

        // A pending bind blocks a second one until the connection reports back, and onStop clears
        // both flags.
        if (!serviceConnected && !serviceBindPending) {
            serviceBindPending = true;
            Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created only when none is registered, so repeated starts do not
        // register twice.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Radio106947$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new Radio106947$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106947.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Radio106947$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // Before the service is connected, audioService is null and this does nothing, so the
        // display waits for the first broadcast.
        updateNowPlaying();
    }

    /**
     * Saves an expandable playlist, cancels the info load, unbinds the service, unregisters all
     * three receivers and drops cached views. Cached views are looked up again later, and the
     * title is re-read from the service on the next updateNowPlaying.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // The save is skipped while the manager is already saving or expanding, since an expansion
        // also saves.
        if (playlistIsExpandable && !Radio106947_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (infoLoadTask != null) {
            infoLoadTask.cancel(true);
            infoLoadTask = null;
        }

        // Unbinds after a completed or pending connection, and resets both bind flags.
        if (serviceConnected || serviceBindPending) {
            unbindService(audioConnection);
            serviceConnected = false;
            serviceBindPending = false;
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

        // Clearing the title view makes updateNowPlaying take the title from the service again
        // after a restart. Clearing the seek bar makes the Stopped case look it up again.
        trackTitleView = null;
        seekBar = null;

        // Any spinner ends here, and a pending request is dropped with it.
        hideRefreshProgress();

        LifecycleHelper.onActivityStopped(this);
    }

    @Override
    protected void onUserLeaveHint() {

        AudioService service = audioService;
    }
}
