package com.mivorio.dev260045.app480538;

import android.content.Context;
import android.widget.Toast;

public class Market77509 {
    
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market77509_sublink);

        if (StoreLinks.isAmazon()) {
            String application_id = StoreLinks.amazonId(sublink);
            // An empty Amazon id shows a toast instead of opening anything.
            if (application_id.length() > 0) {
                String amazonLink = "amzn://apps/" + application_id;
                String amazonMarketLink = "http://www.amazon.com/gp/mas/dl/" + application_id;
                StoreLinks.openLink(context, amazonLink, amazonMarketLink);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (StoreLinks.isMarketAvailable()) {
                String marketLink = StoreLinks.marketId(context, sublink);
                // A null or empty result opens nothing and shows no message.
                if (marketLink != null && !marketLink.equals("")) {
                    StoreLinks.openLink(context, marketLink, marketLink);
                }
            } else {        
                String marketLink = "market://" + sublink;
                String webMarketLink;
                if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
                    webMarketLink = "http://play.google.com/store/apps/" + sublink;
                } else {
                    webMarketLink = "http://play.google.com/store/" + sublink;
                }
                StoreLinks.openLink(context, marketLink, webMarketLink);
            }
        }
    }
}
