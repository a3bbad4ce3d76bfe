/*
 * Bridges AudioManager focus handling to an AudioFocusCallback. It requests and abandons focus
 * with itself as the listener, and maps the system's focus-change codes onto two callback methods.
 */
package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
   AudioManager audioManager;
   AudioFocusCallback listener;

   public AudioFocusHelper(Context context, AudioFocusCallback callback) {
      this.audioManager = (AudioManager)context.getSystemService("audio");
      this.listener = callback;
   }

   public final boolean abandonFocus() {
      // Abandons the focus held under this listener, so it only undoes a request made on this
      // instance; returns true only when the manager returns 1.
      return 1 == this.audioManager.abandonAudioFocus(this);
   }

   public final boolean requestFocus(int durationHint) {
      // Requests focus for stream type 3 with the caller's duration hint, and returns true only
      // when the manager returns 1.
      return 1 == this.audioManager.requestAudioFocus(this, 3, durationHint);
   }

   public final void onAudioFocusChange(int focusChange) {
      if(this.listener != null) {
         // Permanent and transient losses both report canDuck as false, and only the can-duck loss
         // reports true. Codes other than these four are ignored.
         switch(focusChange) {
         case AudioManager.AUDIOFOCUS_LOSS:
         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            this.listener.onFocusLost(false);
            break;
         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            this.listener.onFocusLost(true);
            break;
         case AudioManager.AUDIOFOCUS_GAIN:
            this.listener.onFocusGained();
         }
      }

   }
}
