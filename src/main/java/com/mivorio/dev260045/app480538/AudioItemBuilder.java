/*
 * Mutable builder for AudioItem. Strings start empty, duration starts at 0, the source starts at
 * URI and delivery at DOWNLOAD_AND_PLAY, and build passes the builder itself to AudioItem's
 * byte-tagged constructor.
 */
package com.mivorio.dev260045.app480538;

public final class AudioItemBuilder {
   String id = "";
   String uri = "";
   String title = "";
   AudioSourceType sourceType;
   String artist;
   String album;
   String artworkUrl;
   int duration;
   String year = "";
   String description = "";
   DeliveryMode trackType = DeliveryMode.DOWNLOAD_AND_PLAY;

   public AudioItemBuilder() {
      this.sourceType = AudioSourceType.URI;
      this.artist = "";
      this.album = "";
      this.artworkUrl = "";
      this.duration = 0;
   }

   /**
    * Copies every field from item, so a caller can change a single field such as uri and rebuild.
    * Item must be non-null, because its fields are read directly.
    */
   public AudioItemBuilder(AudioItem item) {
      this.sourceType = AudioSourceType.URI;
      this.artist = "";
      this.album = "";
      this.artworkUrl = "";
      this.duration = 0;
      this.id = item.id;
      this.uri = item.uri;
      this.title = item.title;
      this.sourceType = item.sourceType;
      this.artist = item.artist;
      this.album = item.album;
      this.artworkUrl = item.artworkUrl;
      this.duration = item.duration;
      this.year = item.year;
      this.description = item.description;
      this.trackType = item.trackType;
   }

   public final AudioItem build() {
      return new AudioItem(this, (byte)0);
   }
}
