package com.mivorio.dev260045.app480538;

/**
 * Receives audio focus changes; onFocusLost reports whether the loss allows ducking.
 */
public interface AudioFocusCallback {
   void onFocusLost(boolean canDuck);

   void onFocusGained();
}
