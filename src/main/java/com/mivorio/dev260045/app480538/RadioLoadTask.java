/*
 * Runnable that shows the track info dialog for an item with no fetched metadata on Radio106857.
 * It closes dialog 3, clears the pending item and task, fills only the title and description,
 * resets the scroll and opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

final class RadioLoadTask implements Runnable {
    final Radio106857 radio;
    final AudioItem item;
    
    RadioLoadTask(Radio106857 r, AudioItem i) {
        radio = r;
        item = i;
    }
    
    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio106857.clearTrackInfoItem(radio);
        Radio106857.clearTrackInfoTask(radio);
        radio.trackInfoTitle = item.getTitle();
        // Artist, album, year and shoutcast are blanked so values from an earlier track do not
        // carry over.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio106857.resetTrackInfoScrollY(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
