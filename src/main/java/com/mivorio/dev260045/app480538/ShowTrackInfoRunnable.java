package com.mivorio.dev260045.app480538;

/**
 * Shows only the item's title and genre; artist, album, year and shoutcast fields are blanked.
 */
final class ShowTrackInfoRunnable implements Runnable {

	final AudioItem item;
	final Radio106912 radio;

	ShowTrackInfoRunnable(final Radio106912 host, final AudioItem selected) {
		radio = host;
		item = selected;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		radio.resetTrackInfo();
		// Here the loading state is dismissed before the fields are set.
		radio.dismissLoadingState();
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoGenre = item.getGenre();
		radio.updateTrackInfoViews();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
