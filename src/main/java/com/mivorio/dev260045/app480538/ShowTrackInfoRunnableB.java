/*
 * Finishes a track-info request on the Radio106917 host without metadata. It removes dialog 3 and
 * drops trackInfoItem and infoTask, so no task counts as running. It then fills the info fields
 * from the item, scrolls to the top, sets showingTrackInfo and opens dialog 2.
 */
package com.mivorio.dev260045.app480538;

/**
 * Shows only the item's title and description; artist, album, year and shoutcast are blanked.
 */
final class ShowTrackInfoRunnableB implements Runnable {

	final AudioItem item;
	final Radio106917 radio;

	ShowTrackInfoRunnableB(final Radio106917 host, final AudioItem selected) {
		radio = host;
		item = selected;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		radio.trackInfoItem = null;
		radio.infoTask = null;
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
