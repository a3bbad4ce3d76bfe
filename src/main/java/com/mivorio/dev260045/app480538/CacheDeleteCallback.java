/*
 * Reports the result of deleting a cached file to AudioCacheService, keyed by path. Success clears
 * the entry's flag, returns it to READY and broadcasts the deletion. Failure broadcasts a
 * localized error that names the file.
 */
package com.mivorio.dev260045.app480538;

final class CacheDeleteCallback implements FileDeleteListener {
   final AudioCacheService service;
   final String path;
   final String fileName;

   CacheDeleteCallback(AudioCacheService service, String path, String fileName) {
      this.service = service;
      this.path = path;
      this.fileName = fileName;
   }

   public final void onResult(boolean deleted) {
      if(deleted) {
         this.service.cache.setFlag(this.path, false);
         this.service.cache.setState(this.path, CacheState.READY);
         this.service.broadcastDeleted(this.path, this.fileName);
      } else {
         this.service.broadcastErrorMessage(this.path, this.service.getString(R.string.unable_to_delete_file, new Object[]{this.fileName}));
      }

   }
}
