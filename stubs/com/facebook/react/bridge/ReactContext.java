// Stand-in for React Native's bridge (the host program, not served here): only what the app calls.
// What JavaScript would receive (device events and view events) is recorded here, in order.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import com.facebook.react.JavaScript;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private final List<ActivityEventListener> mActivityEventListeners;
  final List<JavaScript.Event> mEvents;
  private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

  public ReactContext(Context base) {
    super(base);
    mActivityEventListeners = new CopyOnWriteArrayList<>();
    mEvents = new CopyOnWriteArrayList<>();
  }

  /** A context that shares another's listeners and events (a view's themed context). */
  protected ReactContext(ReactContext shared, Context base) {
    super(base);
    mActivityEventListeners = shared.mActivityEventListeners;
    mEvents = shared.mEvents;
  }

  /** The JavaScript module's interface, each call recorded as an event that JavaScript receives. */
  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> jsInterface) {
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : jsInterface.getName();
          }
          JavaScript.Event event = args[0] instanceof Integer
              ? new JavaScript.Event((Integer) args[0], (String) args[1], args[2])
              : new JavaScript.Event(-1, (String) args[0], args.length > 1 ? args[1] : null);
          Log.i("ReactNativeJS", "received " + event);
          mEvents.add(event);
          return null;
        });
  }

  public List<JavaScript.Event> getRecordedEvents() {
    return mEvents;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void setCurrentActivity(Activity activity) {
    mCurrentActivity = new WeakReference<>(activity);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity.get();
  }

  /** As in a development build, an exception in native code that React catches is thrown on. */
  public JSExceptionHandler getExceptionHandler() {
    return e -> {
      throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    };
  }
}
