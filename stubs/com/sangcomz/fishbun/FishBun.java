// Stand-in for the photo picker library's entry point (com.sangcomz.fishbun is not served): the
// calls the app makes to set up a FishBunCreator for the calling activity.
package com.sangcomz.fishbun;

import android.app.Activity;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

public class FishBun {
    /** The result's extra: the chosen images' Uris, an ArrayList of Parcelable Uri. */
    public static final String INTENT_PATH = "intent_path";

    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /** The adapter that loads the picker's thumbnails; then the picker's other settings follow. */
    public FishBunCreator setImageAdapter(GlideAdapter imageAdapter) {
        return new FishBunCreator(activity, imageAdapter);
    }
}
