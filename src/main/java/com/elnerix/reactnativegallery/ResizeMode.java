/*
 * Modes for ImageCompression.resize; FIT_EXACT and FIT_XY both scale to the exact maximum size.
 */
package com.elnerix.reactnativegallery;

public enum ResizeMode {

    AUTOMATIC,
    FIT_TO_WIDTH,
    FIT_TO_HEIGHT,
    FIT_EXACT,
    FIT_XY;
}
