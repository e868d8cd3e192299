/*
 * Classifies dimensions as landscape or portrait; a square counts as landscape because width
 * equals height.
 */
package com.elnerix.reactnativegallery;

public enum ImageOrientation {

    PORTRAIT,

    LANDSCAPE;

    public static ImageOrientation getOrientation(int width, int height) {
        return
                (width >= height) ?
                        LANDSCAPE :
                        PORTRAIT;
    }

}
