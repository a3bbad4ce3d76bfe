package com.mivorio.dev260045.app480538;

import android.graphics.Color;

/**
 * Parses colour strings such as "#bebebe" or "red".
 */
public final class ColorParser {

    private ColorParser() {
    }

    /**
     * Returns the colour as an int, as Color.parseColor does.
     *
     * @throws IllegalArgumentException when the string is null, empty or no colour; callers keep
     *         their default colour then.
     */
    public static int parseColor(String colorString) {
        if (colorString == null || colorString.length() == 0) {
            throw new IllegalArgumentException("No colour: '" + colorString + "'");
        }
        return Color.parseColor(colorString);
    }
}
