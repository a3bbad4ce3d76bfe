/*
 * Load listener for one AudioItem. A successful load hands the item and its metadata to
 * postTrackInfo. An error only records its text for some codes.
 */
package com.mivorio.dev260045.app480538;

final class Radio106922ItemListener implements ItemLoadListener {
    Radio106922ItemListener(Radio106922 radio106922, AudioItem audioitem) {
        radio = radio106922;
        item = audioitem;
    }

    @Override
    public final void onError(String s, int i) {
        // Only codes -1 and -3 store the text in lastTrackHtml; any other code leaves that field
        // as it was.
        switch(i) {
        case -1: 
        case -3: 
            radio.lastTrackHtml = s;
            break;
        }
        String message = (new StringBuilder()).append("onError: ").append(i).append(" for: ").append(s).toString();
    }

    @Override
    public final void onLoaded(TrackMetadata shoutcastinfo) {
        radio.postTrackInfo(item, shoutcastinfo);
    }

    final AudioItem item;
    final Radio106922 radio;
}
