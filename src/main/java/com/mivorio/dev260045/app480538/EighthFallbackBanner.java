package com.mivorio.dev260045.app480538;

/**
 * Stand-in: the ad network of the eighth fallback slot is not rebuilt. Disabled, it shows nothing
 * (see SlidingBanner).
 */
public final class EighthFallbackBanner extends SlidingBanner {
}
