// Stand-in for the photo picker library's Glide image adapter (com.sangcomz.fishbun is not served):
// the picker's thumbnails are loaded with the real Glide.
package com.sangcomz.fishbun.adapter.image.impl;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideAdapter {
    /** Loads the image behind the Uri into the picker's cell, cropped to fill it. */
    public void loadImage(ImageView target, Uri loadUrl) {
        Glide.with(target.getContext()).load(loadUrl).centerCrop().into(target);
    }
}
