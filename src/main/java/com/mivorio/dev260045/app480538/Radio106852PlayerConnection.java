/*
 * Binds a Radio106852 to its audio service and reconciles playlists once connected. It stores the
 * service, sets serviceConnected and refreshes the playback UI. When a paused playlist is playing,
 * it also starts the playback timer. If the activity has a playlist, a service playlist that is
 * missing or empty receives the activity's. A non-empty one that differs replaces the activity's
 * playlist and the adapter's.
 */
package com.mivorio.dev260045.app480538;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio106852PlayerConnection implements ServiceConnection {
  final Radio106852 radio;

  Radio106852PlayerConnection(Radio106852 radio) {
    this.radio = radio;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    ServiceBinder binder = (ServiceBinder) service;
    radio.audioService = (AudioService) binder.getService();
    radio.serviceConnected = true;
    Radio106852.access$3800();

    radio.updatePlaybackUi();

    if (radio.audioService != null && radio.isPlayingFromPlaylist()
        && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
      radio.startPlaybackTimer();
    }

    if (radio.playlist != null && radio.audioService != null) {
      Playlist playlist = radio.audioService.getPlaylist();
      // A null playlist and a zero-size one both take the else branch and receive the activity's
      // playlist.
      if (playlist != null && playlist.size() != 0) {
        if (radio.playlist.differsFrom(playlist)) {
          // Service holds another playlist, adopt it
          radio.playlist = playlist;
          radio.audioService.notifyPlaylistChanged();
          radio.audioService.setAutoResume(Radio106852.isAutoResume());
          Radio106852.isAutoResume();
          PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
          if (adapter != null) adapter.setPlaylist(playlist);
        }
      } else {
        // Playlist is empty, push ours to service
        radio.audioService.setPlaylist(radio.playlist);
        radio.audioService.notifyPlaylistChanged();
        radio.audioService.setAutoResume(Radio106852.isAutoResume());
      }
      Radio106852.isAutoResume();

      // The sync flag is checked only when a playlist exists. It is cleared right after
      // playTrack(0), so track 0 starts once per sync.
      if (radio.needsPlaylistSync) {
        radio.playTrack(0);
        radio.needsPlaylistSync = false;
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    radio.serviceConnected = false;
  }
}
