/*
 * Mutable holder for one entry that an EntryCollector is assembling. Text fields start empty
 * rather than null, and items starts as an empty list.
 */
package com.mivorio.dev260045.app480538;

import java.util.ArrayList;
import java.util.List;

final class CacheEntryDraft {
   final EntryCollector owner;
   String title;
   String uri;
   String artist;
   String album;
   List items;

   private CacheEntryDraft(EntryCollector owner) {
      this.owner = owner;
      this.title = "";
      this.uri = "";
      this.artist = "";
      this.album = "";
      this.items = new ArrayList();
   }

   CacheEntryDraft(EntryCollector owner, byte unused) {
      this(owner);
   }
}
