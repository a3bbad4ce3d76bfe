/*
 * Load listener for one item on Radio106857. Success forwards the item and its metadata to
 * callShowTrackInfo. Failure only records the URL, and only for some codes.
 */
package com.mivorio.dev260045.app480538;

final class RadioTrackCallback implements ItemLoadListener {
    final Radio106857 radio;
    final AudioItem item;
    
    RadioTrackCallback(Radio106857 r, AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public final void onLoaded(final TrackMetadata trackInfo) {
        Radio106857.callShowTrackInfo(radio, item, trackInfo);
    }

    @Override
    public final void onError(final String url, final int code) {
        String temp1 = "onError: " + code + " for: " + url;

        // Only codes -3 and -1 store the url in lastPageHtml; any other code leaves it unchanged.
        switch (code) {
        case -3:
        case -1:
            radio.lastPageHtml = url;
            break;
        }
    }
}
