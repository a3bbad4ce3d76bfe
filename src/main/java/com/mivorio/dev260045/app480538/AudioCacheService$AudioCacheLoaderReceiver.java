/*
 * Listens for the loader's LOADED, CANCELLED and ERROR broadcasts and applies them to the owning
 * service's shared fields. Each one is acted on only when its filename extra equals
 * service.loadingFile, so a late reply for a file the service has moved on from is ignored. On
 * LOADED it swaps in the parcelled cache map and announces the load. Every handled outcome clears
 * loading and loadingFile so that loadCache can start the next load.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
	final AudioCacheService	service;
	
	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.LOADED".equals(action)) {
			final String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename!=null&&filename.equals(service.loadingFile)) {
				service.loadedFile = filename;
				service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev260045.app480538.extra.AUDIO_CACHE");
				if (filename.equals(service.pendingFile)) {
					service.pendingFile = "";
				}
				// The map from the intent replaces the previous one, so a listener is attached to
				// it here; the listener added in onCreate was attached to the old map.
				service.cache.addStateListener(new ReceiverCacheStateListener(this));
				service.broadcastLoaded(filename);
				service.loading = false;
				service.loadingFile = "";
			}
		} else if ("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
			final String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename!=null&&filename.equals(service.loadingFile)) {
				service.broadcastCancelled(filename);
				service.loading = false;
				service.loadingFile = "";
			}
		} else if ("com.mivorio.dev260045.app480538.AudioCacheLoader.broadcast.ERROR".equals(action)) {
			final String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename!=null&&filename.equals(service.loadingFile)) {
				service.broadcastGenericError();
				service.loading = false;
				service.loadingFile = "";
			}
		}
	}
}
