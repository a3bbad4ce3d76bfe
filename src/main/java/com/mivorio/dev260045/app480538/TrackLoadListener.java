/*
 * Forwards loaded metadata for one item to the screen's showTrackInfo and records failing item ids
 * for some errors.
 */
package com.mivorio.dev260045.app480538;

final class TrackLoadListener implements ItemLoadListener {
    final Radio106932 radio;
    final AudioItem item;

    TrackLoadListener(Radio106932 r, AudioItem i) {
        this.radio = r;
        this.item = i;
    }

    @Override
    public final void onLoaded(TrackMetadata siInfoReturned) {
        this.radio.showTrackInfo(this.item, siInfoReturned);
    }

    @Override
    public final void onError(String itemId, int errorCode) {
        String errMessage = "onError: " + errorCode + " for: " + itemId;
        // Codes -3 and -1 store the failing id in lastBadHtml; every other code is ignored.
        switch (errorCode) {
            case -3:
            case -1:
                this.radio.lastBadHtml = itemId;
                return;
            default:
                return;
        }
    }
}
