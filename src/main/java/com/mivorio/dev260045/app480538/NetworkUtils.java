/*
 * Static network helpers: turning a possibly relative media URL into an absolute one, checking
 * whether the active network is unmetered, and probing a URL with an HTTP HEAD request. Caught URI
 * and I/O exceptions become an empty string or false, so callers get a plain value.
 */
package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class NetworkUtils {

    public static String resolveUrl(final String urlPath, final String rootPath) {
        String resolved;
        if (urlPath != null) {
            if (urlPath.length() > 4 && "http:".equalsIgnoreCase(urlPath.substring(0, 5))
                    || urlPath.length() > 5 && "https:".equalsIgnoreCase(urlPath.substring(0, 6))
                    || urlPath.length() > 4 && "rtsp:".equalsIgnoreCase(urlPath.substring(0, 5))) {
                resolved = urlPath;
            } else {
                try {
                    final URI uri = new URI(rootPath).resolve(new URI(urlPath));
                    if (uri != null) {
                        resolved = uri.toString();
                        // A result that URLUtil rejects becomes empty, for example a relative path
                        // resolved against a relative root.
                        if (!URLUtil.isValidUrl(resolved)) {
                            resolved = "";
                        }
                    } else {
                        resolved = "";
                    }
                } catch (URISyntaxException e) {
                    // A malformed path or root gives an empty string instead of an exception.
                    resolved = "";
                    e.printStackTrace();
                }
            }
        } else {
            resolved = "";
        }

        return resolved;
    }

    // true only when connected over a non-roaming wifi or ethernet network
    public static boolean isOnUnmeteredNetwork(final Context context) {
        // This is null when there is no active network, which leads to false.
        final NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        if (networkInfo != null && !networkInfo.isRoaming() && (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            return networkInfo.isConnected();
        }
        return false;
    }

    public static boolean isUrlReachable(final String urlPath) {
        boolean reachable = false;
        if (urlPath != null && urlPath.length() > 0) {
            try {
                // urlPath must be an http or https URL for this cast to hold.
                final HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URI(urlPath).toURL().openConnection();
                try {
                    // HEAD fetches only the status and headers, and only a 200 response counts as
                    // reachable; the finally block disconnects even when reading the code throws.
                    localHttpURLConnection.setRequestMethod("HEAD");
                    reachable = localHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    localHttpURLConnection.disconnect();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return reachable;
    }

    private static NetworkInfo getActiveNetworkInfo2(final Context context) {
        // "connectivity" is the connectivity service name, so the returned service is a
        // ConnectivityManager.
        return ((ConnectivityManager) context
                .getSystemService("connectivity")).getActiveNetworkInfo();
    }
}
