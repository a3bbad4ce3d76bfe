/*
 * Binds a Radio106867 to its audio service and aligns playlists once connected. It stores the
 * service, marks it bound and refreshes the playback UI. When a playlist is active and playback is
 * paused, it starts the time blink. A missing or empty service playlist receives the activity's
 * playlist. Otherwise, when isSamePlaylist holds, the activity and its adapter adopt the service's
 * instance. A pending sync then plays track 0 once.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106867AudioServiceConnection
  implements ServiceConnection
{
  final Radio106867 radio;

  Radio106867AudioServiceConnection(Radio106867 radio)
  {
    this.radio = radio;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder service)
  {
    this.radio.audioService = ((AudioService)((ServiceBinder)service).getService());
    this.radio.serviceBound = true;

    Radio106867.updatePlaybackTimer();
    this.radio.refreshPlaybackUi();

    if (null != this.radio.audioService) {
      if ((this.radio.isPlaylistActive()) && (this.radio.audioService.getPlaybackState() == PlaybackState.Paused)) {
        this.radio.startTimeBlink();
      }
    }

    if ((null != this.radio.playlist) && (null != this.radio.audioService)) {
      Playlist currPlaylist = this.radio.audioService.getPlaylist();
      // Null and zero-size service playlists are treated alike.
      if ((null == currPlaylist) || (currPlaylist.size() == 0)) {
        this.radio.audioService.setPlaylist(this.radio.playlist);
        this.radio.audioService.notifyPlaylistChanged();
        this.radio.audioService.setAutoResume(Radio106867.getPlaybackMode());
      } else {
        // A non-empty service playlist that is not the same one is left as it is, and the activity
        // keeps its own.
        if (this.radio.playlist.isSamePlaylist(currPlaylist)) {
          this.radio.playlist = currPlaylist;
          this.radio.audioService.notifyPlaylistChanged();
          this.radio.audioService.setAutoResume(Radio106867.getPlaybackMode());
          Radio106867.getPlaybackMode();

          PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
          if (null != adapter) {
            adapter.setPlaylist(currPlaylist);
          }
        }
      }

      Radio106867.getPlaybackMode();

      if (this.radio.pendingSync) {
        this.radio.playTrack(0);
        this.radio.pendingSync = false;
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    this.radio.serviceBound = false;
  }
}
