package com.mivorio.dev260045.app480538;

/**
 * Load listener for one AudioItem. A successful load passes the item and metadata to
 * showTrackInfo, and errors only record their text for some codes.
 */
final class Radio106927ItemListener implements ItemLoadListener {
    Radio106927ItemListener(Radio106927 radio106927, AudioItem audioitem) {
        radio = radio106927;
        item = audioitem;
    }

    @Override
    public final void onError(String s, int i) {
        // Only codes -1 and -3 store the text in lastMetadataHtml; any other code leaves that
        // field unchanged.
        switch(i) {
        case -1: 
        case -3: 
            radio.lastMetadataHtml = s;
            break;
        }
        String message = (new StringBuilder()).append("onError: ").append(i).append(" for: ").append(s).toString();
    }

    @Override
    public final void onLoaded(TrackMetadata shoutcastinfo) {
        radio.showTrackInfo(item, shoutcastinfo);
    }

    final AudioItem item;
    final Radio106927 radio;
}
