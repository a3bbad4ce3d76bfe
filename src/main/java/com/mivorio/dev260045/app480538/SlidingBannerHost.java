package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in: the ad services are not rebuilt. The host that shows the banner networks in turn
 * (FallbackNetworkManager).
 */
public interface SlidingBannerHost {

    void resetFallbackIndex();

    void showNextFallback(Activity activity, View bannerContainer);
}
