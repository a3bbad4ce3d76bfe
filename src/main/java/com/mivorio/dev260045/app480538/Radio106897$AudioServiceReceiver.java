/*
 * Receives the audio service's broadcasts and mirrors them on the radio activity's controls.
 * onReceive first checks that the service is playing the activity's own playlist and ignores every
 * broadcast otherwise. It then branches on the action: state changes drive the play/pause buttons,
 * progress indicator, seek bar and title; position updates move the seek bar and time text;
 * now-playing text sets the title; errors replace the title. It reads and writes the activity's
 * package-private fields directly, so it relies on the same null checks the activity uses.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio106897$AudioServiceReceiver extends BroadcastReceiver {
   final Radio106897 radio;

   public Radio106897$AudioServiceReceiver(Radio106897 radio) {
      super();
      this.radio = radio;
   }

   /**
    * Turns the extra's name back into the enum; a null or unknown name gives null, and the caller
    * then skips the switch.
    */
   private static PlaybackState parseState(String name) {
      if(name == null) {
         return null;
      }

      try {
         return PlaybackState.valueOf(name);
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Broadcasts about another playlist or with no bound service are dropped, so a second player
      // instance cannot repaint this screen.
      if(this.radio.isPlayingPlaylist()) {
         if("com.mivorio.dev260045.app480538.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.STATE");
            intent.getIntExtra("com.mivorio.dev260045.app480538.extra.PLAYER_TYPE", 0);
            PlaybackState playbackState = parseState(state);
            if(playbackState != null) {
               switch(playbackState) {
               // A new track is being prepared, so the title comes from the service, the pause
               // button shows and the seek bar and time restart at zero.
               case Preparing:
                  if(this.radio.audioService != null) {
                     this.radio.setTrackTitle(this.radio.audioService.getNowPlayingText());
                  }

                  this.radio.updatePlayPauseButtons(true);
                  this.radio.stopProgressIndicator();
                  if(this.radio.seekBar != null) {
                     this.radio.seekBar.setProgress(0);
                  }

                  this.radio.setTimeText("0:00");
                  break;
               // The title is cleared on stop unless it already shows the no-track message, which
               // stays on screen.
               case Stopped:
                  this.radio.resetProgress();
                  this.radio.updatePlayPauseButtons(false);
                  this.radio.stopProgressIndicator();
                  if(this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                     this.radio.setTrackTitle("");
                  }
                  break;
               // Playing hands off to refreshPlaybackUi, which also schedules the one-second time
               // update.
               case Playing:
                  this.radio.refreshPlaybackUi();
                  this.radio.updatePlayPauseButtons(true);
                  this.radio.stopProgressIndicator();
                  break;
               // Paused shows the play button and starts the repeating progress indicator; Playing
               // and Preparing stop it again.
               case Paused:
                  this.radio.updatePlayPauseButtons(false);
                  this.radio.startProgressIndicator();
                  break;
               default:
                  break;
               }
            }

            // The list is redrawn after every state broadcast, even an unknown state, so row
            // highlighting follows the current track.
            BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if("com.mivorio.dev260045.app480538.broadcast.POSITION_CHANGED".equals(action)) {
            // The seek bar may be null after onStop cleared it; the time text is still updated in
            // that case.
            if(this.radio.seekBar != null) {
               int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
               this.radio.seekBar.setProgress(position);
               this.radio.setTimeText(TimeFormatter.formatTime(position));
            } else {
               int position = intent.getIntExtra("com.mivorio.dev260045.app480538.extra.SEEK_POSITION", 0);
               this.radio.setTimeText(TimeFormatter.formatTime(position));
            }
         } else if("com.mivorio.dev260045.app480538.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlaying = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.NOW_PLAYING_TEXT");
            // Null or empty text becomes the no-track message. Non-empty text is blanked while the
            // service is stopped, unless the title already shows no-track.
            if(nowPlaying != null && nowPlaying.length() != 0) {
               if(this.radio.audioService != null && this.radio.audioService.getPlaybackState() == PlaybackState.Stopped && this.radio.statusText != null && !this.radio.statusText.equals(this.radio.getString(R.string.no_track))) {
                  nowPlaying = "";
               }
            } else {
               nowPlaying = this.radio.getString(R.string.no_track);
            }

            this.radio.setTrackTitle(nowPlaying);
         } else if(!"com.mivorio.dev260045.app480538.broadcast.TRACK_CHANGED".equals(action) && "com.mivorio.dev260045.app480538.broadcast.ERROR".equals(action)) {
            // Only ERROR gets here; TRACK_CHANGED matches no branch and changes nothing. A missing
            // message leaves the title as it was.
            String errorMessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
            if(errorMessage != null) {
               this.radio.setTrackTitle(errorMessage);
            }
         }
      }

   }
}
