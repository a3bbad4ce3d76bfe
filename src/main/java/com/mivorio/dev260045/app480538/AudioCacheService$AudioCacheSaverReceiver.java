/*
 * Reacts to the saver's SAVED, CANCELLED and ERROR broadcasts for the file in service.savingFile
 * and ignores any other filename. Each outcome sends the matching service broadcast, clears saving
 * and savingFile, then starts loading service.pendingFile if requestItem queued one. This
 * completes a file switch: requestItem saves the current file and parks the new name as pending,
 * and the pending load runs whatever the save result was.
 */
package com.mivorio.dev260045.app480538;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
	final AudioCacheService	service;
	
	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev260045.app480538.AudioCacheSaver.broadcast.SAVED".equals(action)) {
			final String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename!=null&&filename.equals(service.savingFile)) {
				service.broadcastSaved(filename);
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile!=null&&service.pendingFile.length()>0) {
					service.loadCache(service.pendingFile);
					// loadCache clears pendingFile itself when it starts a load; this line also
					// clears it when loadCache skips the start because that name is already in
					// loadingFile.
					service.pendingFile = "";
				}
			}
		} else if ("com.mivorio.dev260045.app480538.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
			final String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename!=null&&filename.equals(service.savingFile)) {
				service.broadcastCancelled(filename);
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile!=null&&service.pendingFile.length()>0) {
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		} else if ("com.mivorio.dev260045.app480538.AudioCacheSaver.broadcast.ERROR".equals(action)) {
			final String filename = intent.getStringExtra("com.mivorio.dev260045.app480538.extra.FILENAME");
			if (filename!=null&&filename.equals(service.savingFile)) {
				service.broadcastGenericError();
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile!=null&&service.pendingFile.length()>0) {
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		}
	}
}
