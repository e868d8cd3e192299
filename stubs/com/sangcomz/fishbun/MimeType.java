// Stand-in for the photo picker library's MIME type list (com.sangcomz.fishbun is not served): only
// the type the app leaves out of the picker.
package com.sangcomz.fishbun;

public enum MimeType {
    GIF("image/gif");

    private final String type;

    MimeType(String type) {
        this.type = type;
    }

    /** The MIME type as the media store gives it. */
    public String getType() {
        return type;
    }
}
