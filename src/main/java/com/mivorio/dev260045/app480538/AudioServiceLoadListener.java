/*
 * Handles the result of a stream metadata lookup for AudioService. A usable song title replaces
 * the current item's uri, refreshes the notification and broadcasts the change, and another lookup
 * is scheduled while that item still plays. Missing metadata falls back to loadMetadata on the
 * stream source. Error codes -1 and -3 record the failing url in lastBad7Html.
 */
package com.mivorio.dev260045.app480538;

final class AudioServiceLoadListener implements ItemLoadListener {
   final AudioService service;

   AudioServiceLoadListener(AudioService service) {
      this.service = service;
   }

   public final void onLoaded(TrackMetadata info) {
      // Runs before any branch, so the task is cleared on the success, fallback and empty paths
      // alike.
      this.service.clearShoutcastTask();
      String value;
      if(info != null && info != TrackMetadata.empty()) {
         value = info.getSongTitle();
         if(value != null && !"".equals(value)) {
            // An unchanged title skips the rebuild, the notification update and the broadcast, so
            // repeated lookups do not notify again.
            if(this.service.currentItem == null || !value.equals(this.service.currentItem.getUri())) {
               AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
               builder.uri = value;
               this.service.currentItem = builder.build();
               this.service.updateNotification(this.service.buildNotification());
               this.service.broadcastMetadataChanged();
            }

            this.service.lookupFinished();
            if(this.service.isPlayingItem(this.service.currentItem.getId())) {
               long delay;
               if(NetworkUtils.isOnUnmeteredNetwork(this.service)) {
                  delay = AudioService.SHOUTCAST_INTERVAL_UNMETERED;
               } else {
                  delay = AudioService.SHOUTCAST_INTERVAL_METERED;
               }

               this.service.scheduleShoutcastUpdate(this.service.currentItem.getId(), delay);
            }

            return;
         }
      }

      // Results that are null, equal the empty sentinel or have a blank title land here. With no
      // stream source nothing more happens, not even lookupFinished.
      if(this.service.streamSource != null) {
         this.service.loadMetadata(this.service.streamSource.getUri());
         this.service.lookupFinished();
      }

   }

   public final void onError(String url, int errorCode) {
      String message = "onError: " + errorCode + " for: " + url;
      switch(errorCode) {
      case -3:
      case -1:
         String badHtmlMessage = "setting mLastBad7Html to: " + url;
         this.service.lastBad7Html = url;
         this.service.clearShoutcastTask();
      default:
      }
   }
}
