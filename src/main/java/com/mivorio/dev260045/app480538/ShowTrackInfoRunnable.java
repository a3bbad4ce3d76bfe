/*
 * Ends a track-info request without metadata. It removes dialog 3 and clears pendingItem and
 * loadTask, so no load counts as running. It then fills the host's info fields from the item,
 * resets the scroll to the top, sets showingTrackInfo and opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

/**
 * Shows only the item's title and description; artist, album, year and shoutcast are blanked.
 */
final class ShowTrackInfoRunnable implements Runnable {

	final AudioItem item;
	final Radio106897 radio;

	ShowTrackInfoRunnable(final Radio106897 host, final AudioItem selected) {
		radio = host;
		item = selected;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		radio.pendingItem = null;
		radio.loadTask = null;
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.trackInfoScrollY = 0;
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
