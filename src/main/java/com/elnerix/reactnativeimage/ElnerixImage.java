/*
 * Shows one image inside a LinearLayout that inflates a layout holding a single ImageView, and
 * loads images into it with Glide while caching the fetched data on disk. source() stores and
 * parses the address, sends onLoadStartEvent to JS, then starts a Glide load whose listener sends
 * onLoadErrorEvent or onLoadEndEvent, each tagged with this view's id. resizeMode() maps a keyword
 * to an ImageView scale type and then runs source() again with the stored address. placeholder()
 * loads a bitmap on its own and sets it straight on the ImageView, and clearImageCache() clears
 * Glide's disk cache on a new thread.
 */
package com.elnerix.reactnativeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ElnerixImage extends LinearLayout {

  private ImageView elnerixImageView;

  /**
   * Last value given to source(); resizeMode() reloads from it. It is null until source() runs,
   * and source() turns null into an empty string.
   */
  String sourceUrl;
  /**
   * Built in init(). DATA caches the fetched data as it arrived, not the decoded or transformed
   * results.
   */
  RequestOptions options;
  boolean setPinchZoom = false;
  private Context context;


  public ElnerixImage(Context context) {
    super(context);
    // Must be set before init(), which inflates the layout with this context.
    this.context = context;
    init();
  }

  private Uri imageUrl;

  public void init() {
    inflate(context, R.layout.imageview, this);
    elnerixImageView = findViewById(R.id.elnerixImageView);

    options = new RequestOptions()
      .diskCacheStrategy(DiskCacheStrategy.DATA);
  }

  public void resizeMode(String value) {

    System.out.println("resizeMode: " + value);

    // Keywords not listed leave the scale type as it is. A null value throws NullPointerException
    // here.
    switch (value) {
      case "cover":
        elnerixImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        break;
      case "left":
        elnerixImageView.setScaleType(ImageView.ScaleType.FIT_START);
        break;
      case "right":
        elnerixImageView.setScaleType(ImageView.ScaleType.FIT_END);
        break;
      case "contain":
        elnerixImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        break;
      case "center":
        elnerixImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        break;
      case "scale-down":
        elnerixImageView.setScaleType(ImageView.ScaleType.MATRIX);
        break;
      case "fill":
        elnerixImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        break;
    }

    // With no source set yet, this passes null, which source() treats as empty, so nothing loads.
    source(sourceUrl);
  }

  public void source(String value) {

    // After this, sourceUrl is never null, and an empty value starts no load and sends no events.
    if (value == null || value.length() <= 0) value = "";

    sourceUrl = value;

    if (sourceUrl.length() > 0) {
      try {
        imageUrl = Uri.parse(sourceUrl);
        // Needs the view's context to be a ReactContext. Otherwise the ClassCastException is
        // caught below and rethrown as a RuntimeException.
        ReactContext reactContext = (ReactContext) getContext();

        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
          this.getId(),
          "onLoadStartEvent",
          null
        );


        Glide
          .with(this)
          .load(imageUrl)
          .apply(options)
          .addListener(new RequestListener<Drawable>() {
            // Returning false in both callbacks leaves Glide's normal handling in place, so the
            // target still gets the result or the error.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

              reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onLoadErrorEvent",
                null
              );

              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

              reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onLoadEndEvent",
                null
              );

              return false;
            }
          })
          .into(elnerixImageView);
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    }
  }

  public void placeholder(String placeholder) {

    if (placeholder == null || placeholder.length() <= 0) placeholder = "";

    try {
      Uri placeholderUri = Uri.parse(placeholder);

      // Separate request from source(). It sends no events to JS and does not apply the shared
      // cache options.
      Glide.with(this)
        .asBitmap()
        .load(placeholderUri)
        .into(new CustomTarget<Bitmap>() {
          @Override
          public void onLoadCleared(Drawable placeholder) {
          }

          @Override
          public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> tran) {
            elnerixImageView.setImageBitmap(resource);
          }
        });
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public void showLoader(boolean status) {

  }

  public void clearImageCache() {
    try {
      System.out.println("clear image cache");
      // Failures are swallowed, so callers get no signal whether the cache was cleared.
      // Glide refuses to clear the disk cache on the main thread, where commands arrive.
      new Thread(() -> Glide.get(context).clearDiskCache()).start();
    } catch (Exception ex) {

    }
  }
}
