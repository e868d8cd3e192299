/*
 * Classifies dimensions as landscape or portrait; square sizes count as landscape.
 */
package com.elnerix.dcmobile;

public enum ImageOrientation {
    PORTRAIT,
    LANDSCAPE;

    public static ImageOrientation getOrientation(int width, int height) {
        if (width >= height) {
            return LANDSCAPE;
        }
        return PORTRAIT;
    }
}
