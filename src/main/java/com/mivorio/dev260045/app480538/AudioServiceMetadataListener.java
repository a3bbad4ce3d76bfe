/*
 * Applies a TrackInfo result to AudioService. Any non-empty result's title becomes the current
 * item's uri without being compared to the old value, followed by a notification update and a
 * broadcast; clearTagsTask runs in every case.
 */
package com.mivorio.dev260045.app480538;

final class AudioServiceMetadataListener implements MetadataListener {
   final AudioService service;

   AudioServiceMetadataListener(AudioService service) {
      this.service = service;
   }

   public final void onMetadataLoaded(TrackInfo info) {
      if(info != null && info != TrackInfo.empty()) {
         AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
         builder.uri = info.getTitle();
         this.service.currentItem = builder.build();
         this.service.updateNotification(this.service.buildNotification());
         this.service.broadcastMetadataChanged();
      }

      this.service.clearTagsTask();
   }
}
