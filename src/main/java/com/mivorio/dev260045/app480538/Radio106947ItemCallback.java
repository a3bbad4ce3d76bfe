/*
 * Forwards loaded metadata, with its item, to Radio106947.postTrackInfo. On error it shows
 * nothing, keeps the URL in lastBad7Html only for codes -1 and -3, and ignores all other codes.
 */
package com.mivorio.dev260045.app480538;

final class Radio106947ItemCallback implements ItemLoadListener {
    Radio106947ItemCallback(Radio106947 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void onLoaded(TrackMetadata info) {
        radio.postTrackInfo(item, info);
    }

    public final void onError(String url, int error) {
        String errorString = "onError: " + error + " for: " + url;

        switch(error) {
            case -1:
            case -3:
                radio.lastBad7Html = url;
                break;
            default:
                break;
        }
    }

    final Radio106947 radio;
    final AudioItem item;
}
