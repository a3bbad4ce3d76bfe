package com.mivorio.dev260045.app480538;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an action-bar style name to its background drawable, res/drawable/actionbar_NAME. One
 * instance is shared by every screen of a class, so each name is looked up once.
 */
public class ActionBarStyler {

    private final Map styles = new HashMap();

    /**
     * Returns the drawable resource id of the style, or 0 when there is none.
     */
    public synchronized int getStyle(Context context, String styleName) {
        Integer style = (Integer) styles.get(styleName);
        if (style == null) {
            style = context.getResources().getIdentifier("actionbar_" + styleName, "drawable",
                    context.getPackageName());
            styles.put(styleName, style);
        }
        return style;
    }
}
