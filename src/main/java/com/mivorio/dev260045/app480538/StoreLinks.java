package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Store links for Market77509. Stand-in for the choice of store: the build for other stores is
 * not rebuilt, so this build is always the Google Play one (no Amazon, no alternative market).
 * openLink really opens a link.
 */
final class StoreLinks {

    private static final String PLAY_DETAILS = "details?id=";

    private StoreLinks() {
    }

    /**
     * Stand-in: false, this is not the Amazon build.
     */
    static boolean isAmazon() {
        return false;
    }

    /**
     * The Amazon form of a Play sublink: "details?id=P" gives "android?p=P"; any other gives "".
     */
    static String amazonId(String sublink) {
        if (sublink.startsWith(PLAY_DETAILS)) {
            return "android?p=" + sublink.substring(PLAY_DETAILS.length());
        }
        return "";
    }

    /**
     * Stand-in: false, no alternative market is installed.
     */
    static boolean isMarketAvailable() {
        return false;
    }

    /**
     * Stand-in: "", no alternative market has a link for the sublink.
     */
    static String marketId(Context context, String sublink) {
        return "";
    }

    /**
     * Opens the uri, or the fallback uri when nothing opens the first; when neither opens, the
     * user is told.
     */
    static void openLink(Context context, String uri, String fallbackUri) {
        if (!openUri(context, uri) && !openUri(context, fallbackUri)) {
            Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
