package com.elnerix.reactnativeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.react.JavaScript;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class ElnerixImageTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private Activity activity;
  private JavaScript js;
  private ElnerixImage image;
  private ImageView imageView;

  @Before
  public void setUp() {
    // start() registers the media provider and launches MainActivity; js() then reaches the bridge
    // of that running application.
    activity = RunningApp.start().get();
    js = RunningApp.js();
    image = (ElnerixImage) js.createView("ElnerixImageView");
    imageView = image.findViewById(R.id.elnerixImageView);
  }

  @After
  public void tearDown() {
    // Glide keeps one instance for the whole process; tearing it down after each test keeps one
    // test's caches and loads from carrying into the next.
    Glide.tearDown();
  }

  private String pngUri(int width, int height) throws Exception {
    // The size is part of the file name, so two sizes in one test get separate files.
    File file = folder.newFile(width + "x" + height + ".png");
    // An all-black RGB image of exactly width x height; placeholderShowsItsImage reads that width
    // back.
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    return Uri.fromFile(file).toString();
  }

  private List<String> events() {
    // Only events whose viewTag equals this view's id, as names in the order they arrived.
    return js.events().stream().filter(event -> event.viewTag == image.getId())
      .map(event -> event.name).collect(Collectors.toList());
  }

  private void loaded(String source) {
    js.setProp(image, "source", source);
    // Waits for the end event rather than an event count, so it returns once the load has
    // finished, however many other events came first.
    RunningApp.until(() -> events().contains("onLoadEndEvent"));
  }

  @Test
  public void sourceLoadsTheFileIntoTheView() throws Exception {
    loaded(pngUri(40, 30));

    assertEquals(Arrays.asList("onLoadStartEvent", "onLoadEndEvent"), events());
    assertTrue(imageView.getDrawable() != null);
  }

  @Test
  public void missingFileSendsLoadError() {
    js.setProp(image, "source", Uri.fromFile(new File(folder.getRoot(), "missing.png")).toString());
    // A failed load ends with an error event instead of an end event, so the wait is for two
    // events: the start and whichever outcome follows.
    RunningApp.until(() -> events().size() == 2);

    assertEquals(Arrays.asList("onLoadStartEvent", "onLoadErrorEvent"), events());
  }

  @Test
  public void resizeModeSetsTheScaleTypeAndReloads() throws Exception {
    loaded(pngUri(40, 30));
    js.clearEvents();

    js.setProp(image, "resizeMode", "scale-down");
    // The scale type changes at once on setProp, before any reload; the reload's start and end
    // events follow.
    assertEquals(ImageView.ScaleType.MATRIX, imageView.getScaleType());
    RunningApp.until(() -> events().contains("onLoadEndEvent"));
    assertEquals(Arrays.asList("onLoadStartEvent", "onLoadEndEvent"), events());

    js.setProp(image, "resizeMode", "stretch");
    // stretch also maps to MATRIX, and cover maps to CENTER_CROP.
    assertEquals(ImageView.ScaleType.MATRIX, imageView.getScaleType());
    js.setProp(image, "resizeMode", "cover");
    assertEquals(ImageView.ScaleType.CENTER_CROP, imageView.getScaleType());
  }

  @Test
  public void emptySourceLoadsNothingAndSendsNothing() {
    js.setProp(image, "resizeMode", "fill");
    js.setProp(image, "source", "");
    // Runs the work that setProp posted, so any load started for the empty source would have sent
    // its events before the asserts.
    ShadowLooper.idleMainLooper();

    // fill maps to FIT_XY even when there is no image to show.
    assertEquals(ImageView.ScaleType.FIT_XY, imageView.getScaleType());
    assertTrue(events().isEmpty());
    assertNull(imageView.getDrawable());
  }

  @Test
  public void placeholderShowsItsImage() throws Exception {
    js.setProp(image, "placeholder", pngUri(17, 13));
    RunningApp.until(() -> imageView.getDrawable() instanceof BitmapDrawable);

    // 17 is the placeholder's width, so this drawable is the placeholder and no other bitmap;
    // showing it sends no load events.
    assertEquals(17, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
    assertTrue(events().isEmpty());
  }

  @Test
  public void commandZeroClearsGlidesDiskCache() throws Exception {
    loaded(pngUri(40, 30));
    // Glide's default disk cache folder inside the app's cache directory.
    File diskCache = new File(activity.getCacheDir(), "image_manager_disk_cache");
    // More than one entry proves the load wrote to the cache before the cache is cleared.
    assertTrue(diskCache.list().length > 1);

    js.command(image, 0);

    // Clearing may finish later, so the test waits for it; the folder may be gone, when list()
    // gives null, or left empty.
    RunningApp.until(() -> diskCache.list() == null || diskCache.list().length == 0);
  }
}
