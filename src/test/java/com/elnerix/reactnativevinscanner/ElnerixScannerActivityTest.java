package com.elnerix.reactnativevinscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import com.cognex.cmbsdk.readerdevice.ReaderDevice;
import com.elnerix.dcmobile.MainActivity;
import com.facebook.react.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import com.meltara.R;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class ElnerixScannerActivityTest {
  /**
   * The event that carries each accepted read to JavaScript, with the text in its body's
   * readString.
   */
  private static final String READ_EVENT = "didReceiveReadResultFromReaderEvent";
  /**
   * 17 characters, equal to the minResultStringLength that startScanner passes, so this read is
   * long enough to be accepted.
   */
  private static final String VIN = "1HGCM82633A004352";
  private JavaScript js;
  private MainActivity main;
  /**
   * The start request that main made; its intent is needed again to hand the scanner's result
   * back.
   */
  private ShadowActivity.IntentForResult started;
  /**
   * The pending reply of startElnerixScanner; it has a value only after main receives the
   * scanner's result.
   */
  private JavaScript.Reply scan;

  /** startElnerixScanner from JavaScript, then the activity it asks for, started as Android would. */
  private ElnerixScannerActivity startScanner() {
    main = RunningApp.start().get();
    js = RunningApp.js();
    scan = js.call("ReactNativeVinScanner", "startElnerixScanner", Map.of("scanType", "VIN", "minResultStringLength", 17));
    // Robolectric records activities started for a result instead of starting them, so the test
    // takes the request and checks it.
    started = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(103, started.requestCode);
    assertEquals(ElnerixScannerActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals("VIN", started.intent.getStringExtra("scanType"));
    assertEquals(17, started.intent.getIntExtra("minResultStringLength", 0));
    // setup() takes the scanner through create, start and resume, so it is running before the test
    // presents a code.
    return Robolectric.buildActivity(ElnerixScannerActivity.class, started.intent).setup().get();
  }

  @Test
  public void aVinReadReachesJavaScriptAndClosesTheScanner() {
    ElnerixScannerActivity scanner = startScanner();
    ReaderDevice.present(VIN);
    // The read is handled asynchronously, so the looper runs until the scanner finishes itself.
    RunningApp.until(scanner::isFinishing);
    List<JavaScript.Event> reads = js.events(READ_EVENT);
    assertEquals(1, reads.size());
    assertEquals(VIN, ((ReadableMap) reads.get(0).body).getString("readString"));
    assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    // Robolectric does not route the result back by itself; handing it to main is what gives the
    // JavaScript reply its value.
    shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    assertEquals(VIN, scan.value());
  }

  @Test
  public void aShortReadIsIgnoredUntilJavaScriptStopsTheScanner() {
    ElnerixScannerActivity scanner = startScanner();
    // Five characters, below the minimum of 17, so the read is dropped.
    ReaderDevice.present("12345");
    // Runs posted work, so a read that had been accepted would show up as an event by now.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(js.events(READ_EVENT).isEmpty());
    assertFalse(scanner.isFinishing());

    // stopElnerixScanner resolves and finishes the scanner at once, without a looper pass.
    assertTrue(js.call("ReactNativeVinScanner", "stopElnerixScanner").resolved());
    assertTrue(scanner.isFinishing());
    // The reader stopped with the camera: what it is shown now reaches nobody.
    ReaderDevice.present(VIN);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(js.events(READ_EVENT).isEmpty());
  }

  @Test
  public void flashZoomAndCloseButtonsWork() {
    ElnerixScannerActivity scanner = startScanner();
    ViewGroup viewFinder = scanner.findViewById(R.id.viewFinderArea);
    assertEquals(1, viewFinder.getChildCount());

    // Flash turns on and the button switches to its flash-on drawable.
    scanner.findViewById(R.id.btnFlash).performClick();
    assertEquals(com.elnerix.dcmobile.R.drawable.flashbuttonon,
        shadowOf(scanner.findViewById(R.id.btnFlash).getBackground()).getCreatedFromResId());
    scanner.findViewById(R.id.btnZoom).performClick();
    // Zoom scales the one preview child by 2 and switches the button to its zoom-out drawable.
    assertEquals(2f, viewFinder.getChildAt(0).getScaleX(), 0f);
    assertEquals(com.elnerix.dcmobile.R.drawable.zoom_out,
        shadowOf(scanner.findViewById(R.id.btnZoom).getBackground()).getCreatedFromResId());

    scanner.findViewById(R.id.btnClose).performClick();
    assertTrue(scanner.isFinishing());
    // Closing also removes the preview from the view finder.
    assertEquals(0, viewFinder.getChildCount());
  }

  @Test
  public void aMissingScanTypeFailsWithoutStartingTheScanner() {
    // A local MainActivity, not the field, because startScanner is not used here.
    MainActivity main = RunningApp.start().get();
    // Without scanType the call throws NullPointerException out of the bridge instead of
    // rejecting, and no activity is started.
    assertThrows(NullPointerException.class, () -> RunningApp.js().call(
        "ReactNativeVinScanner", "startElnerixScanner", Map.of("minResultStringLength", 17)));
    assertNull(shadowOf(main).getNextStartedActivity());
  }
}
