/*
 * Modes for resize; FIT_EXACT and FIT_XY scale to exactly the size given.
 */
package com.elnerix.dcmobile;

public enum ResizeMode {
    AUTOMATIC, FIT_TO_WIDTH, FIT_TO_HEIGHT, FIT_EXACT, FIT_XY
}
