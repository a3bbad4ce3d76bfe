/*
 * Shows dialog 2 for item using only its title and description, without waiting for metadata. It
 * also clears the pending item and task and resets the scroll to the top.
 */
package com.mivorio.dev260045.app480538;

final class ShowInfoRunnable implements Runnable {
    final Radio106887 radio;
    final AudioItem item;
    ShowInfoRunnable(Radio106887 r, AudioItem i) { radio = r; item = i; }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.trackInfoItem = null;
        radio.task = null;
        radio.trackTitle = item.getTitle();
        // The chained assignment blanks artist, album, year and shoutcast in one step.
        radio.trackArtist = radio.trackAlbum = radio.trackYear = radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
