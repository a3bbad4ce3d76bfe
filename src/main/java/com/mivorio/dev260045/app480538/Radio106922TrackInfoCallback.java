package com.mivorio.dev260045.app480538;

final class Radio106922TrackInfoCallback implements MetadataListener {
    Radio106922TrackInfoCallback(Radio106922 radio106922, AudioItem audioitem) {
        radio = radio106922;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo) {
        radio.removeDialog(3);
        Radio106922.access$4800(radio);
        radio.trackInfoTitle = item.getTitle();
        // With null metadata, artist, album and year become empty strings, so nothing from an
        // earlier item remains.
        if(trackinfo != null) {
            radio.trackInfoArtist = trackinfo.getArtist();
            radio.trackInfoAlbum = trackinfo.getAlbum();
            radio.trackInfoYear = trackinfo.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoComment = item.getDescription();
        Radio106922.access$4400(radio);
        // Set before the dialog opens; the cancel and click listeners clear it again.
        radio.showingTrackInfo = true;
        Radio106922.access$5200(radio);
        radio.showDialog(2);
    }

    final AudioItem item;
    final Radio106922 radio;
}
