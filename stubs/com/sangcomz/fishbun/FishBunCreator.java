// Stand-in for the photo picker library's settings builder (com.sangcomz.fishbun is not served): the
// setters the app calls, kept as PickerActivity's extras, and the call that opens it for a result.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import java.util.ArrayList;
import java.util.List;

public class FishBunCreator {
    private final Activity activity;
    private final Intent intent;

    FishBunCreator(Activity activity, GlideAdapter imageAdapter) {
        this.activity = activity;
        this.intent = new Intent(activity, PickerActivity.class);
        // An adapter is an object, not an extra: the picker takes it from here.
        PickerActivity.imageAdapter = imageAdapter;
    }

    public FishBunCreator setMaxCount(int count) {
        intent.putExtra(PickerActivity.MAX_COUNT, count);
        return this;
    }

    public FishBunCreator setMinCount(int count) {
        intent.putExtra(PickerActivity.MIN_COUNT, count);
        return this;
    }

    public FishBunCreator setPickerSpanCount(int spanCount) {
        intent.putExtra(PickerActivity.SPAN_COUNT, spanCount);
        return this;
    }

    public FishBunCreator setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        intent.putExtra(PickerActivity.ACTION_BAR_COLOR, actionBarColor);
        intent.putExtra(PickerActivity.STATUS_BAR_COLOR, statusBarColor);
        intent.putExtra(PickerActivity.STATUS_BAR_LIGHT, isStatusBarLight);
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int actionBarTitleColor) {
        intent.putExtra(PickerActivity.TITLE_COLOR, actionBarTitleColor);
        return this;
    }

    // This picker is one page of all images: it has no album list and no camera cell, so the
    // next four settings have nothing to act on and are taken as they come.
    public FishBunCreator setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) {
        return this;
    }

    public FishBunCreator setAlbumThumbnailSize(int size) {
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean isButton) {
        return this;
    }

    public FishBunCreator hasCameraInPickerPage(boolean hasCamera) {
        return this;
    }

    public FishBunCreator setReachLimitAutomaticClose(boolean isAutomaticClose) {
        intent.putExtra(PickerActivity.AUTOMATIC_CLOSE, isAutomaticClose);
        return this;
    }

    public FishBunCreator setAllViewTitle(String allViewTitle) {
        intent.putExtra(PickerActivity.ALL_VIEW_TITLE, allViewTitle);
        return this;
    }

    public FishBunCreator setMenuAllDoneText(String text) {
        intent.putExtra(PickerActivity.DONE_TEXT, text);
        return this;
    }

    public FishBunCreator setActionBarTitle(String title) {
        intent.putExtra(PickerActivity.TITLE, title);
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String message) {
        intent.putExtra(PickerActivity.LIMIT_MESSAGE, message);
        return this;
    }

    public FishBunCreator textOnNothingSelected(String message) {
        intent.putExtra(PickerActivity.NOTHING_MESSAGE, message);
        return this;
    }

    public FishBunCreator exceptMimeType(List<MimeType> exceptMimeTypes) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType mimeType : exceptMimeTypes) {
            types.add(mimeType.getType());
        }
        intent.putStringArrayListExtra(PickerActivity.EXCEPT_MIME_TYPES, types);
        return this;
    }

    /** Opens the picker; its chosen Uris come back to the activity's onActivityResult. */
    public void startAlbumWithOnActivityResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
