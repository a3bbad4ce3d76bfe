/*
 * Runnable that, each time it runs, calls the service's loadMetadata with the path captured at
 * construction.
 */
package com.mivorio.dev260045.app480538;

final class ServiceStopRunnable implements Runnable {
   final AudioService service;
   final String path;

   ServiceStopRunnable(AudioService service, String path) {
      this.service = service;
      this.path = path;
   }

   public final void run() {
      this.service.loadMetadata(this.path);
   }
}
