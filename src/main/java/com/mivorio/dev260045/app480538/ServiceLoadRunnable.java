/*
 * Runnable that, each time it runs, calls the service's loadShoutcastInfo with the path captured
 * at construction.
 */
package com.mivorio.dev260045.app480538;

final class ServiceLoadRunnable implements Runnable {
   final AudioService service;
   final String path;

   ServiceLoadRunnable(AudioService service, String path) {
      this.service = service;
      this.path = path;
   }

   public final void run() {
      this.service.loadShoutcastInfo(this.path);
   }
}
