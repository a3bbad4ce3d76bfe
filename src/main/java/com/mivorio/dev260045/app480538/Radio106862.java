/*
 * Runs a radio playlist screen: a list of tracks with play, pause and stop controls that drive a
 * bound AudioService through intents, and a dialog that shows per-track metadata. The playlist is
 * built directly from resource arrays, or, when expandable, loaded or expanded by the
 * Radio106862_PlaylistManager service, whose broadcasts hand the result to
 * PlaylistManagerReceiver, which installs it through applyPlaylist and bindListAdapter. Playback
 * changes come back as AudioServiceReceiver broadcasts that update the title, time, seek bar and
 * buttons. The nested receivers and the helper tasks share state through the package-private
 * fields. onStart binds the service and registers receivers, and onStop releases them.
 */
package com.mivorio.dev260045.app480538;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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

public class Radio106862 extends SherlockListActivity implements View.OnClickListener {
    /**
     * -1 means not yet resolved; onCreate fills it from ActivityHelper.getActivityIndex, and it
     * picks the action bar theme and the fallback title used in share text.
     */
    int theme = -1;
    private ImageView backgroundImage;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * Null until a playlist is built from resources or a load or expand broadcast arrives;
     * PlaylistManagerReceiver swaps in a new instance, so code must not hold an old reference
     * across broadcasts.
     */
    Playlist playlist;
    SeekBar seekBar;
    TextView timeCurrentView;
    /**
     * Pixel scroll offset of the track info dialog; saved only while that dialog is showing and
     * restored in onCreate.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo strings are the text of dialog 2; setTrackInfo fills them, instance state
     * carries them across recreation, and a null or empty one hides its whole section.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    AudioService audioService;
    boolean cacheBound;
    AudioCacheService audioCacheService;
    /**
     * Overwritten from PodcastPreferences on each onStart, so the initial STREAM value only holds
     * before the first start.
     */
    private DeliveryMode playerType = DeliveryMode.STREAM;
    private AudioServiceReceiver audioServiceReceiver;
    private PlaylistManagerReceiver playlistReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    /**
     * One toast is created lazily and reused, so each new message replaces the text of the same
     * toast.
     */
    private Toast toast = null;
    /**
     * Together with bindRequested this keeps onStart and playTrackAt from binding twice; onStop
     * unbinds when either flag is set and clears both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * Each of these flags gates a context menu entry twice: when onCreateContextMenu builds the
     * menu and when onContextItemSelected handles the choice.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    /**
     * Controls whether the options menu keeps the share item and feeds its ShareActionProvider.
     */
    private boolean shareEnabled = false;
    /**
     * Saved across recreation; while true, onCreate loads the playlist with a maximum age of 0
     * instead of one day.
     */
    boolean showingTrackInfo;
    private boolean playlistExpandable;
    /**
     * Records a spinner request made before the refresh menu item existed; onCreateOptionsMenu
     * replays it once the item is found.
     */
    private boolean progressWhenReady;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is set only on the
     * expandable-playlist path.
     */
    private boolean needRefreshAction;
    private boolean retainingInstance;
    /**
     * When set, the next bindListAdapter with a bound service may restart playback from track 0;
     * onCreate clears it.
     */
    boolean pendingSync;
    private MenuItem refreshMenuItem;
    private static boolean sDefaultEnabled = true;
    private static ActionBarStyler styler = new ActionBarStyler();
    boolean showRefresh = false;
    /**
     * Added to list positions to get playlist indices, in list clicks, in context menu building
     * and in context menu handling.
     */
    private int listOffset;
    CacheStore pendingAction;

    /**
     * Created with the activity, so results from background metadata tasks are posted back through
     * it to the activity's thread.
     */
    private final Handler handler = new Handler();

    /**
     * Recorded once in onCreate from the default display's rotation.
     */
    private int displayRotation = -1;
    private ServiceConnection audioConnection = new RadioPlayerConnectionTwo(this);
    private ServiceConnection cacheConnection = new RadioCacheConnectionTwo(this);
    /**
     * The repeating task that state broadcasts start on Paused and stop on Playing, Preparing and
     * Stopped.
     */
    RepeatingTask frosting = new RepeatingTask(new RadioBlinkTaskTwo(this));
    Runnable timeUpdater = new RadioProgressTaskTwo(this);
    /**
     * Holds the list view state between onRestoreInstanceState and onResume, which applies it once
     * and then clears it.
     */
    private Parcelable listState;
    /**
     * The running metadata job; onDestroy cancels it, and postTrackInfo and the asset error path
     * clear it.
     */
    Cancelable metadataTask;
    /**
     * Compared with a track URI by hasChangedTrack to choose between a new stream fetch and empty
     * metadata; volatile so a write made on another thread is seen here.
     */
    volatile String lastMetadataHtml;
    /**
     * Non-null while a track info fetch is pending; it is saved in instance state so a recreated
     * activity restarts the fetch.
     */
    AudioItem gettingTrackInfo;
    private Radio106862CacheSyncTask infoTask;
    /**
     * Last text passed to setTrackTitle, kept even when the view is missing so it can be saved and
     * restored.
     */
    String statusText;
    private View trackInfoView;
    /**
     * Builds the "listening to" line as title, then an optional "(artist, album, year)" group
     * holding only the present parts, then the URI when the item allows it. Example: title "Song",
     * artist "A", no album, year "1999" gives "Song (A, 1999)". An empty title falls back to the
     * bare URI and skips the group and the URI suffix, and a null item puts an empty title into
     * the format string.
     */
    private String getListeningToText(AudioItem current) {
        String title = "";
        if (current != null) {
            title = current.getTitle();
            if (title == null || title.length() <= 0) {
                String uri = current.getUri();
                if (uri != null && uri.length() > 0) {
                    title = current.getUri();
                } else {
                    title = "";
                }
            } else {
                String artist = current.getArtist();
                String album = current.getAlbum();
                String year = current.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    title = title + " (";
                    if (hasArtist) {
                        title = title + artist;
                        if (hasAlbum)
                        {
                            title = title + ", " + album;
                        }
                        if (hasYear)
                        {
                            title = title + ", " + year;
                        }
                    } else if (hasAlbum) {
                        title = title + album;
                        if (hasYear) {
                            title = title + ", " + year;
                        }
                    } else if (hasYear) {
                        title = title + year;
                    }

                    title = title + ")";
                }
                // The URI goes after the title and group, separated by one space only when
                // something precedes it.
                if (current.shareIncludesUri()) {
                    if (title.length() > 0) {
                        title = title + " ";
                    }

                    title = title + current.getUri();
                }
            }
        }

        return this.getString(R.string.listening_to, new Object[]{title});
    }

    /**
     * Checks in order: external storage mounted, playlist present, a valid index holding an item,
     * not a live stream, and telephony for ringtone type 1. Only when all pass does it start
     * SetRingtoneService with the item, the playlist folder and the type; each failure shows its
     * own long toast. The type must be 1, 2 or 4, because getTypeLabel throws for any other value.
     */
    private void startSetRingtone(int position, int ringtoneType) {
        String state = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if("mounted".equals(state)) {
            if(this.playlist != null) {
                AudioItem item = null;
                if(this.playlist.isValidIndex(position)) {
                    item = this.playlist.getItem(position);
                }

                if(item != null) {
                    if(item.getTrackType().isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, new Object[]{this.getTypeLabel(ringtoneType)}), Toast.LENGTH_LONG).show();
                    }
                    else if(!this.hasTelephony() && ringtoneType == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                        intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[]{this.getTypeLabel(ringtoneType)}), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks the manager service to load the saved JSON playlist, no older than millisecs. onCreate
     * and onRestart pass 86400000, which is 24 hours, and onCreate passes 0 while track info is
     * showing or being fetched. The outcome arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and
     * the latter falls back to expandPlaylist.
     */
    private void loadPlaylist(long millisecs) {
        Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.LOAD", null, this, Radio106862_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106862_playlist.json");
        intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", millisecs);
        this.startService(intent);
    }

    /**
     * Creates the adapter on first use and otherwise hands it the current playlist, then restores
     * the scroll position that savePlaybackState stored under listIndex and listTop. A null list
     * view makes the whole call a no-op.
     */
    private void bindListAdapter(ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio106862));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            int index = 0;
            int top = 0;
            if (prefs != null) {
                index = prefs.getInt("listIndex", 0);
                top = prefs.getInt("listTop", 0);
                ListView lv = this.getListView();
                // The first visible row is restored with its pixel offset, so a row half scrolled
                // off the top comes back the same way.
                lv.setSelectionFromTop(index, top);
            }

            if (this.pendingSync && this.playlist != null && this.audioService != null) {
                Playlist service = this.audioService.getPlaylist();
                boolean matched = this.playlist.isSamePlaylist(service);
                // Playback restarts from track 0 when the service is stopped, or when it
                // is paused on some other playlist. A paused track on this playlist is left alone.
                if (this.audioService.isStopped()) {
                    this.playTrackAt(0);
                } else if (this.audioService.isPaused() && !matched) {
                    this.playTrackAt(0);
                }

                // Cleared whichever branch ran, so the restart check happens at most once per
                // request.
                this.pendingSync = false;
            }
        }

    }

    /**
     * The in-flight markers are cleared before posting, so gettingTrackInfo is null by the time
     * RadioPlayTaskTwo runs on the handler.
     */
    void postTrackInfo(AudioItem item, TrackMetadata info) {
        this.metadataTask = null;
        this.gettingTrackInfo = null;
        if (this.handler != null) {
            this.handler.post(new RadioPlayTaskTwo(this, item, info));
        }
    }

    /**
     * Sets the mode on the activity's playlist and on the service's playlist, which may be the
     * same object, then persists it as PLAYLIST_MODE in the shared "AudioActivity" preferences. A
     * toast appears only for a non-empty message, so the options menu (null message) changes the
     * mode silently while the shuffle box announces it.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(mode);
        }

        Playlist audioPlaylist = null;
        if (this.audioService != null) {
            audioPlaylist = this.audioService.getPlaylist();
        }

        if (audioPlaylist != null) {
            audioPlaylist.setPlaylistMode(mode);
        }

        SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so a read made straight after this sees the new
                // value.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            this.showToast(message);
        }

    }

    /**
     * Same pattern as setPlaylistMode for the repeat mode. The persisted REPEAT_MODE value is what
     * the repeat box in onClick reads to choose the next mode, so it is the source of the cycle,
     * not the playlist's field.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(mode);
        }

        if (this.playlist != null) {
            this.playlist.setRepeatMode(mode);
        }

        SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            this.showToast(message);
        }

    }

    /**
     * Keeps exactly one of play and pause visible when both exist. Pause shows only when playing
     * is true and the service is on this playlist, so a service playing another playlist leaves
     * the play button shown here. The buttons are looked up lazily and cached.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean show = playing && this.isPlayingThisPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }

        if (this.playButton != null) {
            if (show) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            if (show) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }

    }

    // True when the given URI is cached by the audio cache service.
    boolean isCached(String uri) {
        // Looks at the file the cache service maps the URI to; a missing service or an empty URI
        // gives false without touching the disk.
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getPathFor(uri)).exists();
    }

    /**
     * Returns true for a non-null URI that differs from lastMetadataHtml and false for a null URI.
     * Example: lastMetadataHtml null and URI "x" gives true, which makes onPrepareDialog start a
     * network fetch instead of posting empty metadata.
     */
    boolean hasChangedTrack(String uri) {
        boolean isChanged = false;
        if (uri != null && !uri.equals(this.lastMetadataHtml)) {
            isChanged = true;
        }

        return isChanged;
    }

    /**
     * Makes pos current, pushes this playlist to the service with auto-resume off, and starts
     * playback with TRACK_INDEX pos. The item is read through the list adapter, so the adapter
     * must already be installed. Without a bound service nothing is sent.
     */
    void playTrackAt(int pos) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(pos);
        }

        AudioItem item = (AudioItem)this.getListAdapter().getItem(pos);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.notifyPlaylistChanged();
            this.audioService.setAutoResume(false);
            Intent i = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            i.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", pos);
            this.startService(i);
            // Clearing the cached view makes refreshPlaybackUi set the title again, since it only
            // writes the title when this view is null.
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.bindRequested = true;
                // Binds with the same play intent; the UI refresh then waits for the connection
                // instead of running here.
                this.bindService(i, this.audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                this.refreshPlaybackUi();
            }

        }
    }

    /**
     * item must be non-null. The info is compared by identity with the TrackMetadata.empty()
     * sentinel.
     */
    void setTrackInfo(AudioItem item, TrackMetadata info) {
        if (info != null && info != TrackMetadata.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            // A non-empty stream song title is put under the item title after two line separators,
            // e.g. "Radio X", blank line, "Tune".
            if (info.getSongTitle().length() > 0) {
                this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }
            // Builds the status block as online or offline (any non-zero status counts as online),
            // followed by current and unique listeners, peak, maximum and bitrate, one per line.
            this.trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(info.getPeakListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(info.getMaxListeners())))
                    .append(lineSeparator)
                    .append(this.getString(R.string.metadata_bitrate,
                            Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared here, so dialog 2 hides those sections for
        // every track shown through this method.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = item.getDescription();
    }

    /**
     * Reconciles a newly loaded playlist with the service before handing it over. When the service
     * holds a different object that is not the same playlist, it returns without touching the
     * service. When it is the same playlist, the current index is carried over: the service's
     * index if it still points at the service's current item, otherwise a search of the new
     * playlist by item and then by URI. Example: the active index 3 no longer matches, and the
     * current item is found at 5, so index 5 becomes current.
     */
    void applyPlaylist(Playlist playlist) {
        if (this.audioService != null) {
            if (playlist != null) {
                Playlist active = this.audioService.getPlaylist();
                if (active != null) {
                    Playlist.checkState();
                    if (!active.equals(this.playlist)) {
                        if (!active.isSamePlaylist(playlist)) {
                            return;
                        }

                        int newIndex = active.getCurrentIndex();
                        if (newIndex == -1 || !AudioItem.isSame(active.getItem(newIndex), this.audioService.getCurrentItem())) {
                            AudioItem current = this.audioService.getCurrentItem();
                            newIndex = -1;
                            if (current != null) {
                                newIndex = playlist.indexOf(current);
                                if (newIndex == -1) {
                                    newIndex = playlist.indexOfUri(current.getUri());
                                }
                            }
                        }

                        // An index of -1 from both searches fails this check, so the playlist
                        // keeps its own current index.
                        if (playlist.isValidIndex(newIndex)) {
                            playlist.setCurrentIndex(newIndex);
                        }
                    }

                    // Copies the service's playback state even when the active playlist is this
                    // very object.
                    playlist.setPlaybackState(this.audioService.getPlaybackState());
                }

                // Without an active service playlist no reconciliation runs and the new playlist
                // is handed over as is.
                this.audioService.setPlaylist(playlist);
                this.audioService.notifyPlaylistChanged();
            }

        }
    }

    /**
     * Null or empty text shows nothing; otherwise the shared toast gets the new text and is shown
     * again.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (this.toast != null) {
                this.toast.setText(text);
                this.toast.show();
            }
        }

    }

    /**
     * Maps 1 to ringtone, 2 to notification sound and 4 to alarm sound; 3 and any unlisted value
     * throw IllegalArgumentException. The context menu's alarm group 3 therefore passes type 4.
     */
    private String getTypeLabel(int type) {
        switch(type) {
            case 1:
                return this.getString(R.string.ringtone);
            case 2:
                return this.getString(R.string.notification_sound);
            case 3:
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
            case 4:
                return this.getString(R.string.alarm_sound);
        }
    }

    /**
     * The time view is looked up once and cached; if the layout lacks it, the text is dropped.
     */
    void setTimeText(String timeText) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
        }

        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(timeText);
        }
    }

    /**
     * statusText is stored before the view lookup so the text survives instance state even when
     * the view is not there.
     */
    final void setTrackTitle(String musicTitle) {
        this.statusText = musicTitle;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }

        if (this.trackTitleView != null) {
            this.trackTitleView.setText(musicTitle);
        }

    }

    /**
     * Registers a playlist shell with the same id, expand mode, current playlist mode and repeat
     * OFF as the manager's current playlist, then asks the manager to expand it from the four
     * resource arrays and save afterwards. The spinner stays until PLAYLIST_EXPANDED or an
     * ERROR_EXPANDING status hides it. If build returns null, a toast appears and the existing
     * playlist is rebound.
     */
    final void expandPlaylist() {
        Intent expand = new Intent("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Radio106862_PlaylistManager.class);
        Playlist playlist = (new PlaylistBuilder(this)).setId("Radio106862/radio_playlist_480538_260045_106862").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
        if (playlist != null) {
            // Set before startService because the manager reads the playlist from this static
            // slot, not from the intent.
            Radio106862_PlaylistManager.setCurrentPlaylist(playlist);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106862_track_files);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106862_track_titles);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106862_track_descriptions);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106862_track_types);
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106862_playlist.json");
            expand.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(expand);
            this.showProgressAction();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.bindListAdapter(this.getListView());
        }

    }

    /**
     * Prefers the activity's playlist, then the bound service, and defaults to SEQUENTIAL when
     * neither exists.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }

        return mode;
    }

    /**
     * Stores the first visible row and its top pixel offset for bindListAdapter, plus the playback
     * state name and current index when a playlist exists. These go into the activity's own
     * preferences, separate from the shared "AudioActivity" file that holds the modes.
     */
    private void savePlaybackState() {
        int index = this.getListView().getFirstVisiblePosition();
        View firstView = this.getListView().getChildAt(0);
        // With no rows laid out the offset is taken as 0.
        int top = firstView == null ? 0 : firstView.getTop();
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (this.playlist != null) {
                    editor.putString("playerState", this.playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }

    }

    /**
     * Answers whether the service holds the same playlist per isSamePlaylist, whatever the
     * playback state; false without a service or playlist.
     */
    final boolean isPlayingThisPlaylist() {
        boolean isThisPlaylist = false;
        if (this.audioService != null && this.playlist != null) {
            Playlist audioPlaylist = this.audioService.getPlaylist();
            isThisPlaylist = this.playlist.isSamePlaylist(audioPlaylist);
        }

        return isThisPlaylist;
    }

    /**
     * Phone type 0 is TelephonyManager.PHONE_TYPE_NONE, which counts as no telephony; a missing
     * manager counts as having telephony.
     */
    private boolean hasTelephony() {
        boolean hasTelephony = true;
        TelephonyManager tm = (TelephonyManager)this.getSystemService("phone");
        if (tm != null && tm.getPhoneType() == 0) {
            hasTelephony = false;
        }

        return hasTelephony;
    }

    /**
     * Picks the share text in order: the service's now-playing text (skipped when it equals
     * no_track) plus the item URI when allowed, or the playlist's current item via
     * getListeningToText when the service has no current track, and finally the activity title.
     * Example: a service whose text is no_track and whose item does not share its URI falls
     * through to the activity title.
     */
    private Intent createShareIntent() {
        String listeningTo = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            String trackName = this.audioService.getNowPlayingText();
            if (trackName != null && trackName.length() > 0 && !trackName.equals(this.getString(R.string.no_track))) {
                listeningTo = this.getString(R.string.listening_to, new Object[]{trackName});
            }

            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.shareIncludesUri()) {
                if (listeningTo.length() > 0) {
                    listeningTo = listeningTo + " ";
                }

                listeningTo = listeningTo + item.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            listeningTo = this.getListeningToText(this.playlist.getCurrentItem());
        }

        if (listeningTo.length() == 0) {
            listeningTo = this.getString(R.string.listening_to, new Object[]{ActivityHelper.getActivityTitle(this, this.theme)});
        }

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", listeningTo);
        return intent;
    }

    /**
     * If the refresh item is not created yet, the request is remembered in progressWhenReady and
     * replayed by onCreateOptionsMenu.
     */
    private void showProgressAction() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressWhenReady = false;
        } else {
            this.progressWhenReady = true;
        }

    }

    final void hideProgressAction() {
        if (this.refreshMenuItem != null) {
            // Removing the action view brings back the plain refresh icon; the deferred request is
            // dropped as well.
            this.refreshMenuItem.setActionView((View)null);
        }

        this.progressWhenReady = false;
    }

    /**
     * Does nothing unless the service is on this playlist. It sets the title only when the title
     * view is not cached, shows the position or "0:00" when it is -1, and posts timeUpdater one
     * second later while playing. The button state always follows isPlaying.
     */
    final void refreshPlaybackUi() {
        if (this.audioService != null && this.isPlayingThisPlaylist()) {
            if (this.audioService.hasCurrentTrack()) {
                if (this.trackTitleView == null) {
                    this.setTrackTitle(this.audioService.getNowPlayingText());
                }

                int position = this.audioService.getPosition();
                if (position != -1) {
                    String time = TimeFormatter.formatTime(position);
                    this.setTimeText(time);
                } else {
                    this.setTimeText("0:00");
                }

                if (this.audioService.isPlaying() && this.timeCurrentView != null) {
                    this.timeCurrentView.postDelayed(this.timeUpdater, 1000L);
                }
            } else {
                this.setTimeText("0:00");
            }

            this.updatePlayPauseButtons(this.audioService.isPlaying());
        }

    }

    /**
     * Registers this playlist as the manager's current one before starting the save, since the
     * manager reads it from there; the PLAYLIST_SAVED broadcast causes no action here.
     */
    final void savePlaylist() {
        Intent save = new Intent("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.action.SAVE", null, this, Radio106862_PlaylistManager.class);
        save.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106862_playlist.json");
        Radio106862_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(save);
    }

    /**
     * Constant switches read by the service connections and the time updater: the seek bar is
     * shown, and the service does not resume by itself.
     */
    static boolean getLogTag() {
        return true;
    }

    static boolean getOwnerTag() {
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The lifecycle helper is told before the default back handling finishes the activity.
     */
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Routes control taps to the service as start intents. Play pushes this playlist and sends the
     * current index, or 0 without a playlist, with PLAYER_TYPE 3. Pause and stop only send
     * intents. All three do nothing while the service is unbound.
     */
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            Intent i;
            if (viewId == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.notifyPlaylistChanged();
                    i = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    i.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    i.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
                    this.startService(i);
                }
            } else if (viewId == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (viewId == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (viewId == R.id.prev) {
                // When the service plays this playlist it moves the track itself; otherwise only
                // the local current index moves and the adapter refreshes so the highlighted row
                // follows.
                if (this.isPlayingThisPlaylist()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.next) {
                if (this.isPlayingThisPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.next(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (viewId == R.id.indicator_shuffle_box) {
                PlaylistMode newMode = null;
                // Toggles between SEQUENTIAL and SHUFFLE; any mode other than SEQUENTIAL switches
                // to SEQUENTIAL.
                if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    newMode = PlaylistMode.SHUFFLE;
                    this.setPlaylistMode(newMode, this.getString(R.string.audio_shuffle_is_on));
                } else {
                    newMode = PlaylistMode.SEQUENTIAL;
                    this.setPlaylistMode(newMode, this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewId == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS, OFF from the stored value, defaulting to OFF;
                // a stored name that is not a RepeatMode constant makes valueOf throw.
                RepeatMode newMode = RepeatMode.valueOf(this.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
                switch(newMode) {
                    case OFF:
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                }
            }

        }
    }

    /**
     * The menu item id is the list position set in onCreateContextMenu, and listOffset turns it
     * back into a playlist index. The group id picks the action: 1 to 3 set sounds, 4 shares, 6
     * opens track info, 11 to 13 handle downloads, 14 and 15 play, 16 and 17 pause and stop, 18
     * resets progress, 19 deletes the cached file. Groups 7 to 10 and unknown groups go to the
     * superclass.
     */
    public boolean onContextItemSelected(android.view.MenuItem aItem) {
        boolean result = true;
        if (aItem.getItemId() != -1) {
            int which = aItem.getItemId();
            int targetIndex = this.listOffset + which;
            Intent shareIntent = null;
            Intent service;
            AudioItem targetItem;
            switch(aItem.getGroupId()) {
                case 1:
                    if (this.ringtoneAllowed) {
                        this.startSetRingtone(targetIndex, 1);
                    }
                    break;
                case 2:
                    if (this.notificationAllowed) {
                        this.startSetRingtone(targetIndex, 2);
                    }
                    break;
                case 3:
                    if (this.alarmAllowed) {
                        // The alarm group maps to type 4, matching getTypeLabel.
                        this.startSetRingtone(targetIndex, 4);
                    }
                    break;
                case 4:
                    if (this.shareAllowed) {
                        if (this.playlist != null) {
                            AudioItem target = this.playlist.getItem(targetIndex);
                            if (target != null) {
                                String listeningTo = this.getListeningToText(target);
                                if (listeningTo.length() == 0) {
                                    listeningTo = this.getString(R.string.listening_to, new Object[]{ActivityHelper.getActivityTitle(this, this.theme)});
                                }

                                shareIntent = new Intent("android.intent.action.SEND");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra("android.intent.extra.TEXT", listeningTo);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(aItem);
                    break;
                case 6:
                    if (this.playlist != null) {
                        targetItem = this.playlist.getItem(targetIndex);
                        if (targetItem != null) {
                            targetItem.getTrackType().isLiveStream();
                            // The item is stored before the progress dialog opens, because
                            // onPrepareDialog for dialog 3 reads gettingTrackInfo to start the
                            // fetch.
                            this.gettingTrackInfo = targetItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    result = super.onContextItemSelected(aItem);
                    break;
                case 11:
                    if (this.playlist != null) {
                        targetItem = this.playlist.getItem(targetIndex);
                        // Downloads only downloadable items that are not live streams; with a
                        // bound cache service it calls it directly, otherwise it starts the
                        // service with a DOWNLOAD intent carrying the URI and AUTOPLAY true.
                        if (targetItem != null && targetItem.isDownloadable() && !targetItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(targetItem.getUri(), false, true);
                            } else {
                                service = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                service.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", targetItem.getUri());
                                service.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                                this.startService(service);
                            }
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        targetItem = this.playlist.getItem(targetIndex);
                        // Same as group 11 but with autoplay off.
                        if (targetItem != null && targetItem.isDownloadable() && !targetItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(targetItem.getUri(), false, false);
                            } else {
                                service = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                service.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", targetItem.getUri());
                                service.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                                this.startService(service);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service; without it the choice does
                    // nothing.
                    if (this.playlist != null && this.audioCacheService != null) {
                        targetItem = this.playlist.getItem(targetIndex);
                        if (targetItem != null) {
                            this.audioCacheService.cancelDownload(targetItem.getUri());
                        }
                    }
                    break;
                case 14:
                    this.playTrackAt(targetIndex);
                    break;
                case 15:
                    this.playTrackAt(targetIndex);
                    break;
                case 16:
                    // Pause and stop apply only when the target row is the current track of the
                    // playlist the service is playing.
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(targetIndex)) {
                        this.audioService.notifyPlaylistChanged();
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(targetIndex)) {
                        this.audioService.notifyPlaylistChanged();
                        this.audioService.setAutoResume(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        // For the current track of the service's playlist, the service position is
                        // reset as well as the cached progress; for other rows only the cached
                        // progress is set to 0, and only when the cache service is bound.
                        boolean resetCurrentTrack = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                        boolean needsNotify = false;
                        if (resetCurrentTrack && this.playlist.isCurrentIndex(targetIndex)) {
                            this.audioService.notifyPlaylistChanged();
                            this.audioService.setAutoResume(false);
                            this.audioService.resetPosition();
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getItemUri(targetIndex), 0);
                            }

                            needsNotify = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getItemUri(targetIndex), 0);
                            needsNotify = true;
                        }

                        if (needsNotify) {
                            BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (this.playlist != null) {
                        targetItem = this.playlist.getItem(targetIndex);
                        if (targetItem != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCachedFile(targetItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", targetItem.getUri());
                                this.startService(intent);
                            }
                        }
                    }
            }

        } else {
            result = super.onContextItemSelected(aItem);
            return result;
        }
        return result;
    }

    /**
     * Inflates the radio controls into the stub, wires the buttons, styles the action bar, then
     * chooses the playlist source. Saved state restores the dialog text, status and flags before
     * that choice, because showingTrackInfo and gettingTrackInfo shape the load age.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub)this.findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
            stub.setInflatedId(-1);
            View controls = stub.inflate();
            if (controls == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView)controls.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    try {
                        int color = ColorParser.parseColor("#bebebe");
                        trackTitle.setTextColor(color);
                    } catch (IllegalArgumentException e) {}
                }
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }

        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }

        if (this.stopButton == null) {
            this.stopButton = (ImageButton) this.findViewById(R.id.stop);
        }

        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }

        if (this.theme == -1) {
            this.theme = ActivityHelper.getActivityIndex(this);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.applyActionBarStyle(actionBar, false, styler.getStyle(this, "classic"));
            ActivityHelper.applyActionBarTheme(this, actionBar, this.theme);
        }

        ListView lv = this.getListView();
        this.registerForContextMenu(lv);
        View frosting = this.findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }

        boolean fetchTrackInfo = false;
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastMetadataHtml = savedInstanceState.getString("LastBad7Html");
            String s = "got mLastBad7Html: " + this.lastMetadataHtml;
            this.gettingTrackInfo = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
            // A pending fetch, or a track info dialog that was open, both count as needing fresh
            // info, which makes the load below use maximum age 0.
            if (this.gettingTrackInfo != null) {
                fetchTrackInfo = true;
            } else {
                fetchTrackInfo = this.showingTrackInfo;
            }

            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }

            this.progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        this.pendingSync = false;
        // A load already in progress, as after a configuration change, is not restarted; the
        // broadcast will still arrive.
        if (!Radio106862_PlaylistManager.isLoading(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio106862_track_types, R.array.Radio106862_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // 86400000 ms is 24 hours; 0 is passed when track info is showing or being
                // fetched.
                this.loadPlaylist(!this.showingTrackInfo && !fetchTrackInfo ? 86400000L : 0L);
            } else {
                // A non-expandable playlist is built at once from the four resource arrays and
                // bound without the manager.
                this.playlist = (new PlaylistBuilder(this)).setId("Radio106862/radio_playlist_480538_260045_106862").addTracks(this, R.array.Radio106862_track_files, R.array.Radio106862_track_titles, R.array.Radio106862_track_descriptions, R.array.Radio106862_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
                this.bindListAdapter(lv);
            }
        } else {
            // Only a fresh start recomputes the expandable flag; after recreation the saved values
            // are kept.
            if (savedInstanceState == null) {
                this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio106862_track_types, R.array.Radio106862_track_files);
                this.needRefreshAction = this.playlistExpandable;
            }

            if (Radio106862_PlaylistManager.isExpanding(this)) {
                this.showProgressAction();
            }
        }

        // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust music volume on this screen.
        this.setVolumeControlStream(3);
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.contentLayout);
        LifecycleHelper.onActivityCreated(this, layout);
        ScreenHelper.applyDefaults(this);
        WindowManager wm = (WindowManager)this.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            this.displayRotation = display.getRotation();
        }

    }

    /**
     * Entries are added only for a valid playlist index. Each carries the list position as its
     * item id, and onContextItemSelected adds listOffset back. Track info is offered only when the
     * item exists, and the ringtone entry also needs telephony.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int targetIndex = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(targetIndex)) {
            AudioItem item = this.playlist.getItem(targetIndex);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (this.ringtoneAllowed && this.hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }

            if (this.notificationAllowed) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (this.alarmAllowed) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (this.shareAllowed) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }

    }

    /**
     * Dialog 0 is the about box, 2 the track info view and 3 the indeterminate progress shown
     * while info is fetched; 1 and other ids go to the superclass.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case 0:
                dialog = AboutDialog.createAboutDialog(this);
                break;
            case 1:
            default:
                dialog = super.onCreateDialog(id);
                break;
            case 2:
                LayoutInflater factory = LayoutInflater.from(this);
                // The inflated view is kept because onPrepareDialog and onSaveInstanceState look
                // up its children.
                this.trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new PlaybackClickListener(this)).setOnCancelListener(new PlaybackCancelListener(this)).create();
                break;
            case 3:
                ProgressDialog dlg = new ProgressDialog(this);
                dlg.setMessage(this.getString(R.string.getting_track_info));
                dlg.setIndeterminate(true);
                dlg.setOnCancelListener(new TaskCancelListener(this));
                dialog = dlg;
        }

        return dialog;
    }

    /**
     * Share is kept only when shareEnabled, with the provider given a share intent built now, so
     * its text reflects the track at menu creation. The refresh item is kept only when
     * needRefreshAction, and any deferred spinner is shown once it is found.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (this.shareEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(this.createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressWhenReady) {
                this.showProgressAction();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running metadata task and drops references to the service and the background image
     * drawables after the superclass has run.
     */
    protected void onDestroy() {
        LifecycleHelper.onActivityDestroyed(this);
        super.onDestroy();
        AudioService service = this.audioService;
        if (this.metadataTask != null) {
            this.metadataTask.cancel(true);
            this.metadataTask = null;
        }

        this.gettingTrackInfo = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }

    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative playlist indices are ignored, but the superclass still sees the click.
        if (this.listOffset + position >= 0) {
            this.playTrackAt(this.listOffset + position);
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Shuffle items leave handled false so ActivityHelper and the superclass still see them. The
     * result is true when this method, ActivityHelper or the superclass handled the item. Repeat
     * items count as handled only with a playlist.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch(item.getItemId()) {
            case R.id.share:
                this.startActivity(this.createShareIntent());
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before expanding so the rebound list can return to
                // it.
                this.savePlaybackState();
                this.expandPlaylist();
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                this.setPlaylistMode(PlaylistMode.SHUFFLE, (String)null);
                break;
            case R.id.shuffle_mode_off:
                this.setPlaylistMode(PlaylistMode.SEQUENTIAL, (String)null);
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, (String)null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, (String)null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, (String)null);
                    handled = true;
                }
                break;
            case R.id.stop:
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.goto_current_track:
                if (this.playlist != null) {
                    AudioService active = this.audioService;
                }

                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
        }

        if (!handled && !ActivityHelper.handleOptionsItemSelected(this, item) && !super.onOptionsItemSelected(item)) {
            handled = false;
        } else {
            handled = true;
        }

        return handled;
    }

    /**
     * Saves the list position and playback state each time the activity leaves the foreground, and
     * clears retainingInstance.
     */
    protected void onPause() {
        LifecycleHelper.onActivityPaused(this);
        super.onPause();
        this.savePlaybackState();
        this.retainingInstance = false;
    }

    /**
     * For dialog 2, each section (title, artist, album, year, status, description) is filled from
     * its field, and its heading, rule and text are hidden when the field is null or empty; an
     * empty title shows track_has_no_title. For dialog 3, preparing the dialog starts the metadata
     * fetch, so reopening it fetches again.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(this.getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }

                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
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

                View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }

                    if (albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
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

                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }

                    if (yearText != null) {
                        yearText.setText(this.trackInfoYear);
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

                View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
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

                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        ScrollView sv = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                        if (sv != null) {
                            // Posted to the scroll view so the saved offset is applied after the
                            // current layout pass.
                            sv.post(new ScrollToOffset(this, sv));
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
            AudioItem current = this.gettingTrackInfo;
            if (current != null) {
                // Live streams fetch stream metadata only when the URI differs from
                // lastMetadataHtml; otherwise empty metadata is posted at once, which setTrackInfo
                // shows as the title alone.
                if (current.getTrackType().isLiveStream()) {
                    if (this.hasChangedTrack(current.getUri())) {
                        this.gettingTrackInfo = current;
                        RadioPlaybackCallback callBack = new RadioPlaybackCallback(this, current);
                        MetadataFetchTask fetchTask = new MetadataFetchTask(callBack);
                        this.metadataTask = fetchTask;
                        fetchTask.execute(new String[] {current.getUri()});
                    } else {
                        this.postTrackInfo(current, TrackMetadata.empty());
                    }
                } else {
                    this.gettingTrackInfo = current;
                    RadioItemInfoListener listener = new RadioItemInfoListener(this, current);
                    if (current.isAsset()) {
                        MetadataExtractTask task = new MetadataExtractTask(listener);
                        this.metadataTask = task;
                        AssetFileDescriptor assetFd = null;
                        AssetManager assets = this.getAssets();

                        try {
                            String assetPath = current.getUri();
                            // built in asset
                            String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                assetPath = folder + "/" + assetPath;
                            }

                            assetFd = assets.openFd(assetPath);
                            task.execute(new AssetFileDescriptor[]{assetFd});
                        } catch (IOException e) {
                            // On a failed open the in-flight markers are cleared and
                            // ItemInfoUpdater is posted for the item, so the dialog still gets a
                            // result.
                            e.printStackTrace();
                            this.metadataTask = null;
                            this.gettingTrackInfo = null;
                            if (this.handler != null) {
                                this.handler.post(new ItemInfoUpdater(this, current));
                            }
                        }
                    } else {
                        // Non-asset, non-stream tracks read metadata from their URI.
                        MetadataTask task = new MetadataTask(listener);
                        this.metadataTask = task;
                        task.execute(new String[] {current.getUri()});
                    }
                }
            } else if (this.handler != null) {
                // With no item to fetch, an error toast is posted instead.
                this.handler.post(new TrackInfoErrorToast(this));
            }
        }

    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists are refreshed here: an EXPANDED stored status expands again, and a
     * SAVED one reloads with a one-day age.
     */
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            LifecycleHelper.onActivityRestarted();
            PlaylistStatus status = Radio106862_PlaylistManager.getStoredStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.listState = savedInstanceState.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        // Applied after the restore pass and cleared so later resumes keep the user's scroll.
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }

        LifecycleHelper.onActivityResumed(this);
    }

    public Object onRetainNonConfigurationInstance() {
        // Marks that a configuration change is retaining the instance; onPause resets it.
        this.retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The keys mirror the reads in onCreate and onRestoreInstanceState. The dialog scroll offset
     * is recorded only while track info is showing.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (this.gettingTrackInfo != null) {
            outState.putParcelable("GettingTrackInfo", this.gettingTrackInfo);
        }

        outState.putString("LastBad7Html", this.lastMetadataHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scroller = this.trackInfoView.findViewById(R.id.scrollview);
            if (scroller != null) {
                this.trackInfoScrollY = scroller.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.progressWhenReady);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds the service with the START action and PLAYER_TYPE 3 unless a bind exists or is
     * pending. Each receiver is registered only if its field is null, and onStop clears those
     * fields, so each start registers each receiver once. The UI refresh then runs against
     * whatever service is already bound.
     */
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onActivityStarted(this);
        ActivityHelper.applyActionBarTheme(this.getSupportActionBar(), this.theme);
        this.playerType = PodcastPreferences.getDeliveryMode(this);
        Intent intent;
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
            this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
        }

        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, filter);
            }
        }

        if (this.setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                this.registerReceiver(this.setRingtoneReceiver, filter);
            }
        }

        if (this.playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, filter);
            }
        }

        this.refreshPlaybackUi();
    }

    /**
     * Saves an expandable playlist unless a save is running, cancels the info task, unbinds, and
     * unregisters all three receivers. Cached views are cleared so the next start looks them up
     * again, and the spinner is hidden because the menu may be rebuilt.
     */
    protected void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Radio106862_PlaylistManager.isSaving(this)) {
            this.savePlaylist();
        }

        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }

        if (this.serviceBound || this.bindRequested) {
            this.unbindService(this.audioConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }

        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        if (this.setRingtoneReceiver != null) {
            this.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }

        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }

        this.trackTitleView = null;
        this.seekBar = null;
        this.hideProgressAction();
        LifecycleHelper.onActivityStopped(this);
    }

    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }

    /**
     * Receives both the success and the error broadcast of the ringtone service; neither branch
     * changes the screen.
     */
    private class SetRingtoneReceiver extends BroadcastReceiver {
        final Radio106862 activity;

        public SetRingtoneReceiver(Radio106862 activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET".equals(action)) {
                ;
            } else if("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR".equals(action)) {
                ;
            }

        }
    }

    /**
     * Installs playlists produced by the manager service. Loaded and expanded playlists get repeat
     * OFF and the current playlist mode, are reconciled with the service and bound to the list. A
     * playlist that was not loaded triggers an expansion. Expansion end, or an ERROR_EXPANDING
     * status, hides the spinner.
     */
    private class PlaylistManagerReceiver extends BroadcastReceiver {
        final Radio106862 activity;

        public PlaylistManagerReceiver(Radio106862 activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            RepeatMode repeatMode1;
            boolean synchronizing;
            Playlist active;
            if("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Evaluated before the playlist is replaced, so it compares the service with the
                // old playlist; true when the service has none or holds the same one.
                synchronizing = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
                repeatMode1 = RepeatMode.OFF;

                PlaylistMode playlistMode = this.activity.getPlaylistMode();
                active = Radio106862_PlaylistManager.getCurrentPlaylist();
                if(active != null) {
                    this.activity.playlist = active;
                    this.activity.playlist.setRepeatMode(repeatMode1);
                    this.activity.playlist.setPlaylistMode(playlistMode);
                    this.activity.applyPlaylist(this.activity.playlist);
                    this.activity.bindListAdapter(this.activity.getListView());
                    // A freshly loaded playlist is saved back at once; the expanded branch skips
                    // this because the expand request already asks the manager to save.
                    this.activity.savePlaylist();
                    if(synchronizing) {
                        this.activity.audioService.setPlaylist(this.activity.playlist);
                        this.activity.audioService.notifyPlaylistChanged();
                    }
                    this.activity.refreshPlaybackUi();
                    // A service left paused on this playlist starts the frosting task right after
                    // loading, as a Paused broadcast would.
                    if(this.activity.audioService != null && this.activity.isPlayingThisPlaylist() && this.activity.audioService.getPlaybackState() == PlaybackState.Paused && this.activity.frosting != null) {
                        this.activity.frosting.start();
                    }
                }
            } else if("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                this.activity.expandPlaylist();
            } else if("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                synchronizing = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
                repeatMode1 = RepeatMode.OFF;

                PlaylistMode playlistMode = this.activity.getPlaylistMode();
                active = Radio106862_PlaylistManager.getCurrentPlaylist();
                if(active != null) {
                    this.activity.playlist = active;
                    this.activity.playlist.setRepeatMode(repeatMode1);
                    this.activity.playlist.setPlaylistMode(playlistMode);
                    this.activity.applyPlaylist(this.activity.playlist);
                    this.activity.bindListAdapter(this.activity.getListView());
                    if(synchronizing) {
                        this.activity.audioService.setPlaylist(this.activity.playlist);
                        this.activity.audioService.notifyPlaylistChanged();
                    }
                }

                this.activity.hideProgressAction();
            } else if("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                ;
            } else if("com.mivorio.dev260045.app480538.Radio106862.PlaylistManager.broadcast.ERROR".equals(action)) {
                String e1 = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
                if(e1 != null) {
                    // valueOf throws for a status name that is not a PlaylistStatus constant; only
                    // ERROR_EXPANDING causes an action.
                    PlaylistStatus status = PlaylistStatus.valueOf(e1);
                    switch(status) {
                        case ERROR_EXPANDING:
                            this.activity.hideProgressAction();
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    private class AudioCacheServiceReceiver extends BroadcastReceiver {
        Radio106862 activity;

        private AudioCacheServiceReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            // Cache broadcasts cause no updates in this screen.
        }
    }

    /**
     * Mirrors the service's broadcasts in the controls, but only while the service is on this
     * playlist; all other broadcasts are ignored.
     */
    private class AudioServiceReceiver extends BroadcastReceiver {
        final Radio106862 activity;

        public AudioServiceReceiver(Radio106862 activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(this.activity.isPlayingThisPlaylist()) {
                String errorMessage2;
                if("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
                    String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
                    int playerType = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
                    // Playing and Preparing stop the frosting task and show the time; Paused
                    // starts it. Preparing and Stopped reset the seek bar and time to "0:00".
                    // Stopped also blanks the title unless it shows no_track.
                    switch(PlaybackState.valueOf(state)) {
                        case Playing:
                            this.activity.refreshPlaybackUi();
                            this.activity.updatePlayPauseButtons(true);
                            if(this.activity.frosting != null && this.activity.timeCurrentView != null) {
                                this.activity.frosting.stop();
                                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Paused:
                            this.activity.updatePlayPauseButtons(false);
                            if(this.activity.frosting != null) {
                                this.activity.frosting.start();
                            }
                            break;
                        case Preparing:
                            if(this.activity.audioService != null) {
                                this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                            }

                            this.activity.updatePlayPauseButtons(true);
                            if(this.activity.frosting != null && this.activity.timeCurrentView != null) {
                                this.activity.frosting.stop();
                                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }

                            if(this.activity.seekBar != null) {
                                this.activity.seekBar.setProgress(0);
                            }

                            this.activity.setTimeText("0:00");
                            break;
                        case Stopped:
                            if(this.activity.seekBar == null) {
                                this.activity.seekBar = (SeekBar)this.activity.findViewById(R.id.seekbar);
                            }

                            if(this.activity.seekBar != null) {
                                this.activity.seekBar.setProgress(0);
                            }

                            this.activity.setTimeText("0:00");
                            this.activity.updatePlayPauseButtons(false);
                            if(this.activity.frosting != null && activity.timeCurrentView != null) {
                                this.activity.frosting.stop();
                                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }

                            if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                                this.activity.setTrackTitle("");
                            }
                            break;
                        default:
                            break;
                    }

                    // The list is redrawn after every state change so row indicators follow the
                    // playback state.
                    BaseAdapter aResult = (BaseAdapter)this.activity.getListAdapter();
                    if(aResult != null) {
                        aResult.notifyDataSetChanged();
                    }
                } else if("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
                    // The seek position goes to both the seek bar and the time text; without a
                    // seek bar only the text changes.
                    if(this.activity.seekBar != null) {
                        int errorMessage = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                        this.activity.seekBar.setProgress(errorMessage);
                        String durationText = TimeFormatter.formatTime(errorMessage);
                        this.activity.setTimeText(durationText);
                    } else {
                        int errorMessage1 = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
                        String durationText1 = TimeFormatter.formatTime(errorMessage1);
                        this.activity.setTimeText(durationText1);
                    }
                } else if("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String errorMessage3 = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
                    // Empty text becomes no_track. While the service is stopped and the title
                    // shows something other than no_track, the title is blanked instead, matching
                    // the Stopped case.
                    if(errorMessage3 != null && errorMessage3.length() != 0) {
                        if(this.activity.audioService != null && this.activity.audioService.getPlaybackState() == PlaybackState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            errorMessage3 = "";
                        }
                    } else {
                        errorMessage3 = this.activity.getString(R.string.no_track);
                    }

                    this.activity.setTrackTitle(errorMessage3);
                } else if(!"com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action) && "com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
                    errorMessage2 = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
                    if(errorMessage2 != null) {
                        this.activity.setTrackTitle(errorMessage2);
                    }
                }

            }
        }
    }
}
