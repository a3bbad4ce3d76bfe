package com.mivorio.dev260045.app480538;

final class Radio106946ItemCallback implements ItemLoadListener {
    Radio106946ItemCallback(Radio106946 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void onLoaded(TrackMetadata info) {
        Radio106946.access$3500(radio, item, info);
    }

    public final void onError(String url, int error) {
        String errorString = "onError: " + error + " for: " + url;

        // Only error codes -1 and -3 store the URL in lastBad7Html. Every other code is ignored.
        switch(error) {
            case -1:
            case -3:
                radio.lastBad7Html = url;
                break;
            default:
                break;
        }
    }

    final Radio106946 radio;
    final AudioItem item;
}
