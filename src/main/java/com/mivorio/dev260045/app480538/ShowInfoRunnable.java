package com.mivorio.dev260045.app480538;

final class ShowInfoRunnable implements Runnable {
    final Radio106887 radio;
    final AudioItem item;
    ShowInfoRunnable(Radio106887 r, AudioItem i) { radio = r; item = i; }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio106887.resetInfoFields(radio);
        Radio106887.prepareInfoDialog(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = radio.trackInfoAlbum = radio.trackInfoYear = radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = item.getUrl();
        Radio106887.refreshInfoViews(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
