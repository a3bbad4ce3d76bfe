/*
 * Receives the playlist manager's broadcasts and installs the playlist it produced into the radio
 * activity. For a load or an expansion it takes the playlist the manager holds, forces repeat off,
 * applies the stored shuffle mode and syncs it with the audio service. It then rebinds the list
 * and redraws the playback controls. A failed load starts an expansion from the bundled resources.
 * Expansion results and expansion errors both end the refresh spinner.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio106897$PlaylistManagerReceiver extends BroadcastReceiver {
   final Radio106897 radio;

   public Radio106897$PlaylistManagerReceiver(Radio106897 radio) {
      super();
      this.radio = radio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Stays true only when the service exists and either has no playlist or has the same
      // playlist; otherwise the service keeps what it is playing.
      boolean updateService = true;
      String action = intent.getAction();
      if("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Reads as: no service, or the service has a playlist that is a different playlist.
         // Either case turns off the direct service update below.
         if(this.radio.audioService == null || this.radio.audioService.getPlaylist() != null && !this.radio.audioService.getPlaylist().isSamePlaylist(this.radio.playlist)) {
            updateService = false;
         }

         // Repeat is always reset to OFF on a freshly loaded playlist, while shuffle mode comes
         // from getPlaylistMode's stored preference.
         RepeatMode repeatMode = RepeatMode.OFF;
         PlaylistMode playlistMode = this.radio.getPlaylistMode();
         // The manager hands the playlist over through its static current-playlist slot; null
         // means nothing to install and the broadcast is ignored.
         Playlist loaded = Radio106897_PlaylistManager.getCurrentPlaylist();
         if(loaded != null) {
            this.radio.playlist = loaded;
            this.radio.playlist.setRepeatMode(repeatMode);
            this.radio.playlist.setPlaylistMode(playlistMode);
            // syncServicePlaylist carries the service's current track and playback state into the
            // new object before the list adapter is rebound to it.
            this.radio.syncServicePlaylist(this.radio.playlist);
            this.radio.bindListAdapter(this.radio.getListView());
            // A loaded playlist is saved right away. The expanded branch does not save here
            // because expandPlaylist already asked the manager to save after expanding.
            this.radio.savePlaylist();
            // This repeats the service update only when the service had no playlist or the same
            // one. That matches the cases in which syncServicePlaylist did not return early.
            if(updateService) {
               this.radio.audioService.setPlaylist(this.radio.playlist);
               this.radio.audioService.notifyPlaylistChanged();
            }

            this.radio.refreshPlaybackUi();
            // If the service is paused on this playlist, the blinking progress indicator is
            // restarted, because refreshPlaybackUi does not start it.
            if(this.radio.audioService != null && this.radio.isPlayingPlaylist() && this.radio.audioService.getPlaybackState() == PlaybackState.Paused) {
               this.radio.startProgressIndicator();
            }
         }
      } else if("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // No saved playlist could be loaded, so the playlist is rebuilt from the resource arrays;
         // the result comes back as PLAYLIST_EXPANDED.
         this.radio.expandPlaylist();
      } else if("com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         // Same rule as for a load: the service is only updated when it has no playlist or the
         // same playlist.
         if(this.radio.audioService == null || this.radio.audioService.getPlaylist() != null && !this.radio.audioService.getPlaylist().isSamePlaylist(this.radio.playlist)) {
            updateService = false;
         }

         RepeatMode repeatMode = RepeatMode.OFF;
         PlaylistMode playlistMode = this.radio.getPlaylistMode();
         Playlist expanded = Radio106897_PlaylistManager.getCurrentPlaylist();
         if(expanded != null) {
            this.radio.playlist = expanded;
            this.radio.playlist.setRepeatMode(repeatMode);
            this.radio.playlist.setPlaylistMode(playlistMode);
            this.radio.syncServicePlaylist(this.radio.playlist);
            this.radio.bindListAdapter(this.radio.getListView());
            if(updateService) {
               this.radio.audioService.setPlaylist(this.radio.playlist);
               this.radio.audioService.notifyPlaylistChanged();
            }
         }

         // The spinner started by expandPlaylist is hidden even when the manager returned no
         // playlist.
         this.radio.hideProgressAction();
      } else if(!"com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.mivorio.dev260045.app480538.Radio106897.PlaylistManager.broadcast.ERROR".equals(action)) {
         // Only ERROR reaches this branch; PLAYLIST_SAVED needs no action. The status name is
         // parsed like the audio receiver's state, and an unknown name is ignored.
         String statusName = intent.getStringExtra("com.mivorio.dev260045.app480538.PlaylistManager.extra.STATUS");
         if(statusName != null) {
            PlaylistStatus status;
            try {
               status = PlaylistStatus.valueOf(statusName);
            } catch (IllegalArgumentException e) {
               status = null;
            }

            if(status != null) {
               switch(status) {
               // Only an expansion failure ends the refresh spinner; other error statuses leave
               // the UI unchanged.
               case ERROR_EXPANDING:
                  this.radio.hideProgressAction();
                  break;
               default:
                  break;
               }
            }
         }
      }

   }
}
