package com.mivorio.dev260045.app480538;

import android.content.Context;

/**
 * The user's playback preferences, kept in the shared preferences of the audio screens.
 */
final class PodcastPreferences {

    private PodcastPreferences() {
    }

    /**
     * Whether a track is streamed or downloaded before it plays; STREAM until the user chooses.
     */
    static DeliveryMode getDeliveryMode(Context context) {
        String mode = context.getSharedPreferences("com.mivorio.dev260045.app480538.AudioActivity", Context.MODE_PRIVATE)
                .getString("DELIVERY_MODE", DeliveryMode.STREAM.name());
        return DeliveryMode.valueOf(mode);
    }
}
