/*
 * Runs one background pass over the host's playlist that syncs each row's cache record, and
 * notifies the list adapter on the UI thread only if a flag or state was written. Downloaded flags
 * are cleared by the keep-files rule, and QUEUED rows are fetched when auto-download is on. With
 * the audio service bound, PLAYING or STREAMING marks on rows other than the current one become
 * STOPPED, and the current row gets the service's live state. radio must be assigned before
 * execute.
 */
package com.mivorio.dev260045.app480538;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTaskB		extends AsyncTask {

	Radio106917 radio;

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean dataChanged = false;
		// A missing playlist or cache service ends the run with false, so the adapter is left
		// alone.
		if (radio.playlist != null && radio.cacheService != null) {
			final boolean keepFiles = CachePrefs.isKeepCached();
			final boolean autoDownload = CachePrefs.isAutoDownload();
			if (radio.audioService != null) {
				final boolean onOurPlaylist = radio.playlist.isSamePlaylist(radio.audioService.getPlaylist());
				final AudioItem currentItem;
				if (onOurPlaylist) {
					currentItem = radio.audioService.getCurrentItem();
				} else {
					// Compared when the service plays a different playlist; currentIsThisItem is
					// only used alongside onOurPlaylist, so its value then has no effect.
					currentItem = AudioItem.empty();
				}
				final int listSize = radio.playlist.size();
				for (int index = 0; index < listSize; ++index) {
					// Checked per row, so a cancel takes effect within one item.
					if (isCancelled()) {
						break;
					}
					final AudioItem item = radio.playlist.getItem(index);
					if (item == null) {
						continue;
					}
					final String id = item.getId();
					final boolean currentIsThisItem = item.isSameAs(currentItem);
					if (radio.cacheService.isCached(id)) {
						final CacheItem cacheItem = radio.cacheService.getItem(id);
						if (cacheItem.isFlagged()) {
							// The downloaded flag is cleared unless files are kept and the row's
							// file is in the cache.
							if (keepFiles == false || !radio.isCached(id)) {
								radio.cacheService.setFlag(id, false);
								dataChanged = true;
							}
						}
						//queued items are downloaded when auto-download is enabled:
						final CacheState state = cacheItem.getState();
						if (autoDownload && state == CacheState.QUEUED) {
							// Only downloadable, non-asset rows are fetched; dataChanged stays
							// false here because this code writes no record for them.
							if (item.isDownloadable() && !item.isAsset()) {
								radio.cacheService.download(item.getId(), false, false);
							}
						} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (onOurPlaylist == false || currentIsThisItem == false)) {
							radio.cacheService.setState(id, CacheState.STOPPED);
							dataChanged = true;
						}
					}
					// Applied even to rows that have no cache entry; neither playing nor paused
					// means no write.
					if (onOurPlaylist && currentIsThisItem) {
						if (radio.audioService.isPlaying()) {
							if (radio.audioService.isStreaming()) {
								radio.cacheService.setState(id, CacheState.STREAMING);
								dataChanged = true;
							} else {
								radio.cacheService.setState(id, CacheState.PLAYING);
								dataChanged = true;
							}
						} else if (radio.audioService.isPaused()) {
							radio.cacheService.setState(id, CacheState.PAUSED);
							dataChanged = true;
						}
					}
				}
			} else {
				//not bound to the audio service, so only the downloaded flags are checked:
				final int listSize = radio.playlist.size();
				for (int index = 0; index < listSize; ++index) {
					if (isCancelled()) {
						break;
					}
					final AudioItem item = radio.playlist.getItem(index);
					if (item == null) {
						continue;
					}
					final String id = item.getId();
					if (radio.cacheService.isCached(id)) {
						final CacheItem cacheItem = radio.cacheService.getItem(id);
						if (cacheItem.isFlagged()) {
							if (keepFiles == false || !radio.isCached(id)) {
								radio.cacheService.setFlag(id, false);
								dataChanged = true;
							}
						}
					}
				}
			}
		}
		return new Boolean(dataChanged);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// doInBackground returns a Boolean on every path, so the cast holds.
		final boolean changed = ((Boolean) result).booleanValue();
		if (isCancelled() == false && changed) {
			final BaseAdapter baseAdapter = (BaseAdapter) radio.getListAdapter();
			if (baseAdapter != null) {
				baseAdapter.notifyDataSetChanged();
			}
		}
	}
}
