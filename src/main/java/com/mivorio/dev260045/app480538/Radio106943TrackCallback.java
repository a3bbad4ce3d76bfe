/*
 * Load listener that passes the loaded metadata with the captured item to postTrackInfo; on error
 * it only records the url.
 */
package com.mivorio.dev260045.app480538;

final class Radio106943TrackCallback implements ItemLoadListener {
    private final Radio106943 radio;
    private final AudioItem item;
    Radio106943TrackCallback(final Radio106943 r, final AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public void onLoaded(final TrackMetadata info) {
        radio.postTrackInfo(item, info);
    }
    @Override
    public void onError(final String url, final int code) {
        final String message = "onError: " + code + " for: " + url;
        // Codes -3 and -1 save the failing url in lastHtml; all other codes are ignored.
        switch(code) {
            case -3:
            case -1:
                radio.lastHtml = url;
                break;
            default:
                break;
        }
    }
}
