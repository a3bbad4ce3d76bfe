/*
 * Mirrors the downloader service's broadcasts into the shared cache map and re-announces them
 * under the cache service's own actions. Every branch first requires a non-empty FROM_URI for
 * which service.cache.isCached is true, so events for unknown items are dropped. DOWNLOADING and
 * DOWNLOADED update the item's state and forward the from and to paths. DOWNLOADED also sets the
 * item's flag and passes on AUTOPLAY. CANCELLED only records the state, and ERROR records it and
 * forwards the message or a generic error.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
	final AudioCacheService	service;
	
	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			final String from = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FROM_URI");
			if (from != null && from.length()>0&&service.cache.isCached(from)) {
				final String to = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.TO_PATH");
				service.cache.setState(from, CacheState.DOWNLOADING);
				service.broadcastDownloading(from, to);
			}
		}
		// This starts a separate if chain rather than an else-if, but every test compares the same
		// action with a different constant, so at most one branch runs per intent.
		if ("com.mivorio.dev260045.app480538.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
			final String from = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FROM_URI");
			if (from != null && from.length()>0&&service.cache.isCached(from)) {
				final String to = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.TO_PATH");
				service.cache.setFlag(from, true);
				service.cache.setState(from, CacheState.DOWNLOADED);
				final boolean play = intent.getBooleanExtra("com.mivorio.dev260045.app480538.extra.AUTOPLAY", false);
				service.broadcastDownloaded(from, to, play);
			}
		} else if ("com.mivorio.dev260045.app480538.FileDownloader.broadcast.CANCELLED".equals(action)) {
			final String from = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FROM_URI");
			if (from != null && from.length()>0&&service.cache.isCached(from)) {
				service.cache.setState(from, CacheState.CANCELLED);
			}
		} else if ("com.mivorio.dev260045.app480538.FileDownloader.broadcast.ERROR".equals(action)) {
			final String from = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FROM_URI");
			if (from != null && from.length()>0&&service.cache.isCached(from)) {
				service.cache.setState(from, CacheState.ERROR);
				final String errormessage = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.ERROR_MESSAGE");
				if (errormessage != null && errormessage.length()>0) {
					service.broadcastError(errormessage);
				} else {
					// We broadcast a generic message if there is no error message
					// specified
					service.broadcastGenericError();
				}
			}
		}
	}
}
