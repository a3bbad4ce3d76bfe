/*
 * Runs when metadata for item arrives. It closes dialog 3, clears the pending item and task, and
 * fills the radio's track fields from item and info. It then opens dialog 2, which reads those
 * fields.
 */
package com.mivorio.dev260045.app480538;

final class InfoLoadedCallback implements MetadataListener {
    final Radio106887 radio;
    final AudioItem item;
    InfoLoadedCallback(Radio106887 r, AudioItem i) { radio = r; item = i; }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        radio.removeDialog(3);
        radio.trackInfoItem = null;
        radio.trackTitle = item.getTitle();
        // A null info blanks artist, album and year, so values from an earlier track are not
        // shown.
        if (info != null) {
            radio.trackArtist = info.getArtist();
            radio.trackAlbum = info.getAlbum();
            radio.trackYear = info.getYear();
        } else {
            radio.trackArtist = radio.trackAlbum = radio.trackYear = "";
        }
        // The shoutcast field is always blanked here, whatever info holds.
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        radio.trackInfoScrollY = 0;
        radio.showingTrackInfo = true;
        radio.task = null;
        radio.showDialog(2);
    }
}
