/*
 * Receives SHOUTcast status for a stream and passes it on for the track info dialog.
 */
package com.mivorio.dev260045.app480538;

final class Radio106887TrackInfoCallback implements ItemLoadListener {
    final Radio106887 radio;
    final AudioItem item;
    Radio106887TrackInfoCallback(Radio106887 r, AudioItem i) { radio = r; item = i; }

    @Override
    public final void onLoaded(TrackMetadata metadata) {
        radio.postTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String path, int errorCode) {
        String msg = "onError: " + errorCode + " for: " + path;
        // Only error codes -1 and -3 store the path in lastHtml. Any other code leaves lastHtml as
        // it is.
        switch (errorCode) {
            case -1:
            case -3:
                radio.lastHtml = path;
                break;
        }
    }
}
