package com.mivorio.dev260045.app480538;

final class InfoLoadedCallback implements MetadataListener {
    final Radio106887 radio;
    final AudioItem item;
    InfoLoadedCallback(Radio106887 r, AudioItem i) { radio = r; item = i; }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        radio.removeDialog(3);
        Radio106887.resetInfoFields(radio);
        radio.trackInfoTitle = item.getTitle();
        if (info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else {
            radio.trackInfoArtist = radio.trackInfoAlbum = radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = item.getUrl();
        Radio106887.refreshInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio106887.prepareInfoDialog(radio);
        radio.showDialog(2);
    }
}
