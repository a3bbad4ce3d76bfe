/*
 * Passes a loaded item's metadata, together with the item it was requested for, to
 * Radio106882.deliverTrackInfo.
 */
package com.mivorio.dev260045.app480538;

final class Radio106946ItemCallback implements ItemLoadListener {
    Radio106946ItemCallback(Radio106882 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void onLoaded(TrackMetadata info) {
        Radio106882.deliverTrackInfo(radio, item, info);
    }

    /**
     * Nothing is shown to the user on error, and only the URL may be kept, as noted below.
     */
    public final void onError(String url, int error) {
        String errorString = "onError: " + error + " for: " + url;

        // Only error codes -1 and -3 store the URL in lastTrackHtml. Every other code is ignored.
        switch(error) {
            case -1:
            case -3:
                radio.lastTrackHtml = url;
                break;
            default:
                break;
        }
    }

    final Radio106882 radio;
    final AudioItem item;
}
