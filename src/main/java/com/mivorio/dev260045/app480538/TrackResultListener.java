/*
 * Handles the outcome of a metadata load for one AudioItem. On success it passes that item and the
 * loaded metadata to the radio's postMetadataUpdate. On error with code -1 or -3 it records the
 * failing url in lastBadHtml; any other code changes nothing.
 */
package com.mivorio.dev260045.app480538;

final class TrackResultListener implements ItemLoadListener {
    private final AudioItem item;
    private final Radio106945 radio;

    TrackResultListener(Radio106945 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onLoaded(TrackMetadata shoutcast) {
        radio.postMetadataUpdate(item, shoutcast);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String errorMessage = "onError: " + errorCode + " for: " + url;
        switch (errorCode) {
            case -3:
            case -1:
                radio.lastBadHtml = url;
                break;
            default:
                break;
        }
    }
}
