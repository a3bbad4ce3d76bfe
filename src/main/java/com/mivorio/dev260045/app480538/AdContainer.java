package com.mivorio.dev260045.app480538;

/**
 * Stand-in: the ad services are not rebuilt. What a banner is shown in; no network uses it.
 */
public interface AdContainer {
}
