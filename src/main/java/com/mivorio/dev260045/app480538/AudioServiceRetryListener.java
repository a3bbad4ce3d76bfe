/*
 * Applies a stream metadata result to AudioService and schedules the next lookup. A usable value
 * updates the current item's uri and resets the retries. Otherwise a usable fallback value may
 * update the uri, the retry count grows and a retry delay is used. The next update is scheduled
 * only while the retries stay under the maximum for the network type, and lookupFinished runs
 * last.
 */
package com.mivorio.dev260045.app480538;

final class AudioServiceRetryListener implements StreamMetadataListener {
   final AudioService service;

   AudioServiceRetryListener(AudioService service) {
      this.service = service;
   }

   public final void onLoadFinished(String value, String fallbackValue) {
      long delay;
      boolean unmetered = NetworkUtils.isOnUnmeteredNetwork(this.service);
      long interval;
      if(unmetered) {
         interval = AudioService.METADATA_INTERVAL_UNMETERED;
      } else {
         interval = AudioService.METADATA_INTERVAL_METERED;
      }

      // The success delay is at least 10000 ms: an interval of 5000 becomes 10000, while one of
      // 30000 stays 30000.
      if(interval < 10000L) {
         delay = 10000L;
      } else {
         delay = interval;
      }

      // Null, empty and "unspecified" in any letter case all count as no value.
      if(value != null && !"".equals(value) && !"unspecified".equalsIgnoreCase(value)) {
         if(this.service.currentItem == null || !value.equals(this.service.currentItem.getUri())) {
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.uri = value;
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.buildNotification());
            this.service.broadcastMetadataChanged();
         }

         this.service.resetMetadataRetries();
      } else {
         if(fallbackValue != null && !"".equals(fallbackValue) && !"unspecified".equalsIgnoreCase(fallbackValue) && (this.service.currentItem == null || !fallbackValue.equals(this.service.currentItem.getUri()))) {
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.uri = fallbackValue;
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.buildNotification());
            this.service.broadcastMetadataChanged();
         }

         // The retry count grows even when the fallback value was applied.
         ++this.service.metadataRetryCount;
         long retryDelay;
         if(unmetered) {
            retryDelay = AudioService.METADATA_RETRY_INTERVAL_UNMETERED;
         } else {
            retryDelay = AudioService.METADATA_RETRY_INTERVAL_METERED;
         }

         // The retry delay is capped at 60000 ms, so a configured 90000 becomes 60000.
         if(retryDelay > 60000L) {
            retryDelay = 60000L;
         }

         delay = retryDelay;
      }

      // Clears the old task before a new one may be scheduled below.
      this.service.clearMetadataTask();
      int maxRetries;
      if(unmetered) {
         maxRetries = AudioService.MAX_METADATA_RETRIES_UNMETERED;
      } else {
         maxRetries = AudioService.MAX_METADATA_RETRIES_METERED;
      }

      if(this.service.metadataRetryCount < maxRetries) {
         this.service.scheduleMetadataUpdate(this.service.currentItem.getId(), delay);
      }

      this.service.lookupFinished();
   }
}
