/*
 * Starts the app through RunningApp and checks it from the JavaScript side. The first test expects
 * the main component's view under the content view, each listed native module to answer to its own
 * name, and the two view managers to create the expected view classes. The second test calls
 * multiply on two modules and expects the same product from each.
 */
package com.elnerix.dcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnerix.reactnativeimage.ElnerixImage;
import com.facebook.react.JavaScript;
import com.welrenor.RichTextEditor;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startsWithEveryModuleAndViewManagerRegistered() {
    MainActivity activity = RunningApp.start().get();
    JavaScript js = RunningApp.js();
    // The React root view holds the main component.
    assertEquals("DCMoonshot", activity.findViewById(android.R.id.content).findViewWithTag("DCMoonshot").getTag());
    // Each name must resolve to a module whose getName returns that same name, so a module
    // registered under another key fails here.
    for (String module : Arrays.asList("IdScanModule", "OcrScanModule", "FileUpload", "AzUploadModule",
        "ReactNativeFiles", "ReactNativeVinScanner")) {
      assertEquals(module, js.module(module).getName());
    }
    assertTrue(js.createView("ElnerixImageView") instanceof ElnerixImage);
    assertTrue(js.createView("WelreNor") instanceof RichTextEditor);
  }

  @Test
  public void multiplyResolvesTheProductInBothModules() {
    RunningApp.start();
    JavaScript js = RunningApp.js();
    // 6 times 7 must come back as the Double 42.0, since an Integer 42 would not equal it.
    assertEquals(42.0, js.call("ReactNativeFiles", "multiply", 6, 7).value());
    assertEquals(42.0, js.call("ReactNativeVinScanner", "multiply", 6, 7).value());
  }
}
