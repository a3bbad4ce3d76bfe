package com.mivorio.dev260045.app480538;

/**
 * Stand-in: the ad network of the tenth fallback slot is not rebuilt. Disabled, it shows nothing
 * (see SlidingBanner).
 */
public final class TenthFallbackBanner extends SlidingBanner {
}
