// Stand-in for the app's JavaScript side (React Native's JS engine does not run here): a run or a
// test calls native modules and view managers through it by name, as the app's JavaScript would,
// and reads the promises, callbacks and events that come back.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class JavaScript {
  private final ReactInstanceManager mManager;
  private final Map<View, ViewManager> mViews = new WeakHashMap<>();
  private int mNextTag = 2;

  private JavaScript(ReactInstanceManager manager) {
    mManager = manager;
  }

  /** The JavaScript side of the running application's React instance. */
  public static JavaScript of(Context context) {
    ReactApplication application = (ReactApplication) context.getApplicationContext();
    return new JavaScript(application.getReactNativeHost().getReactInstanceManager());
  }

  public NativeModule module(String name) {
    NativeModule module = mManager.getNativeModules().get(name);
    if (module == null) throw new IllegalArgumentException("No native module named " + name);
    return module;
  }

  /**
   * Calls the module's @ReactMethod of that name that takes these arguments (maps and lists become
   * ReadableMap and ReadableArray); a Promise or Callback that is not given is a Reply, returned.
   */
  public Reply call(String moduleName, String methodName, Object... args) {
    NativeModule module = module(moduleName);
    Reply reply = new Reply();
    for (Method method : module.getClass().getMethods()) {
      Class<?>[] types = method.getParameterTypes();
      if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) continue;
      boolean appended = types.length == args.length + 1 && isReply(types[types.length - 1]);
      if (types.length != args.length && !appended) continue;
      Object[] values = Arrays.copyOf(args, types.length);
      for (int i = 0; i < args.length; i++) values[i] = convert(args[i], types[i]);
      if (appended) values[args.length] = reply;
      if (!fits(values, types)) continue;
      // The method runs at once on the calling thread and its exception reaches the caller,
      // whereas React Native delivers a JavaScript call later, on its native modules thread.
      invoke(method, module, values);
      return reply;
    }
    throw new IllegalArgumentException("No method " + methodName + " with " + args.length + " arguments in " + moduleName);
  }

  /** Makes a view through its manager and adds it to the current activity's content view. */
  public View createView(String viewManagerName) {
    ViewManager manager = mManager.getViewManagers().get(viewManagerName);
    if (manager == null) throw new IllegalArgumentException("No view manager named " + viewManagerName);
    ReactApplicationContext reactContext = (ReactApplicationContext) mManager.getCurrentReactContext();
    Activity activity = reactContext.getCurrentActivity();
    View view = manager.createView(mNextTag, new ThemedReactContext(reactContext, activity));
    mNextTag += 2;
    mViews.put(view, manager);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    return view;
  }

  /** Sets a prop by its name through the manager's @ReactProp setter; null gives its default. */
  public void setProp(View view, String prop, Object value) {
    ViewManager manager = mViews.get(view);
    for (Method method : manager.getClass().getMethods()) {
      ReactProp annotation = method.getAnnotation(ReactProp.class);
      if (annotation == null || !annotation.name().equals(prop)) continue;
      Class<?> type = method.getParameterTypes()[1];
      // Only a boolean prop takes its annotated default on null; React Native also applies
      // defaultInt, defaultFloat and defaultDouble, while here null reaches a primitive int, float
      // or double parameter and Method.invoke throws IllegalArgumentException.
      Object converted = value != null ? convert(value, type)
          : type == boolean.class ? (Object) annotation.defaultBoolean() : null;
      invoke(method, manager, view, converted);
      return;
    }
    throw new IllegalArgumentException("No prop " + prop + " in " + manager.getName());
  }

  @SuppressWarnings("unchecked")
  public void command(View view, int commandId, Object... args) {
    mViews.get(view).receiveCommand(view, commandId, Arguments.makeNativeArray(Arrays.asList(args)));
  }

  @SuppressWarnings("unchecked")
  public void command(View view, String commandId, Object... args) {
    mViews.get(view).receiveCommand(view, commandId, Arguments.makeNativeArray(Arrays.asList(args)));
  }

  /** Every device event and view event that reached JavaScript, in order. */
  public List<Event> events() {
    return mManager.getCurrentReactContext().getRecordedEvents();
  }

  public List<Event> events(String name) {
    List<Event> named = new ArrayList<>();
    for (Event event : events()) {
      if (event.name.equals(name)) named.add(event);
    }
    return named;
  }

  public void clearEvents() {
    events().clear();
  }

  /** Whether the converted arguments go into the parameters. */
  private static boolean fits(Object[] values, Class<?>[] types) {
    for (int i = 0; i < types.length; i++) {
      Class<?> type = types[i] == int.class ? Integer.class : types[i] == double.class ? Double.class
          : types[i] == boolean.class ? Boolean.class : types[i];
      if (values[i] == null ? types[i].isPrimitive() : !type.isInstance(values[i])) return false;
    }
    return true;
  }

  private static boolean isReply(Class<?> type) {
    return type == Promise.class || type == Callback.class;
  }

  @SuppressWarnings("unchecked")
  private static Object convert(Object value, Class<?> type) {
    if (value instanceof Map || value instanceof List) return Arguments.fromJava(value);
    if (value instanceof Number) {
      Number number = (Number) value;
      if (type == int.class || type == Integer.class) return number.intValue();
      if (type == double.class || type == Double.class) return number.doubleValue();
    }
    return value;
  }

  private static void invoke(Method method, Object target, Object... values) {
    try {
      method.invoke(target, values);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  /** What JavaScript received: a device event (viewTag -1) or a view's event. */
  public static final class Event {
    public final int viewTag;
    public final String name;
    public final Object body;

    public Event(int viewTag, String name, Object body) {
      this.viewTag = viewTag;
      this.name = name;
      this.body = body;
    }

    @Override
    public String toString() {
      return (viewTag < 0 ? "" : "view " + viewTag + " ") + name + " " + body;
    }
  }

  /** A Promise or Callback as JavaScript holds it: done once resolved, rejected or invoked. */
  public static final class Reply implements Promise, Callback {
    private volatile boolean mDone;
    private boolean mResolved;
    private Object[] mArgs = new Object[0];
    private String mCode;
    private String mMessage;

    public boolean isDone() { return mDone; }
    public boolean resolved() { return mResolved; }
    public Object value() { return mArgs.length > 0 ? mArgs[0] : null; }
    public Object[] args() { return mArgs; }
    public String code() { return mCode; }
    public String message() { return mMessage; }

    @Override
    public synchronized void invoke(Object... args) {
      settle(true, null, null, args);
    }

    @Override public void resolve(Object value) { settle(true, null, null, value); }
    @Override public void reject(String code, Throwable e) { settle(false, code, e.getMessage()); }
    @Override public void reject(String message) { settle(false, null, message); }

    private synchronized void settle(boolean resolved, String code, String message, Object... args) {
      // A second settle throws for a promise as for a callback; React Native's callback also
      // throws on a second invocation, but its promise ignores a later resolve or reject.
      if (mDone) throw new IllegalStateException("A promise or callback can be settled only once");
      mResolved = resolved;
      mCode = code;
      mMessage = message;
      mArgs = args;
      mDone = true;
    }

    @Override
    public String toString() {
      return !mDone ? "pending" : mResolved ? "resolved " + Arrays.toString(mArgs) : "rejected " + mCode + ": " + mMessage;
    }
  }
}
