/*
 * A list screen that shows a radio playlist and drives playback through a bound audio service.
 * onCreate either builds the playlist from resource arrays or asks the playlist manager service to
 * load or expand it, and the manager answers by broadcast. onStart binds the player and registers
 * three receivers; onStop saves, unbinds and unregisters them, so receiver updates only arrive
 * between those calls. Controls, list clicks and context-menu actions send intents to the audio,
 * cache and ringtone services. isPlayingPlaylist gates every UI update to the case where the
 * service plays this playlist. Track-info dialogs fetch metadata in tasks, and their fields
 * survive recreation through saved instance state.
 */
package com.mivorio.dev260045.app480538;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class Radio106897 extends SherlockListActivity implements View.OnClickListener {
   /**
    * Static, so one styler is shared by every instance; onCreate asks it for the "classic" action
    * bar style.
    */
   private static ActionBarStyler sThemeStyler = new ActionBarStyler();
   private static boolean debugEnabled = true;
   /**
    * Non-null exactly while registered: onStart creates and registers it only when null, and
    * onStop unregisters and clears it.
    */
   private Radio106897$PlaylistManagerReceiver playlistReceiver;
   /**
    * Cancelled and cleared in onStop.
    */
   private Radio106897CacheSyncTask metadataTask;
   /**
    * Inflated by onCreateDialog(2) and kept so onPrepareDialog can fill it and onSaveInstanceState
    * can read its scroll offset; it is null until that dialog is first created.
    */
   private View trackInfoView;
   /**
    * Scroll offset of the track-info text, saved as TrackInfoScrollY and read back in onCreate
    * with a default of 0.
    */
   int trackInfoScrollY;
   /**
    * The track-info fields are filled by setTrackInfo and shown by onPrepareDialog(2); an empty or
    * null value hides that row. Each is saved and restored under its own key, so the dialog
    * content survives recreation.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * Item whose track info is being fetched. onCreate restores it from GettingTrackInfo and treats
    * a non-null value as a fetch to restart; scheduleTrackInfo and a failed asset open clear it.
    */
   AudioItem pendingItem;
   /**
    * The running metadata task, cancelled and cleared in onDestroy and cleared again once its
    * result is scheduled.
    */
   Cancelable loadTask;
   /**
    * Volatile, so a write from any thread is seen by later reads on the UI thread. onPrepareDialog
    * compares a stream URI against it and skips the network fetch when they match.
    */
   volatile String lastBadHtml;
   /**
    * True when the resource playlist must be expanded by the manager service; it decides whether
    * onRestart and onStop talk to the manager at all.
    */
   private boolean playlistExpandable;
   /**
    * When set and the adapter is bound, bindListAdapter may start track 0 and then clears the
    * flag; onCreate resets it to false.
    */
   boolean pendingRestore;
   private boolean retainingConfig;
   /**
    * List scroll state taken from the saved bundle. onResume applies it once and then clears it.
    */
   private Parcelable savedListState;
   /**
    * The refresh menu item, or null when the menu has not been created or has no refresh action;
    * the progress spinner is attached to it.
    */
   private MenuItem refreshMenuItem;
   /**
    * Remembers a spinner request made before the menu existed; onCreateOptionsMenu shows the
    * spinner when it finds this set.
    */
   private boolean progressPending;
   /**
    * Decides whether onCreateOptionsMenu keeps the refresh item; it is set for expandable
    * playlists and saved across recreation.
    */
   private boolean needRefreshAction;
   /**
    * Saved as ShowingTrackInfo; onPrepareDialog(2) fills the dialog only while this is true.
    */
   boolean showingTrackInfo;
   /**
    * -1 means not yet resolved; onCreate asks ActivityHelper for the index once and reuses it for
    * theming and the share fallback title.
    */
   int themeId = -1;
   /**
    * Added to list positions to get playlist indexes; onCreateContextMenu stores the raw row as
    * the menu item id and onContextItemSelected adds the offset back.
    */
   private int listOffset;
   /**
    * The playlist this screen shows. It is replaced by the manager receiver and compared with the
    * service's playlist through isSamePlaylist.
    */
   Playlist playlist;
   /**
    * Read from PodcastPreferences on every onStart.
    */
   private DeliveryMode playerMode = DeliveryMode.STREAM;
   CacheStore fetchTask;
   /**
    * Looked up lazily by resetProgress and cleared in onStop, so every user checks it for null.
    */
   SeekBar seekBar;
   TextView timeCurrentView;
   private TextView trackTitleView;
   private ImageView backgroundImage;
   private ImageButton playButton;
   private ImageButton pauseButton;
   private ImageButton stopButton;
   private Toast toast = null;
   /**
    * Last title passed to setTrackTitle. It is saved as StatusText and compared by the receivers
    * against the no-track message.
    */
   String statusText;
   /**
    * Null whenever no player service is attached and cleared in onDestroy; every use checks it for
    * null or goes through isPlayingPlaylist first.
    */
   AudioService audioService;
   private Radio106897$AudioServiceReceiver audioServiceReceiver;
   /**
    * serviceConnected and serviceBinding together keep onStart and playTrack from binding twice;
    * onStop unbinds if either is set and resets both.
    */
   boolean serviceConnected = false;
   private boolean serviceBinding = false;
   private Radio106897$SetRingtoneReceiver ringtoneReceiver;
   private boolean ringtoneEnabled = false;
   private boolean notificationEnabled = false;
   private boolean alarmEnabled = false;
   private boolean shareEnabled = true;
   private boolean shareProviderEnabled = false;
   boolean trackInfoPending = false;
   boolean pendingStart;
   /**
    * Posts runnables to the thread that created the activity, which is how fetch results and
    * errors reach the dialogs.
    */
   private final Handler uiHandler = new Handler();
   /**
    * Display rotation captured at the end of onCreate.
    */
   private int displayRotation = -1;
   private ServiceConnection playerConnection = new Radio106897RadioServiceConnection(this);
   /**
    * May be null when the cache service is not bound; the download and delete actions then fall
    * back to starting AudioCacheService with an intent.
    */
   AudioCacheService audioCacheService;
   boolean cacheServiceBound;
   private ServiceConnection cacheConnection = new Radio106897CacheServiceConnection(this);

   /**
    * Repeating task that Paused starts and the other playback states stop.
    */
   RepeatingTask progressIndicator = new RepeatingTask(new Radio106897BlinkRunnable(this));
   /**
    * Posted on the time view one second after refreshPlaybackUi finds the service playing.
    */
   Runnable timeUpdater = new Radio106897ProgressUpdater(this);

   /**
    * Builds "title (artist, album, year)" and keeps only the parts that are non-empty. For
    * example, title "Song", artist "A", no album and year "1999" give "Song (A, 1999)". The URI is
    * appended after a space when the item asks for it. With no title the URI alone is used, and
    * with neither an empty string; the result is always wrapped in the listening_to format.
    */
   private String buildShareText(AudioItem item) {
      String text;
      if(item != null) {
         text = item.getTitle();
         if(text != null && text.length() > 0) {
            String artist = item.getArtist();
            String album = item.getAlbum();
            String year = item.getYear();
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            if(hasArtist || hasAlbum || hasYear) {
               String details = text + " (";
               if(hasArtist) {
                  details = details + artist;
                  if(hasAlbum) {
                     details = details + ", " + album;
                  }

                  if(hasYear) {
                     details = details + ", " + year;
                  }
               } else if(hasAlbum) {
                  details = details + album;
                  if(hasYear) {
                     details = details + ", " + year;
                  }
               } else if(hasYear) {
                  details = details + year;
               }

               text = details + ")";
            }

            if(item.shareIncludesUri()) {
               if(text.length() > 0) {
                  text = text + " ";
               }

               text = text + item.getUri();
            }
         } else {
            String uri = item.getUri();
            if(uri != null && uri.length() > 0) {
               text = item.getUri();
            } else {
               text = "";
            }
         }
      } else {
         text = "";
      }

      return this.getString(R.string.listening_to, text);
   }

   /**
    * Null input gives false. A value equal to lastBadHtml also gives false, which makes
    * onPrepareDialog skip the stream fetch.
    */
   boolean isDifferentFromLast(String html) {
      return html != null && !html.equals(this.lastBadHtml);
   }

   /**
    * Moves the playlist cursor first, so the service receives a playlist that already points at
    * the chosen track. Bound or not, the play intent is started; an unbound activity also binds
    * with that same intent.
    */
   void playTrack(int trackIndex) {
      if(this.playlist != null) {
         this.playlist.setCurrentIndex(trackIndex);
      }

      // The item comes from the list adapter, so trackIndex must be a valid adapter position.
      AudioItem item = (AudioItem)this.getListAdapter().getItem(trackIndex);
      if(item != null && this.audioService != null) {
         this.audioService.setPlaylist(this.playlist);
         this.audioService.notifyPlaylistChanged();
         // Auto-resume is turned off because the user chose a track explicitly.
         this.audioService.setAutoResume(false);
         Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
         intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", trackIndex);
         this.startService(intent);
         // Clearing the title view makes refreshPlaybackUi set the title again, since it only does
         // so while this field is null; setTrackTitle then looks the view up afresh.
         this.trackTitleView = null;
         if(!this.serviceConnected) {
            // Marks a bind in progress so onStart does not issue a second bindService before the
            // connection arrives.
            this.serviceBinding = true;
            this.bindService(intent, this.playerConnection, BIND_AUTO_CREATE);
         } else {
            this.refreshPlaybackUi();
         }
      }

   }

   /**
    * Maps the RingtoneManager type constants used by setAsSound (ringtone 1, notification 2, alarm
    * 4) to display names. Any other value throws, so callers must pass one of these three.
    */
   private String getSetAsTypeName(int type) {
      String name;
      switch(type) {
      case 1:
         name = this.getString(R.string.ringtone);
         break;
      case 2:
         name = this.getString(R.string.notification_sound);
         break;
      case 4:
         name = this.getString(R.string.alarm_sound);
         break;
      default:
         throw new IllegalArgumentException("Invalid type: " + type);
      }

      return name;
   }

   /**
    * Null or empty messages are skipped. A single Toast is reused, so a new message replaces the
    * text of the one already showing rather than queueing behind it.
    */
   private void showToast(String message) {
      if(message != null && message.length() > 0) {
         if(this.toast == null) {
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
         }

         if(this.toast != null) {
            this.toast.setText(message);
            this.toast.show();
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

   /**
    * Play, pause and stop act only through the service, while previous and next fall back to
    * moving the local playlist when the service is not playing it.
    */
   @Override
   public void onClick(View view) {
      if(view != null) {
         int id = view.getId();
         if(id == R.id.play) {
            if(this.audioService != null) {
               // The service gets this playlist before the play intent, so the index sent below
               // refers to the same list; with no playlist, index 0 is sent.
               this.audioService.setPlaylist(this.playlist);
               this.audioService.notifyPlaylistChanged();
               Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
               intent.putExtra("com.mivorio.dev260045.app480538.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
               intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
               this.startService(intent);
            }
         } else if(id == R.id.pause) {
            if(this.audioService != null) {
               this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
         } else if(id == R.id.stop) {
            if(this.audioService != null) {
               this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
         } else if(id == R.id.prev) {
            // isPlayingPlaylist also guarantees audioService is non-null before its action is
            // read.
            if(this.isPlayingPlaylist()) {
               this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            } else if(this.playlist != null) {
               // Without service playback only the local cursor moves, and the adapter redraw
               // shows the new current row.
               this.playlist.previous();
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if(adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if(id == R.id.next) {
            if(this.isPlayingPlaylist()) {
               this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            } else if(this.playlist != null) {
               this.playlist.next(AdvanceReason.MANUAL);
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if(adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if(id == R.id.indicator_shuffle_box) {
            // Toggles between the two modes; any mode other than SEQUENTIAL counts as on and is
            // switched to SEQUENTIAL.
            if(this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
               this.setPlaylistMode(PlaylistMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
            } else {
               this.setPlaylistMode(PlaylistMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
            }
         } else if(id == R.id.indicator_repeat_box) {
            // The current repeat mode is read from the shared preferences written by
            // setRepeatMode, defaulting to OFF. A stored name that is not a RepeatMode constant
            // makes valueOf throw.
            SharedPreferences preferences = this.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
            RepeatMode repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
            // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step with its own toast.
            switch(repeatMode) {
            case OFF:
               this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
               break;
            case ONE_TRACK:
               this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
               break;
            case ALL_TRACKS:
               this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
               break;
            default:
               break;
            }
         }
      }

   }

   /**
    * The item id holds the raw list row and the group id selects the action. For example, with
    * listOffset 0 a long press on row 2 acts on playlist index 2. Id -1 and unknown groups go to
    * the superclass; every known group reports handled even when its guard skips the action.
    */
   @Override
   public boolean onContextItemSelected(android.view.MenuItem menuItem) {
      int itemId = menuItem.getItemId();
      boolean handled;
      if(itemId != -1) {
         int position = this.listOffset + itemId;
         switch(menuItem.getGroupId()) {
         case 1:
            // The ringtone, notification and alarm actions run only when that sound type is
            // enabled and pass the matching RingtoneManager type.
            if(this.ringtoneEnabled) {
               this.setAsSound(position, RingtoneManager.TYPE_RINGTONE);
            }
            break;
         case 2:
            if(this.notificationEnabled) {
               this.setAsSound(position, RingtoneManager.TYPE_NOTIFICATION);
            }
            break;
         case 3:
            if(this.alarmEnabled) {
               this.setAsSound(position, RingtoneManager.TYPE_ALARM);
            }
            break;
         case 4:
            if(this.shareEnabled) {
               Intent shareIntent;
               if(this.playlist != null) {
                  AudioItem item = this.playlist.getItem(position);
                  if(item != null) {
                     String text = this.buildShareText(item);
                     // If the built text is empty, the share falls back to "listening to" the
                     // activity title.
                     String shareText = text.length() == 0 ? this.getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, this.themeId)) : text;
                     shareIntent = new Intent("android.intent.action.SEND");
                     shareIntent.setType("text/plain");
                     shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                  } else {
                     Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                     shareIntent = null;
                  }
               } else {
                  Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                  shareIntent = null;
               }

               if(shareIntent != null) {
                  this.startActivity(shareIntent);
               }
            }
            break;
         case 6:
            if(this.playlist != null) {
               AudioItem item = this.playlist.getItem(position);
               if(item != null) {
                  item.getTrackType().isLiveStream();
                  // Remembers the item and opens the progress dialog; onPrepareDialog(3) then
                  // starts the metadata fetch for it.
                  this.pendingItem = item;
                  this.showDialog(3);
               }
            }
            break;
         case 11:
            if(this.playlist != null) {
               AudioItem item = this.playlist.getItem(position);
               // Downloads apply only to downloadable items that are not live streams. Group 11
               // asks for autoplay after the download and group 12 does not.
               if(item != null && item.isDownloadable() && !item.getTrackType().isLiveStream()) {
                  if(this.audioCacheService != null) {
                     this.audioCacheService.download(item.getUri(), false, true);
                  } else {
                     // With no bound cache service the request is sent as a start intent, and
                     // AUTOPLAY carries the same flag the bound call would have used.
                     Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item.getUri());
                     intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", true);
                     this.startService(intent);
                  }
               }
            }
            break;
         case 12:
            if(this.playlist != null) {
               AudioItem item = this.playlist.getItem(position);
               if(item != null && item.isDownloadable() && !item.getTrackType().isLiveStream()) {
                  if(this.audioCacheService != null) {
                     this.audioCacheService.download(item.getUri(), false, false);
                  } else {
                     Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item.getUri());
                     intent.putExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
                     this.startService(intent);
                  }
               }
            }
            break;
         case 13:
            // Cancelling needs the bound cache service; without it nothing happens.
            if(this.playlist != null && this.audioCacheService != null) {
               AudioItem item = this.playlist.getItem(position);
               if(item != null) {
                  this.audioCacheService.cancelDownload(item.getUri());
               }
            }
            break;
         case 14:
            this.playTrack(position);
            break;
         case 15:
            this.playTrack(position);
            break;
         case 16:
            // Pause and stop are sent only when the item is the current track of the very playlist
            // the service is playing.
            if(this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
               this.audioService.notifyPlaylistChanged();
               this.audioService.setAutoResume(false);
               this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
            }
            break;
         case 17:
            if(this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
               this.audioService.notifyPlaylistChanged();
               this.audioService.setAutoResume(false);
               this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
            }
            break;
         case 18:
            // For the service's current track this resets both the player position and the cached
            // progress; for any other track only the cached progress is reset. Nothing changes,
            // and the list is not redrawn, when no cache service is bound.
            if(this.audioService != null && this.playlist != null) {
               boolean changed;
               if(this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(position)) {
                  this.audioService.notifyPlaylistChanged();
                  this.audioService.setAutoResume(false);
                  this.audioService.resetPosition();
                  if(this.audioCacheService != null) {
                     this.audioCacheService.setProgress(this.playlist.getItemUri(position), 0);
                  }

                  changed = true;
               } else if(this.audioCacheService != null) {
                  this.audioCacheService.setProgress(this.playlist.getItemUri(position), 0);
                  changed = true;
               } else {
                  changed = false;
               }

               if(changed) {
                  BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                  if(adapter != null) {
                     adapter.notifyDataSetChanged();
                  }
               }
            }
            break;
         case 19:
            if(this.playlist != null) {
               AudioItem item = this.playlist.getItem(position);
               if(item != null) {
                  // Deletes the cached file directly when bound, or asks the cache service to do
                  // it by intent.
                  if(this.audioCacheService != null) {
                     this.audioCacheService.deleteCachedFile(item.getUri());
                  } else {
                     Intent intent = new Intent("com.mivorio.dev260045.app480538.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                     intent.putExtra("com.mivorio.dev260045.app480538.extra.FROM_URI", item.getUri());
                     this.startService(intent);
                  }
               }
            }
            break;
         default:
            return super.onContextItemSelected(menuItem);
         }

         handled = true;
      } else {
         handled = super.onContextItemSelected(menuItem);
      }

      return handled;
   }

   /**
    * Builds the controls, wires the buttons and theme, restores dialog and status state, then gets
    * the playlist either at once from resources or later from the manager's broadcasts.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.audio_list);
      ViewStub stub = (ViewStub)this.findViewById(R.id.music_controls);
      if(stub != null) {
         // Inflates the radio controls into the stub's place; the inflated id of -1 lets the
         // controls keep the ids from their own layout.
         stub.setLayoutResource(R.layout.radio_controls);
         stub.setInflatedId(-1);
         View controls = stub.inflate();
         if(controls == null) {
            stub.setVisibility(View.GONE);
         } else {
            TextView titleView = (TextView)controls.findViewById(R.id.track_title);
            if(titleView != null) {
               try {
                  // A colour string the parser rejects leaves the title's default colour in place.
                  titleView.setTextColor(ColorParser.parseColor("#bebebe"));
               } catch (IllegalArgumentException ignored) {
                  // keep the default text color
               }
            }
         }
      }

      // Buttons are looked up only if not already set; each click comes back to onClick.
      if(this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if(this.playButton != null) {
         this.playButton.setOnClickListener(this);
      }

      if(this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if(this.pauseButton != null) {
         this.pauseButton.setOnClickListener(this);
      }

      if(this.stopButton == null) {
         this.stopButton = (ImageButton)this.findViewById(R.id.stop);
      }

      if(this.stopButton != null) {
         this.stopButton.setOnClickListener(this);
      }

      if(this.themeId == -1) {
         this.themeId = ActivityHelper.getActivityIndex(this);
      }

      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         ActivityHelper.applyActionBarStyle(actionBar, false, sThemeStyler.getStyle(this, "classic"));
         ActivityHelper.applyActionBarTheme(this, actionBar, this.themeId);
      }

      ListView listView = this.getListView();
      // Long presses on list rows open the menu built by onCreateContextMenu.
      this.registerForContextMenu(listView);
      View frosting = this.findViewById(R.id.background_frosting);
      if(frosting != null) {
         frosting.setBackgroundColor(2134061875);
      }

      boolean restoringTrackInfo;
      if(savedInstanceState != null) {
         this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
         String message = "got mLastBad7Html: " + this.lastBadHtml;
         this.pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         // Track info counts as being restored when a fetch was in flight or the info dialog was
         // open.
         restoringTrackInfo = this.pendingItem != null ? true : this.showingTrackInfo;
         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         this.statusText = savedInstanceState.getString("StatusText");
         // The saved title is shown again at once, before the service reconnects.
         if(this.statusText != null) {
            this.setTrackTitle(this.statusText);
         }

         this.progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      } else {
         restoringTrackInfo = false;
      }

      this.pendingRestore = false;
      // When the manager is not already loading or expanding, this call decides how the playlist
      // is obtained; otherwise the running job's broadcast will deliver it.
      if(!Radio106897_PlaylistManager.isLoadingOrExpanding(this)) {
         this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio106897_track_types, R.array.Radio106897_track_files);
         if(this.playlistExpandable) {
            this.needRefreshAction = true;
            // Asks for the saved playlist if it is at most 86,400,000 ms (24 hours) old. While
            // track info is shown or being restored, a max age of 0 is passed instead.
            this.requestPlaylistLoad(!this.showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
         } else {
            // A playlist that needs no expansion is built straight from the resource arrays, with
            // the stored shuffle mode and repeat off, and bound immediately.
            this.playlist = (new PlaylistBuilder(this)).setId("Radio106897/radio_playlist_480538_260045_106897").addTracks(this, R.array.Radio106897_track_files, R.array.Radio106897_track_titles, R.array.Radio106897_track_descriptions, R.array.Radio106897_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
            this.bindListAdapter(listView);
         }
      } else {
         // On a fresh start while the manager is busy, the expandable flag is computed here
         // because there is no saved value to restore.
         if(savedInstanceState == null) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio106897_track_types, R.array.Radio106897_track_files);
            this.needRefreshAction = this.playlistExpandable;
         }

         // An expansion already running shows the spinner, or marks it pending until the menu
         // exists.
         if(Radio106897_PlaylistManager.isExpanding(this)) {
            this.showProgressAction();
         }
      }

      // The hardware volume keys adjust the music stream while this screen is in front.
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      LifecycleHelper.onActivityCreated(this, (LinearLayout)this.findViewById(R.id.contentLayout));
      ScreenHelper.applyDefaults(this);
      Display display = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      if(display != null) {
         this.displayRotation = display.getRotation();
      }

   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
      int position = info.position + this.listOffset;
      if(this.playlist != null && this.playlist.isValidIndex(position)) {
         AudioItem item = this.playlist.getItem(position);
         if(item != null) {
            menu.setHeaderTitle(item.getTitle());
            // The track-info entry is offered only when the row has an item; otherwise a generic
            // header is used and the sound and share entries are still offered.
            menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         // The ringtone entry also requires a device with telephony, as checked by isPhoneCapable.
         if(this.ringtoneEnabled && this.isPhoneCapable()) {
            menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
         }

         if(this.notificationEnabled) {
            menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
         }

         if(this.alarmEnabled) {
            menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
         }

         if(this.shareEnabled) {
            menu.add(4, info.position, 0, R.string.audio_context_menu_share);
         }
      }

   }

   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      case 0:
         dialog = AboutDialog.createAboutDialog(this);
         break;
      case 2:
         this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
         dialog = (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new ResetFlagOnClickListener(this)).setOnCancelListener(new ResetFlagOnCancelListener(this)).create();
         break;
      case 3:
         ProgressDialog progressDialog = new ProgressDialog(this);
         dialog = progressDialog;
         progressDialog.setMessage(this.getString(R.string.getting_track_info));
         progressDialog.setIndeterminate(true);
         // Cancelling the progress dialog is handed to CancelTaskOnCancelListener, which is built
         // with this activity.
         progressDialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
         break;
      default:
         dialog = super.onCreateDialog(id);
         break;
      }

      return dialog;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getSupportMenuInflater();
      inflater.inflate(R.menu.radio_list_options_menu, menu);
      // With the share provider enabled, its intent is fixed when the menu is built; otherwise the
      // share item is removed.
      if(this.shareProviderEnabled) {
         MenuItem shareItem = menu.findItem(R.id.share);
         if(shareItem != null) {
            ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
            if(provider != null) {
               provider.setShareHistoryFileName("share_history.xml");
               provider.setShareIntent(this.createShareIntent());
            }
         }
      } else {
         menu.removeItem(R.id.share);
      }

      inflater.inflate(R.menu.default_options_menu, menu);
      // The refresh item is kept so the spinner can be attached to it. A spinner requested before
      // the menu existed is shown now.
      if(this.needRefreshAction) {
         this.refreshMenuItem = menu.findItem(R.id.refresh);
         if(this.progressPending) {
            this.showProgressAction();
         }
      } else {
         this.refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected void onDestroy() {
      LifecycleHelper.onActivityDestroyed(this);
      super.onDestroy();
      AudioService service = this.audioService;
      if(this.loadTask != null) {
         this.loadTask.cancel(true);
         this.loadTask = null;
      }

      this.pendingItem = null;
      this.audioService = null;
      if(this.backgroundImage != null) {
         this.backgroundImage.setImageDrawable(null);
         this.backgroundImage.setBackgroundDrawable(null);
         this.backgroundImage = null;
      }

   }

   @Override
   protected void onListItemClick(ListView listView, View view, int position, long id) {
      // Converts the list row to a playlist index; a negative index is ignored but the superclass
      // still receives the click.
      int trackIndex = position + this.listOffset;
      if(trackIndex >= 0) {
         this.playTrack(trackIndex);
      }

      super.onListItemClick(listView, view, position, id);
   }

   /**
    * The result is true when this switch, ActivityHelper or the superclass handles the item.
    * Shuffle items set handled to false, so after changing the mode the item still goes on to
    * ActivityHelper and the superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      case R.id.stop:
         if(this.audioService != null) {
            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
         }
         handled = true;
         break;
      case R.id.refresh:
         // List position and playback state are saved before the playlist is rebuilt, so
         // bindListAdapter can scroll back to the same place.
         this.savePlaybackState();
         this.expandPlaylist();
         handled = true;
         break;
      case R.id.share:
         this.startActivity(this.createShareIntent());
         handled = true;
         break;
      case R.id.shuffle_mode_on:
         this.setPlaylistMode(PlaylistMode.SHUFFLE, null);
         handled = false;
         break;
      case R.id.shuffle_mode_off:
         this.setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
         handled = false;
         break;
      case R.id.repeat_mode_off:
         // Repeat items report handled only when a playlist exists, though setRepeatMode would
         // also update the service and preferences without one.
         if(this.playlist != null) {
            this.setRepeatMode(RepeatMode.OFF, null);
            handled = true;
         } else {
            handled = false;
         }
         break;
      case R.id.repeat_mode_single:
         if(this.playlist != null) {
            this.setRepeatMode(RepeatMode.ONE_TRACK, null);
            handled = true;
         } else {
            handled = false;
         }
         break;
      case R.id.repeat_mode_all:
         if(this.playlist != null) {
            this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
            handled = true;
         } else {
            handled = false;
         }
         break;
      case R.id.goto_current_track:
         if(this.playlist != null) {
            AudioService service = this.audioService;
         }

         // This case ends with the no-current-track toast whether or not a playlist is loaded.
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
      // List position and playback state are written on every pause, so bindListAdapter can scroll
      // back later.
      this.savePlaybackState();
      this.retainingConfig = false;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      // Dialog 2 shows the stored track-info fields. Dialog 3 starts the task that fetches them,
      // and the result later opens dialog 2.
      if(id == 2) {
         if(this.showingTrackInfo && this.trackInfoView != null) {
            TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if(titleText != null) {
               // An empty or missing title shows the "no title" text instead of hiding the row.
               if(this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                  titleText.setText(this.trackInfoTitle);
               } else {
                  titleText.setText(this.getString(R.string.track_has_no_title));
               }
            }

            View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
            TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
            // Each optional field controls a heading, a line and a text view: all three show when
            // the value is non-empty and are all hidden otherwise.
            if(this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
               if(artistHeading != null) {
                  artistHeading.setVisibility(View.VISIBLE);
               }

               if(artistLine != null) {
                  artistLine.setVisibility(View.VISIBLE);
               }

               if(artistText != null) {
                  artistText.setText(this.trackInfoArtist);
                  artistText.setVisibility(View.VISIBLE);
               }
            } else {
               if(artistHeading != null) {
                  artistHeading.setVisibility(View.GONE);
               }

               if(artistLine != null) {
                  artistLine.setVisibility(View.GONE);
               }

               if(artistText != null) {
                  artistText.setVisibility(View.GONE);
               }
            }

            View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
            View albumLine = this.trackInfoView.findViewById(R.id.album_line);
            TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
            if(this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
               if(albumHeading != null) {
                  albumHeading.setVisibility(View.VISIBLE);
               }

               if(albumLine != null) {
                  albumLine.setVisibility(View.VISIBLE);
               }

               if(albumText != null) {
                  albumText.setText(this.trackInfoAlbum);
                  albumText.setVisibility(View.VISIBLE);
               }
            } else {
               if(albumHeading != null) {
                  albumHeading.setVisibility(View.GONE);
               }

               if(albumLine != null) {
                  albumLine.setVisibility(View.GONE);
               }

               if(albumText != null) {
                  albumText.setVisibility(View.GONE);
               }
            }

            View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
            View yearLine = this.trackInfoView.findViewById(R.id.year_line);
            TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
            if(this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
               if(yearHeading != null) {
                  yearHeading.setVisibility(View.VISIBLE);
               }

               if(yearLine != null) {
                  yearLine.setVisibility(View.VISIBLE);
               }

               if(yearText != null) {
                  yearText.setText(this.trackInfoYear);
                  yearText.setVisibility(View.VISIBLE);
               }
            } else {
               if(yearHeading != null) {
                  yearHeading.setVisibility(View.GONE);
               }

               if(yearLine != null) {
                  yearLine.setVisibility(View.GONE);
               }

               if(yearText != null) {
                  yearText.setVisibility(View.GONE);
               }
            }

            View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
            if(this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
               if(shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.VISIBLE);
               }

               if(shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.VISIBLE);
               }

               if(shoutcastText != null) {
                  shoutcastText.setText(this.trackInfoShoutcast);
                  shoutcastText.setVisibility(View.VISIBLE);
               }
            } else {
               if(shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.GONE);
               }

               if(shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.GONE);
               }

               if(shoutcastText != null) {
                  shoutcastText.setVisibility(View.GONE);
               }
            }

            View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
            View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
            TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
            if(this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
               if(descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.VISIBLE);
               }

               if(descriptionLine != null) {
                  descriptionLine.setVisibility(View.VISIBLE);
               }

               if(descriptionText != null) {
                  descriptionText.setText(this.trackInfoDescription);
                  descriptionText.setVisibility(View.VISIBLE);
                  // The scroll is posted rather than run directly, so it executes after the
                  // current pass, once the new text has been set.
                  ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                  if(scrollView != null) {
                     scrollView.post(new Radio106897ScrollToPositionRunnable(this, scrollView));
                  }
               }
            } else {
               if(descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.GONE);
               }

               if(descriptionLine != null) {
                  descriptionLine.setVisibility(View.GONE);
               }

               if(descriptionText != null) {
                  descriptionText.setVisibility(View.GONE);
               }
            }
         }
      } else if(id == 3) {
         AudioItem item = this.pendingItem;
         if(item != null) {
            // Live streams fetch metadata from their URI unless it matches lastBadHtml. A match
            // skips the fetch and shows the info with empty metadata at once.
            if(item.getTrackType().isLiveStream()) {
               if(this.isDifferentFromLast(item.getUri())) {
                  this.pendingItem = item;
                  RadioItemLoadCallback urlCallback = new RadioItemLoadCallback(this, item);
                  MetadataFetchTask urlTask = new MetadataFetchTask(urlCallback);
                  this.loadTask = urlTask;
                  urlTask.execute(new String[]{item.getUri()});
               } else {
                  this.scheduleTrackInfo(item, TrackMetadata.empty());
               }
            } else {
               // Files use a separate callback. Bundled assets are read through a file descriptor
               // and other URIs are read by URI.
               this.pendingItem = item;
               Radio106897TrackInfoCallback fileCallback = new Radio106897TrackInfoCallback(this, item);
               if(item.isAsset()) {
                  MetadataExtractTask extractTask = new MetadataExtractTask(fileCallback);
                  this.loadTask = extractTask;
                  try {
                     String fileName = item.getUri();
                     String folder = this.playlist != null ? this.playlist.getFolder() : null;
                     // The asset path is the playlist folder joined to the file name: folder
                     // "music" and file "a.mp3" give "music/a.mp3". A null or empty folder uses
                     // the file name alone.
                     String assetPath = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
                     extractTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(assetPath)});
                  } catch (IOException exception) {
                     // When the asset cannot be opened, the task and pending item are cleared and
                     // the item is shown without extracted metadata.
                     exception.printStackTrace();
                     this.loadTask = null;
                     this.pendingItem = null;
                     if(this.uiHandler != null) {
                        this.uiHandler.post(new ShowTrackInfoRunnable(this, item));
                     }
                  }
               } else {
                  MetadataTask streamTask = new MetadataTask(fileCallback);
                  this.loadTask = streamTask;
                  streamTask.execute(new String[]{item.getUri()});
               }
            }
         } else if(this.uiHandler != null) {
            this.uiHandler.post(new ShowTrackErrorRunnable(this));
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
      // On return, an expandable playlist is refreshed according to the manager's stored status:
      // EXPANDED is expanded again, and SAVED is reloaded if under 24 hours old.
      if(this.playlistExpandable) {
         LifecycleHelper.onActivityRestarted();
         PlaylistStatus status = Radio106897_PlaylistManager.readStatus(this);
         if(status == PlaylistStatus.EXPANDED) {
            this.expandPlaylist();
         } else if(status == PlaylistStatus.SAVED) {
            this.requestPlaylistLoad(86400000L);
         }
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Only kept here; onResume applies it to the list view and clears it so it is used once.
      this.savedListState = savedInstanceState.getParcelable("listState");
   }

   @Override
   protected void onResume() {
      super.onResume();
      if(this.savedListState != null) {
         this.getListView().onRestoreInstanceState(this.savedListState);
         this.savedListState = null;
      }

      LifecycleHelper.onActivityResumed(this);
   }

   @Override
   public Object onRetainNonConfigurationInstance() {
      // Set just before a configuration-change recreation; onPause resets it to false.
      this.retainingConfig = true;
      return super.onRetainNonConfigurationInstance();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      this.savedListState = this.getListView().onSaveInstanceState();
      outState.putParcelable("listState", this.savedListState);
      // A fetch still in flight is saved so onCreate can treat track info as being restored.
      if(this.pendingItem != null) {
         outState.putParcelable("GettingTrackInfo", this.pendingItem);
      }

      outState.putString("LastBad7Html", this.lastBadHtml);
      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      // The scroll offset is captured only while the info dialog is open; otherwise the key is
      // left out and onCreate reads 0.
      if(this.showingTrackInfo && this.trackInfoView != null) {
         View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
         if(scrollView != null) {
            this.trackInfoScrollY = scrollView.getScrollY();
            outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
         }
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", this.progressPending);
      outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
      outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
      outState.putString("StatusText", this.statusText);
   }

   @Override
   protected void onStart() {
      super.onStart();
      LifecycleHelper.onActivityStarted(this);
      ActivityHelper.applyActionBarTheme(this.getSupportActionBar(), this.themeId);
      this.playerMode = PodcastPreferences.getDeliveryMode(this);
      // Binds only when neither connected nor already binding, since playTrack may have started a
      // bind.
      if(!this.serviceConnected && !this.serviceBinding) {
         this.serviceBinding = true;
         Intent intent = new Intent("com.mivorio.dev260045.app480538.audio.action.START", null, this, AudioService.class);
         // This connection intent carries player type 3, the same value onClick sends with play.
         intent.putExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 3);
         this.bindService(intent, this.playerConnection, BIND_AUTO_CREATE);
      }

      // Each receiver is created and registered only when its field is null; onStop clears the
      // field, so a started activity holds exactly one registration of each.
      if(this.audioServiceReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED");
         filter.addAction("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED");
         filter.addAction("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED");
         filter.addAction("com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED");
         filter.addAction("com.mivorio.dev260045.app480538.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.audioServiceReceiver = new Radio106897$AudioServiceReceiver(this);
         if(this.audioServiceReceiver != null) {
            this.registerReceiver(this.audioServiceReceiver, filter);
         }
      }

      if(this.ringtoneReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_SET");
         filter.addAction("com.mivorio.dev260045.app480538.SetRingtoneService.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.ringtoneReceiver = new Radio106897$SetRingtoneReceiver(this);
         if(this.ringtoneReceiver != null) {
            this.registerReceiver(this.ringtoneReceiver, filter);
         }
      }

      if(this.playlistReceiver == null) {
         IntentFilter filter = new IntentFilter("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_LOADED");
         filter.addAction("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         filter.addAction("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_SAVED");
         filter.addAction("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         filter.addAction("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.playlistReceiver = new Radio106897$PlaylistManagerReceiver(this);
         if(this.playlistReceiver != null) {
            this.registerReceiver(this.playlistReceiver, filter);
         }
      }

      this.refreshPlaybackUi();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // An expandable playlist is saved on stop unless the manager is already saving or expanding,
      // which would save it anyway.
      if(this.playlistExpandable && !Radio106897_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      if(this.metadataTask != null) {
         this.metadataTask.cancel(true);
         this.metadataTask = null;
      }

      // Unbinds when connected or binding. Both flags are reset so the next onStart binds again.
      if(this.serviceConnected || this.serviceBinding) {
         this.unbindService(this.playerConnection);
         this.serviceConnected = false;
         this.serviceBinding = false;
      }

      if(this.audioServiceReceiver != null) {
         this.unregisterReceiver(this.audioServiceReceiver);
         this.audioServiceReceiver = null;
      }

      if(this.ringtoneReceiver != null) {
         this.unregisterReceiver(this.ringtoneReceiver);
         this.ringtoneReceiver = null;
      }

      if(this.playlistReceiver != null) {
         this.unregisterReceiver(this.playlistReceiver);
         this.playlistReceiver = null;
      }

      // The cached views are dropped so setTrackTitle and resetProgress look them up again, and
      // refreshPlaybackUi sets the title again after restart.
      this.trackTitleView = null;
      this.seekBar = null;
      // The spinner is removed and any pending request is forgotten.
      this.hideProgressAction();
      LifecycleHelper.onActivityStopped(this);
   }

   @Override
   protected void onUserLeaveHint() {
      AudioService service = this.audioService;
   }

   /**
    * Applies the mode to this playlist and to the service's playlist, which may be a different
    * object. The mode is then stored under PLAYLIST_MODE, which getPlaylistMode reads first. The
    * menu passes a null message, so only the shuffle button shows a toast.
    */
   private void setPlaylistMode(PlaylistMode mode, String message) {
      if(this.playlist != null) {
         this.playlist.setPlaylistMode(mode);
      }

      Playlist servicePlaylist;
      if(this.audioService != null) {
         servicePlaylist = this.audioService.getPlaylist();
      } else {
         servicePlaylist = null;
      }

      if(servicePlaylist != null) {
         servicePlaylist.setPlaylistMode(mode);
      }

      SharedPreferences preferences = this.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if(editor != null) {
            editor.putString("PLAYLIST_MODE", mode.name());
            editor.commit();
         }
      }

      if(message != null && message.length() > 0) {
         this.showToast(message);
      }

   }

   /**
    * The mode goes to the service and the playlist. It is stored under REPEAT_MODE, which the
    * repeat button reads to choose the next mode in its cycle.
    */
   private void setRepeatMode(RepeatMode mode, String message) {
      if(this.audioService != null) {
         this.audioService.setRepeatMode(mode);
      }

      if(this.playlist != null) {
         this.playlist.setRepeatMode(mode);
      }

      SharedPreferences preferences = this.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if(editor != null) {
            editor.putString("REPEAT_MODE", mode.name());
            editor.commit();
         }
      }

      if(message != null && message.length() > 0) {
         this.showToast(message);
      }

   }

   /**
    * Stores the first visible row and its pixel offset, which bindListAdapter feeds back to
    * setSelectionFromTop. For example, row 5 scrolled 12 px up is stored as listIndex 5 and
    * listTop -12. An empty list stores an offset of 0.
    */
   private void savePlaybackState() {
      int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
      View firstChild = this.getListView().getChildAt(0);
      int top = firstChild == null ? 0 : firstChild.getTop();
      // These keys go to the activity's own preferences, not to the shared AudioActivity file used
      // for the modes.
      SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
      if(preferences != null) {
         SharedPreferences.Editor editor = preferences.edit();
         if(editor != null) {
            editor.putInt("listIndex", firstVisiblePosition);
            editor.putInt("listTop", top);
            if(this.playlist != null) {
               // Playback state and current index are stored only when a playlist exists.
               editor.putString("playerState", this.playlist.getPlaybackState().name());
               editor.putInt("currentTrack", this.playlist.getCurrentIndex());
            }

            editor.commit();
         }
      }

   }

   /**
    * Does nothing unless the service is playing this playlist. Otherwise it sets the title, time
    * text, time updater and buttons from the service.
    */
   final void refreshPlaybackUi() {
      if(this.audioService != null && this.isPlayingPlaylist()) {
         if(this.audioService.hasCurrentTrack()) {
            if(this.trackTitleView == null) {
               this.setTrackTitle(this.audioService.getNowPlayingText());
            }

            int position = this.audioService.getPosition();
            // A position of -1 means the service has none yet, and the time shows "0:00".
            if(position != -1) {
               this.setTimeText(TimeFormatter.formatTime(position));
            } else {
               this.setTimeText("0:00");
            }

            // The time update is scheduled only while playing and only after setTimeText has found
            // the time view.
            if(this.audioService.isPlaying() && this.timeCurrentView != null) {
               this.timeCurrentView.postDelayed(this.timeUpdater, 1000L);
            }
         } else {
            this.setTimeText("0:00");
         }

         this.updatePlayPauseButtons(this.audioService.isPlaying());
      }

   }

   void updatePlayPauseButtons(boolean playing) {
      // Pause shows only when playing this playlist; play and pause are never visible at the same
      // time, and missing buttons are skipped.
      boolean showPause = playing && this.isPlayingPlaylist();
      if(this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if(this.playButton != null) {
         if(showPause) {
            this.playButton.setVisibility(View.GONE);
         } else {
            this.playButton.setVisibility(View.VISIBLE);
         }
      }

      if(this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if(this.pauseButton != null) {
         if(showPause) {
            this.pauseButton.setVisibility(View.VISIBLE);
         } else {
            this.pauseButton.setVisibility(View.GONE);
         }
      }

   }

   final void setTrackTitle(String title) {
      // The text is stored before the view lookup, so it is kept even when the controls are not
      // inflated.
      this.statusText = title;
      if(this.trackTitleView == null) {
         this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
      }

      if(this.trackTitleView != null) {
         this.trackTitleView.setText(title);
      }

   }

   void setTimeText(String time) {
      if(this.timeCurrentView == null) {
         this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
      }

      if(this.timeCurrentView != null) {
         this.timeCurrentView.setText(time);
      }

   }

   void resetProgress() {
      if(this.seekBar == null) {
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }

      if(this.seekBar != null) {
         this.seekBar.setProgress(0);
      }

      this.setTimeText("0:00");
   }

   void stopProgressIndicator() {
      // Stops the indicator and makes the time visible again. Nothing happens until setTimeText
      // has looked up the view.
      if(this.progressIndicator != null && this.timeCurrentView != null) {
         this.progressIndicator.stop();
         this.timeCurrentView.setVisibility(View.VISIBLE);
      }

   }

   void startProgressIndicator() {
      if(this.progressIndicator != null) {
         this.progressIndicator.start();
      }

   }

   final void hideProgressAction() {
      // Removes the spinner from the refresh item and cancels any pending request.
      if(this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView((View)null);
      }

      this.progressPending = false;
   }

   private void showProgressAction() {
      // With the menu present the spinner is shown now; otherwise the request is remembered for
      // onCreateOptionsMenu.
      if(this.refreshMenuItem != null) {
         this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
         this.progressPending = false;
      } else {
         // the menu is not created yet; show the progress once it is
         this.progressPending = true;
      }

   }

   /**
    * The playlist is handed over through the manager's static slot before the SAVE intent starts,
    * so the service saves this object to the shared file name.
    */
   final void savePlaylist() {
      Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.action.SAVE", null, this, Radio106897_PlaylistManager.class);
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106897_playlist.json");
      Radio106897_PlaylistManager.setCurrentPlaylist(this.playlist);
      this.startService(intent);
   }

   /**
    * Builds an empty playlist with the fixed id and the current modes, and passes the four
    * resource arrays for the manager to fill it. The manager also saves the result, then
    * broadcasts PLAYLIST_EXPANDED, and the spinner runs until then.
    */
   final void expandPlaylist() {
      Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Radio106897_PlaylistManager.class);
      Playlist expandable = (new PlaylistBuilder(this)).setId("Radio106897/radio_playlist_480538_260045_106897").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwner(this.getClass().getName()).build();
      if(expandable != null) {
         Radio106897_PlaylistManager.setCurrentPlaylist(expandable);
         intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILES_RES_ID", R.array.Radio106897_track_files);
         intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio106897_track_titles);
         intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio106897_track_descriptions);
         intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio106897_track_types);
         intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106897_playlist.json");
         intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         this.startService(intent);
         this.showProgressAction();
      } else {
         // If no playlist could be built, the current playlist stays bound and a toast reports the
         // failure.
         Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
         this.bindListAdapter(this.getListView());
      }

   }

   /**
    * Clearing the task and pending item first means a later recreation does not restart the fetch;
    * the result is shown by a runnable on the UI thread.
    */
   void scheduleTrackInfo(AudioItem item, TrackMetadata info) {
      this.loadTask = null;
      this.pendingItem = null;
      if(this.uiHandler != null) {
         this.uiHandler.post(new Radio106897TrackLoadRunnable(this, item, info));
      }

   }

   /**
    * The identity check against TrackMetadata.empty() means "no metadata". With a current song,
    * the title is the item title, two line separators, then the song. Status 0 reads as offline
    * and any other value as online.
    */
   void setTrackInfo(AudioItem item, TrackMetadata info) {
      if(info != null && info != TrackMetadata.empty()) {
         String lineSeparator = System.getProperty("line.separator");
         if(info.getSongTitle().length() > 0) {
            this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
         } else {
            this.trackInfoTitle = item.getTitle();
         }

         this.trackInfoShoutcast = new StringBuilder()
               .append(info.getStatus() != 0 ? this.getString(R.string.metadata_status_online) : this.getString(R.string.metadata_status_offline))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_current_listeners, Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners())))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners())))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate())))
               .toString();
      } else {
         this.trackInfoTitle = item.getTitle();
         this.trackInfoShoutcast = "";
      }

      // Artist, album and year are always emptied and the description comes from the item, so
      // onPrepareDialog hides those three rows.
      this.trackInfoArtist = "";
      this.trackInfoAlbum = "";
      this.trackInfoYear = "";
      this.trackInfoDescription = item.getDescription();
   }

   /**
    * False when the cache service is unbound or the URI is empty; otherwise true if a file exists
    * at the path the service gives for that URI.
    */
   boolean isCached(String uri) {
      return this.audioCacheService != null && uri != null && uri.length() > 0 && new File(this.audioCacheService.getPathFor(uri)).exists();
   }

   /**
    * Gives the service this playlist while keeping its playback in place. If the service is
    * playing a different playlist, it returns without touching it.
    */
   void syncServicePlaylist(Playlist newPlaylist) {
      if(this.audioService != null && newPlaylist != null) {
         Playlist servicePlaylist = this.audioService.getPlaylist();
         if(servicePlaylist != null) {
            Playlist.checkState();
            // When the service holds another object for the same playlist, its current track is
            // carried over. The service index is kept if the item there is still the service's
            // current item. Otherwise the item is looked up in the new list by item, then by URI.
            // For example, a track at index 3 that moved to 5 becomes current index 5.
            if(!servicePlaylist.equals((Object)this.playlist)) {
               if(!servicePlaylist.isSamePlaylist(newPlaylist)) {
                  return;
               }

               // carry the service's current track over to the new playlist
               int index = servicePlaylist.getCurrentIndex();
               if(index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                  AudioItem current = this.audioService.getCurrentItem();
                  if(current != null) {
                     index = newPlaylist.indexOf(current);
                     if(index == -1) {
                        index = newPlaylist.indexOfUri(current.getUri());
                     }
                  } else {
                     index = -1;
                  }
               }

               // If the track is not found, the index stays -1 and the new playlist keeps its own
               // cursor.
               if(newPlaylist.isValidIndex(index)) {
                  newPlaylist.setCurrentIndex(index);
               }
            }

            // The new playlist takes the service's playing, paused or stopped state, so the list
            // draws it correctly.
            newPlaylist.setPlaybackState(this.audioService.getPlaybackState());
         }

         this.audioService.setPlaylist(newPlaylist);
         this.audioService.notifyPlaylistChanged();
      }

   }

   /**
    * Creates the adapter the first time and later only swaps its playlist. It then scrolls to the
    * position stored by savePlaybackState, with 0 and 0 when nothing was stored.
    */
   void bindListAdapter(ListView listView) {
      if(listView != null) {
         if(this.getListAdapter() == null) {
            this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio106897));
         } else {
            PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
            if(adapter != null) {
               adapter.setPlaylist(this.playlist);
            }
         }

         SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
         if(preferences != null) {
            int listIndex = preferences.getInt("listIndex", 0);
            int listTop = preferences.getInt("listTop", 0);
            this.getListView().setSelectionFromTop(listIndex, listTop);
         }

         if(this.pendingRestore && this.playlist != null && this.audioService != null) {
            boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
            // Starts track 0 when the service is stopped, or paused on a different playlist; a
            // pause on this playlist is left alone. The flag is cleared either way.
            if(this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
               this.playTrack(0);
            }

            this.pendingRestore = false;
         }
      }

   }

   /**
    * maxAgeMillis is 0 while track info is being shown and 24 hours otherwise, as chosen by the
    * callers; the manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
    */
   private void requestPlaylistLoad(long maxAgeMillis) {
      Intent intent = new Intent("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.action.LOAD", null, this, Radio106897_PlaylistManager.class);
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.FILENAME", "Radio106897_playlist.json");
      intent.putExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
      this.startService(intent);
   }

   /**
    * Prefers the service's now-playing text, skipping the no-track message, plus the URI when the
    * item asks for it. Without a current service track it falls back to the current playlist item,
    * then to the activity title.
    */
   private Intent createShareIntent() {
      String text = "";
      if(this.audioService != null && this.audioService.hasCurrentTrack()) {
         String nowPlaying = this.audioService.getNowPlayingText();
         if(nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(R.string.no_track))) {
            text = this.getString(R.string.listening_to, nowPlaying);
         }

         AudioItem item = this.audioService.getCurrentItem();
         if(item != null && item.shareIncludesUri()) {
            if(text.length() > 0) {
               text = text + " ";
            }

            text = text + item.getUri();
         }
      } else if(this.playlist != null && this.playlist.getCurrentIndex() != -1) {
         text = this.buildShareText(this.playlist.getCurrentItem());
      }

      String shareText = text.length() == 0 ? this.getString(R.string.listening_to, ActivityHelper.getActivityTitle(this, this.themeId)) : text;
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.putExtra("android.intent.extra.TEXT", shareText);
      return intent;
   }

   private void setAsSound(int position, int type) {
      // Every sound type needs mounted external storage; otherwise a toast names the type that
      // could not be set.
      if("mounted".equals(Environment.getExternalStorageState())) {
         if(this.playlist != null) {
            AudioItem item;
            if(this.playlist.isValidIndex(position)) {
               item = this.playlist.getItem(position);
            } else {
               item = null;
            }

            if(item != null) {
               // Live streams cannot become sounds, and type 1 (ringtone) is refused on devices
               // without telephony. Valid requests go to SetRingtoneService with the item, the
               // folder and the type.
               if(item.getTrackType().isLiveStream()) {
                  Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getSetAsTypeName(type)), Toast.LENGTH_LONG).show();
               } else if(!this.isPhoneCapable() && type == 1) {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
               } else {
                  Intent intent = new Intent(this, SetRingtoneService.class);
                  intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_ITEM", item);
                  intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                  intent.putExtra("com.mivorio.dev260045.app480538.SetRingtoneService.RINGTONE_TYPE", type);
                  this.startService(intent);
               }
            } else {
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else {
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getSetAsTypeName(type)), Toast.LENGTH_LONG).show();
      }

   }

   private boolean isPhoneCapable() {
      TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
      // A missing telephony manager counts as phone-capable; only a phone type of NONE returns
      // false.
      return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
   }

   final boolean isPlayingPlaylist() {
      // The common guard: true only when a service is attached and its playlist is the same
      // playlist as this one.
      return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
   }

   /**
    * The stored PLAYLIST_MODE wins; a stored name that is not a PlaylistMode constant makes
    * valueOf throw. Without a stored value the mode comes from this playlist, then the service,
    * then SEQUENTIAL.
    */
   final PlaylistMode getPlaylistMode() {
      PlaylistMode mode = null;
      SharedPreferences preferences = this.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", MODE_PRIVATE);
      String stored = preferences != null ? preferences.getString("PLAYLIST_MODE", null) : null;
      if(stored != null) {
         mode = PlaylistMode.valueOf(stored);
      }
      if(mode == null) {
         if(this.playlist != null) {
            mode = this.playlist.getPlaylistMode();
         } else if(this.audioService != null) {
            mode = this.audioService.getPlaylistMode();
         } else {
            mode = PlaylistMode.SEQUENTIAL;
         }
      }

      return mode;
   }

}
