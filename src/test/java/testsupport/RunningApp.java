package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.providers.media.MediaProvider;
import com.elnerix.dcmobile.MainActivity;
import com.facebook.react.JavaScript;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app as a run starts it: MainActivity launched, the media provider stand-in registered. */
public final class RunningApp {
  private RunningApp() {}

  public static ActivityController<MainActivity> start() {
    Robolectric.setupContentProvider(MediaProvider.class, "media");
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  public static JavaScript js() {
    return JavaScript.of(RuntimeEnvironment.getApplication());
  }

  /** Runs the main looper until the condition holds, as async work (threads, posts) completes. */
  public static void until(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 30_000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting");
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
