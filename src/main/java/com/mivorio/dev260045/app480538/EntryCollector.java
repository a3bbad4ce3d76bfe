package com.mivorio.dev260045.app480538;

/**
 * The owner of the CacheEntryDraft records, each an entry of a playlist in the making.
 */
final class EntryCollector {
}
