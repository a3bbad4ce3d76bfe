package com.mivorio.dev260045.app480538;

/**
 * Receives a live stream's SHOUTcast status for the track info dialog.
 */
final class Radio106892ShoutcastInfoCallback implements ItemLoadListener {

    final Radio106892 radio;

    /** The stream the status was asked for. */
    final AudioItem item;

    Radio106892ShoutcastInfoCallback(Radio106892 r, AudioItem i) {
        radio = r;
        item = i;
    }

    @Override
    public final void onLoaded(TrackMetadata info) {
        radio.resetTrackInfo(item, info);
    }

    /**
     * A stream whose host gave no status page (-1) or a page that is no status (-3) is not asked
     * again; other errors may pass.
     */
    @Override
    public final void onError(String url, int errorCode) {
        if (errorCode == -1 || errorCode == -3) {
            radio.lastTrackHtml = url;
        }
    }
}
