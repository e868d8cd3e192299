package com.welrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;
import android.webkit.WebViewClient;

import com.facebook.react.JavaScript;
import com.facebook.react.bridge.ReadableMap;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class RichTextEditorTest {
  private Activity activity;
  private JavaScript js;
  private RichTextEditor view;
  private RichEditor editor;

  @Before
  public void setUp() {
    activity = RunningApp.start().get();
    js = RunningApp.js();
    view = (RichTextEditor) js.createView("WelreNor");
    // Runs the work the view posted while it was being created, before its editor child is looked
    // up.
    ShadowLooper.idleMainLooper();
    editor = view.findViewById(R.id.editor);
  }

  // Robolectric's WebView runs no page: the editor page's load and its reports go through the client.
  private WebViewClient client() {
    return shadowOf(editor).getWebViewClient();
  }

  // Robolectric's WebView hands requestFocus to a provider that does nothing: focus is given as View does.
  private void giveEditorFocus() throws Exception {
    // handleFocusGainInternal is a hidden View method, so it is found by reflection and opened
    // with setAccessible; it is called with direction FOCUS_DOWN and no previously focused
    // rectangle.
    Method gainFocus = View.class.getDeclaredMethod("handleFocusGainInternal", int.class, Rect.class);
    gainFocus.setAccessible(true);
    gainFocus.invoke(editor, View.FOCUS_DOWN, null);
  }

  private void editorPageLoaded() {
    // Reports the editor asset page as finished; tests do this before they send content to the
    // editor.
    client().onPageFinished(editor, "file:///android_asset/editor.html");
  }

  private static void waitMillis(long millis) {
    // Moves the looper's clock forward by millis and runs each task that is due by then, so delays
    // in the view pass without real waiting.
    ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  private List<String> events() {
    return js.events().stream().filter(event -> event.viewTag == view.getId())
      .map(event -> event.name).collect(Collectors.toList());
  }

  private String lastValue(String eventName) {
    List<JavaScript.Event> events = js.events(eventName);
    // The value of the most recent event with that name; fails if no such event was sent.
    return ((ReadableMap) events.get(events.size() - 1).body).getString("value");
  }

  private int visibility(int id) {
    return view.findViewById(id).getVisibility();
  }

  @Test
  public void htmlTextAndSetContentHtmlPutTheHtmlInTheEditorAfterTheDelay() throws Exception {
    editorPageLoaded();

    js.setProp(view, "htmlText", "<p>one</p>");
    // 999 ms is one short of the delay, so nothing has reached the editor yet.
    waitMillis(999);
    assertNull(editor.getHtml());
    // The 1000th millisecond runs the delayed set; the HTML goes to the page URL-encoded inside
    // RE.setHtml.
    waitMillis(1);
    assertEquals("<p>one</p>", editor.getHtml());
    assertEquals("javascript:RE.setHtml('" + URLEncoder.encode("<p>one</p>", "UTF-8") + "');",
      shadowOf(editor).getLastEvaluatedJavascript());

    // The command path uses the same one-second delay as the prop.
    js.command(view, "setContentHTML", "<p>two</p>");
    waitMillis(1000);
    assertEquals("<p>two</p>", editor.getHtml());
  }

  @Test
  public void insertHtmlPutsTheFragmentFirstWithoutFocusAndAtTheCaretWithFocus() throws Exception {
    editorPageLoaded();
    js.command(view, "setContentHTML", "<p>b</p>");
    waitMillis(1000);

    js.command(view, "insertHTML", "<i>a</i>");
    // 1100 ms covers insertHTML's delay with some margin.
    waitMillis(1100);
    // Without focus the fragment goes in front of the existing content, and a text change event
    // carries the whole HTML.
    assertEquals("<i>a</i><p>b</p>", editor.getHtml());
    assertEquals("<i>a</i><p>b</p>", lastValue("onTextChangeEvent"));

    giveEditorFocus();
    // The apostrophe shows the escaping: it reaches the page as \' inside the quoted argument.
    js.command(view, "insertHTML", "it's");
    waitMillis(1100);
    assertEquals("javascript:RE.insertHTML('it\\'s');", shadowOf(editor).getLastLoadedUrl());
    // Still only the event from the unfocused insert: with focus the fragment goes to the page and
    // no text change event is sent.
    assertEquals(1, js.events("onTextChangeEvent").size());
  }

  @Test
  public void actionsShowJustThoseButtonsAndFormattingToolBarHidesTheBar() {
    // "Bold" in mixed case and "undo" in lower case both show their buttons; each listed button
    // not named is hidden.
    js.setProp(view, "actions", Arrays.asList("Bold", "undo"));
    assertEquals(View.VISIBLE, visibility(R.id.action_bold));
    assertEquals(View.VISIBLE, visibility(R.id.action_undo));
    for (int hidden : new int[] {R.id.action_italic, R.id.action_underline, R.id.action_strikethrough,
        R.id.action_insert_bullets, R.id.action_insert_numbers, R.id.action_redo, R.id.action_center}) {
      assertEquals(View.GONE, visibility(hidden));
    }

    js.setProp(view, "formattingToolBar", false);
    // false hides the whole format bar.
    assertEquals(View.GONE, visibility(R.id.ll_format));
  }

  @Test
  public void toolbarButtonFormatsTheText() {
    editorPageLoaded();
    view.findViewById(R.id.action_bold).performClick();
    // A toolbar click evaluates the matching editor function on the page.
    assertEquals("javascript:RE.setBold();", shadowOf(editor).getLastEvaluatedJavascript());
  }

  @Test
  public void focusAndBlurSwapKeyboardAndDoneAndDoneSendsTheHtml() throws Exception {
    editorPageLoaded();
    // The page's change callback: the HTML after the scheme arrives as an onTextChangeEvent.
    client().shouldOverrideUrlLoading(editor, "re-callback://<p>typed</p>");
    assertEquals("<p>typed</p>", lastValue("onTextChangeEvent"));
    // Clears that event, so the next list holds only what focus and Done send.
    js.clearEvents();

    giveEditorFocus();
    // While the editor has focus, Done shows in place of the keyboard button.
    assertEquals(View.VISIBLE, visibility(R.id.action_done));
    assertEquals(View.GONE, visibility(R.id.action_keyboard));

    view.findViewById(R.id.action_done).performClick();
    // Done blurs the editor, so focus, blur and done events arrive in that order; the done event
    // carries the HTML the page last reported.
    assertEquals(Arrays.asList("onFocusEvent", "onBlurEvent", "onClickDoneEvent"), events());
    assertEquals("<p>typed</p>", lastValue("onClickDoneEvent"));
    assertEquals(View.GONE, visibility(R.id.action_done));
    assertEquals(View.VISIBLE, visibility(R.id.action_keyboard));
  }

  @Test
  public void closingTheKeyboardWhileDoneShowsCountsAsDone() throws Exception {
    ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
    // The full height, restored later.
    int height = activity.getWindowManager().getDefaultDisplay().getHeight();
    giveEditorFocus();

    // Shrinking the display to a third stands for the keyboard opening. The view's global layout
    // listener only notices when layout is dispatched, so the test dispatches by hand after each
    // height change.
    display.setHeight(height / 3);
    activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
    // While the keyboard stays open, nothing counts as done yet.
    assertFalse(events().contains("onClickDoneEvent"));
    // Restoring the height stands for the keyboard closing while Done shows, which sends blur and
    // done events just as a Done click does.
    display.setHeight(height);
    activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();

    assertEquals(Arrays.asList("onFocusEvent", "onBlurEvent", "onClickDoneEvent"), events());
    assertEquals(View.VISIBLE, visibility(R.id.action_keyboard));
  }

  @Test
  public void disabledLoadsTheInitialHtmlReadOnlyAndLinksGoToJavaScript() throws Exception {
    // Set before the page load, so the load runs in disabled mode.
    js.setProp(view, "disabled", true);
    editorPageLoaded();
    // In disabled mode the page load sends the initial-load event, with value true, and then the
    // editor-initialized event.
    assertEquals(Arrays.asList("onInitialLoadEvent", "onEditorInitializedEvent"), events());
    assertTrue(((ReadableMap) js.events("onInitialLoadEvent").get(0).body).getBoolean("value"));

    js.setProp(view, "initialContentHTML", "<p>read only</p>");
    // initialContentHTML waits the same one second; in disabled mode it goes in through
    // loadDataWithBaseURL and the editor is disabled.
    waitMillis(1000);
    assertFalse(editor.isEnabled());
    assertEquals("<p>read only</p>", shadowOf(editor).getLastLoadDataWithBaseURL().data);

    // When the blank base page finishes, the view loads styles.css from assets as Base64 and the
    // page decodes it with window.atob.
    client().onPageFinished(editor, "about:blank");
    try (InputStream css = activity.getAssets().open("styles.css")) {
      // NO_WRAP keeps the Base64 on one line, so it can match the string the view builds.
      String encoded = Base64.encodeToString(css.readAllBytes(), Base64.NO_WRAP);
      assertTrue(shadowOf(editor).getLastLoadedUrl().contains("window.atob('" + encoded + "')"));
    }

    // Without loadWithRequest the link is left to the WebView (false) and no event is sent.
    assertFalse(client().shouldOverrideUrlLoading(editor, "https://dealer.invalid/a"));
    js.setProp(view, "loadWithRequest", true);
    // With loadWithRequest the view takes the link over (true) and sends its URL to JavaScript in
    // one event.
    assertTrue(client().shouldOverrideUrlLoading(editor, "https://dealer.invalid/b"));
    assertEquals(1, js.events("onLoadWithRequestEvent").size());
    assertEquals("https://dealer.invalid/b", lastValue("onLoadWithRequestEvent"));
  }
}
