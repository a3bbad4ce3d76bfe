package com.mivorio.dev260045.app480538;

/**
 * Stand-in: the LeadBolt ad network is not rebuilt. Disabled, it shows nothing (see SlidingBanner).
 */
public final class LeadBoltBanner extends SlidingBanner {
}
