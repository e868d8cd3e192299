/*
 * Provides a React Native view that wraps a RichEditor WebView with a horizontal formatting
 * toolbar and reports editing activity back to JavaScript. init() inflates the layout, then wires
 * each toolbar button to focus the editor, show the soft keyboard and run the matching RichEditor
 * command. The focus, text-change, initial-load and keyboard-toggle listeners send events such as
 * onFocusEvent, onTextChangeEvent and onClickDoneEvent through RCTEventEmitter, keyed by this
 * view's id. They also swap the keyboard and done buttons. The initial-load callback sets the
 * initialLoad flag, and setInitialContentHTML consumes it. The public content setters defer their
 * work through Handler postDelayed so the page has time to load.
 */
package com.welrenor;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.InputStream;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Every event send casts getContext() to ReactContext, so the Context given to the constructor
 * must be a ReactContext or each callback that emits an event throws ClassCastException.
 */
public class RichTextEditor extends LinearLayout
{
    /**
     * Kept for inflating the layout, opening the styles.css asset and looking up the input method
     * service.
     */
    private final Context context;

    /**
     * Every button handler and public setter goes through this WebView-backed editor, so it must
     * be bound by init() before any of them runs.
     */
    private RichEditor editor;
    /**
     * Shown or hidden as a whole by showToolbar; the visibility of single buttons is set by
     * setActions.
     */
    private HorizontalScrollView formattingBar;
    private ImageView boldButton;
    private ImageView italicButton;
    private ImageView strikeButton;
    private ImageView underlineButton;
    private ImageView bulletsButton;
    private ImageView numbersButton;
    /**
     * Only one of keyboardButton and doneButton is visible at a time: switchToDone and
     * switchToKeyboard flip them together.
     */
    private ImageView keyboardButton;
    /**
     * Visible exactly while an editing session is open, which is why the keyboard-toggle listener
     * reads its visibility to decide whether to send the HTML.
     */
    private TextView doneButton;

    private ImageView bgColorButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView subButton;
    private ImageView superButton;
    private ImageView indentButton;
    private ImageView outdentButton;
    private ImageView leftButton;
    private ImageView centerButton;
    private ImageView rightButton;

    /**
     * Holds the latest value passed to setInitialContentHTML, so a delayed runnable applies
     * whichever HTML was set last, not the one captured when it was posted.
     */
    private String initialHTMLContent = "";

    /**
     * Set by the editor's initial-load callback and cleared by setInitialContentHTML, so each load
     * signal lets at most one initial-content write through.
     */
    private boolean initialLoad = false;

    /**
     * Read by EditorWebViewClient: when true, link navigation in a loaded read-only page is
     * reported to JavaScript instead of being followed.
     */
    private Boolean loadWithRequest = false;

    /**
     * Used only to reach the current Activity when registering the soft-keyboard listener.
     */
    private ReactApplicationContext reactApplicationContext;

    public RichTextEditor(Context context, ReactApplicationContext reactApplicationContext)
    {
        super( context );
        this.context = context;
        this.reactApplicationContext = reactApplicationContext;
        init();
    }

    /**
     * Must run once, before any setter, since every field below is bound here from the inflated
     * layout.
     */
    public void init()
    {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // findViewById below searches them.
        inflate( context, R.layout.richtext_webview, this );

        this.editor = findViewById( R.id.editor );
        this.formattingBar = findViewById( R.id.ll_format );
        this.boldButton = findViewById( R.id.action_bold );
        this.italicButton = findViewById( R.id.action_italic );
        this.strikeButton = findViewById( R.id.action_strikethrough );
        this.underlineButton = findViewById( R.id.action_underline );
        this.bulletsButton = findViewById( R.id.action_insert_bullets );
        this.numbersButton = findViewById( R.id.action_insert_numbers );
        this.keyboardButton = findViewById( R.id.action_keyboard );
        this.doneButton = findViewById( R.id.action_done );

        this.bgColorButton = findViewById( R.id.action_bgcolor );
        this.undoButton = findViewById( R.id.action_undo );
        this.redoButton = findViewById( R.id.action_redo );
        this.subButton = findViewById( R.id.action_sub );
        this.superButton = findViewById( R.id.action_super );
        this.indentButton = findViewById( R.id.action_indent );
        this.outdentButton = findViewById( R.id.action_outdent );
        this.leftButton = findViewById( R.id.action_left );
        this.centerButton = findViewById( R.id.action_center );
        this.rightButton = findViewById( R.id.action_right );

        this.editor.setBackgroundColor( Color.parseColor( "#eeeeee" ));

        // Registers against whatever Activity is current at construction time, so the view must be
        // created while an Activity is attached.
        KeyboardUtils.addKeyboardToggleListener( reactApplicationContext.getCurrentActivity(), new KeyboardUtils.SoftKeyboardToggleListener()
        {
            @Override
            public void onToggleSoftKeyboard( boolean isVisible )
            {
                if( !isVisible )
                {
                    // A hidden keyboard counts as finishing an edit only when the done button is
                    // showing, that is, while the editor still has an editing session; other
                    // keyboard hides are ignored.
                    if( doneButton.getVisibility() == View.VISIBLE )
                    {
                        // Focus is cleared before the keyboard is hidden and the HTML is sent, so
                        // the editor is already out of its editing state when JavaScript receives
                        // onClickDoneEvent.
                        editor.clearFocus();

                        hideKeyboard();
                        switchToKeyboard();

                        // keyboard was closed while editing, so sending html data
                        returnDataOnDone();
                    }
                }
            }
        });

        // Each formatting handler first focuses the editor and raises the keyboard if needed,
        // because the RichEditor commands act on the page's current selection.
        boldButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            // Asks the page, asynchronously, whether the caret is inside a B element. The script
            // climbs parentNode from the selection's focus node until it reaches the element with
            // id 'editor', and returns true if any node on the way has that tag. The callback
            // receives the result as the string "true" or "false".
            editor.evaluateJavascript( "(function()\n" +
                "{\n" +
                "    // Get the current node\n" +
                "    let currentNode = window.getSelection().focusNode;\n" +
                "    // While the node is not the editor division\n" +
                "    while (currentNode.id !== 'editor')\n" +
                "    {\n" +
                "        // Check if the node is the requested tag\n" +
                "        if (currentNode.tagName === 'B') return true;\n" +
                "        // Move up in the tree\n" +
                "        currentNode = currentNode.parentNode;       \n" +
                "    }\n" +
                "    return false;\n" +
                "})();", response ->
            {
                // Boolean.parseBoolean yields true only for "true", ignoring case, so any other
                // response such as "null" dims the button to half alpha.
                if( Boolean.parseBoolean( response ))
                {
                    boldButton.setAlpha( 1.f );
                }
                else
                {
                    boldButton.setAlpha( 0.5f );
                }
            });
            editor.setBold();
        });
        italicButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.evaluateJavascript( "(function()\n" +
                "{\n" +
                "    // Get the current node\n" +
                "    let currentNode = window.getSelection().focusNode;\n" +
                "    // While the node is not the editor division\n" +
                "    while (currentNode.id !== 'editor')\n" +
                "    {\n" +
                "        // Check if the node is the requested tag\n" +
                "        if (currentNode.tagName === 'I') return true;\n" +
                "        // Move up in the tree\n" +
                "        currentNode = currentNode.parentNode;       \n" +
                "    }\n" +
                "    return false;\n" +
                "})();", response ->
            {
                if( Boolean.parseBoolean( response ))
                {
                    italicButton.setAlpha( 1.f );
                }
                else
                {
                    italicButton.setAlpha( 0.5f );
                }
            });
            editor.setItalic();
        });
        // Strikethrough toggles without a tag probe, so its icon alpha is not updated here.
        strikeButton.setOnClickListener( v -> {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.setStrikeThrough();
        } );
        // Probes for an enclosing U element before toggling underline; the alpha rule matches the
        // bold handler.
        underlineButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                    editor.focusEditor();

                    showKeyboard();
            }

            editor.evaluateJavascript( "(function()\n" +
                "{\n" +
                "    // Get the current node\n" +
                "    let currentNode = window.getSelection().focusNode;\n" +
                "    // While the node is not the editor division\n" +
                "    while (currentNode.id !== 'editor')\n" +
                "    {\n" +
                "        // Check if the node is the requested tag\n" +
                "        if (currentNode.tagName === 'U') return true;\n" +
                "        // Move up in the tree\n" +
                "        currentNode = currentNode.parentNode;       \n" +
                "    }\n" +
                "    return false;\n" +
                "})();", response ->
            {
                if( Boolean.parseBoolean( response ))
                {
                        underlineButton.setAlpha( 1.f );
                }
                else
                {
                        underlineButton.setAlpha( 0.5f );
                }
            });
            editor.setUnderline();
        });
        // Looks for an enclosing UL element, so the caret anywhere inside a bulleted list counts
        // as active before the list is toggled.
        bulletsButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.evaluateJavascript( "(function()\n" +
                "{\n" +
                "    // Get the current node\n" +
                "    let currentNode = window.getSelection().focusNode;\n" +
                "    // While the node is not the editor division\n" +
                "    while (currentNode.id !== 'editor')\n" +
                "    {\n" +
                "        // Check if the node is the requested tag\n" +
                "        if (currentNode.tagName === 'UL') return true;\n" +
                "        // Move up in the tree\n" +
                "        currentNode = currentNode.parentNode;       \n" +
                "    }\n" +
                "    return false;\n" +
                "})();", response ->
            {
                if( Boolean.parseBoolean( response ))
                {
                    bulletsButton.setAlpha( 1.f );
                }
                else
                {
                    bulletsButton.setAlpha( 0.5f );
                }
            });
            editor.setBullets();
        });
        // Same as bullets but with OL, for numbered lists.
        numbersButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.evaluateJavascript( "(function()\n" +
                "{\n" +
                "    // Get the current node\n" +
                "    let currentNode = window.getSelection().focusNode;\n" +
                "    // While the node is not the editor division\n" +
                "    while (currentNode.id !== 'editor')\n" +
                "    {\n" +
                "        // Check if the node is the requested tag\n" +
                "        if (currentNode.tagName === 'OL') return true;\n" +
                "        // Move up in the tree\n" +
                "        currentNode = currentNode.parentNode;       \n" +
                "    }\n" +
                "    return false;\n" +
                "})();", response ->
            {
                if( Boolean.parseBoolean( response ))
                {
                    numbersButton.setAlpha( 1.f );
                }
                else
                {
                    numbersButton.setAlpha( 0.5f );
                }
            });
            editor.setNumbers();
        });
        bgColorButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }
        });
        // Undo and redo are applied through the editor's own history after it has focus.
        undoButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.undo();
        });
        redoButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.redo();
        });
        subButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }
        });
        superButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.setSuperscript();
        });
        // Indent, outdent and the three alignment handlers differ only in the RichEditor command
        // they issue after focusing.
        indentButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.setIndent();
        });
        outdentButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.setOutdent();
        });
        leftButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.setAlignLeft();
        });
        rightButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.setAlignRight();
        });
        centerButton.setOnClickListener( v ->
        {
            if( !editor.hasFocus() )
            {
                editor.focusEditor();

                showKeyboard();
            }

            editor.setAlignCenter();
        });
        // Ends editing from the toolbar; the steps match the keyboard-hidden path above, so both
        // routes send onClickDoneEvent with the same HTML payload.
        doneButton.setOnClickListener( v ->
        {
            editor.clearFocus();
            hideKeyboard();
            switchToKeyboard();

            returnDataOnDone();
        });
        // Starts an editing session: focusing the editor, raising the keyboard and swapping in the
        // done button.
        keyboardButton.setOnClickListener(v -> {
            editor.focusEditor();
            showKeyboard();
            switchToDone();
        });
        // Translates native focus changes into onFocusEvent and onBlurEvent, with no payload, and
        // keeps the keyboard/done button pair in step with focus.
        editor.setOnFocusChangeListener( ( view, hasFocus ) ->
        {
            if( view.getId() == R.id.editor )
            {
                ReactContext reactContext = (ReactContext) getContext();
                if( hasFocus )
                {
                    reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onFocusEvent", null );

                    switchToDone();
                }
                else
                {
                    reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onBlurEvent", null );

                    switchToKeyboard();
                }
            }
        } );

        // Only ACTION_UP schedules a check, so one tap triggers one selection probe rather than
        // one per move event.
        editor.setOnTouchListener(( view, motionEvent ) ->
        {
            if( motionEvent.getAction() == MotionEvent.ACTION_UP )
            {
                // Need to wait some time before running the listener function
                new Handler().postDelayed( this::listenForButtonSelection, 300);
            }
            // Returning false leaves the touch unconsumed, so the WebView still handles it and
            // places the caret or selection.
            return false;
        });

        // Fires on every edit, sending the full text as "value" in onTextChangeEvent and
        // scheduling a delayed refresh of the toolbar icons.
        editor.setOnTextChangeListener( text ->
        {
            // Need to wait some time before running the button listening function
            new Handler().postDelayed( this::listenForButtonSelection, 300);

            WritableMap map = Arguments.createMap();
            map.putString( "value", text );

            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onTextChangeEvent", map );
        } );

        // The flag argument reports whether the page finished its initial load; only a true value
        // opens the initialLoad gate and emits the two load events.
        this.editor.setOnInitialLoadListener( aBoolean ->
        {
            if( aBoolean )
            {
                // Setting this lets the next setInitialContentHTML runnable apply its content.
                initialLoad = true;

                WritableMap map = Arguments.createMap();
                map.putBoolean( "value", true );

                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onInitialLoadEvent", map );
                reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onEditorInitializedEvent", null );
            }
        } );
    }

    /**
     * Refreshes the icons for bold, italic, underline, bullets and numbers from the current caret
     * position, each with its own async tag probe. Here a found tag sets alpha 0.5 and an absent
     * one sets 1.0, and each callback sets its button on its own as it arrives. Strike and the
     * other buttons are not refreshed.
     */
    private void listenForButtonSelection()
    {
        editor.evaluateJavascript( "(function()\n" +
            "{\n" +
            "    // Get the current node\n" +
            "    let currentNode = window.getSelection().focusNode;\n" +
            "    // While the node is not the editor division\n" +
            "    while (currentNode.id !== 'editor')\n" +
            "    {\n" +
            "        // Check if the node is the requested tag\n" +
            "        if (currentNode.tagName === 'B') return true;\n" +
            "        // Move up in the tree\n" +
            "        currentNode = currentNode.parentNode;       \n" +
            "    }\n" +
            "    return false;\n" +
            "})();", response ->
        {
            if( Boolean.parseBoolean( response ))
            {
                boldButton.setAlpha( 0.5f );
            }
            else
            {
                boldButton.setAlpha( 1.f );
            }
        });
        editor.evaluateJavascript( "(function()\n" +
            "{\n" +
            "    // Get the current node\n" +
            "    let currentNode = window.getSelection().focusNode;\n" +
            "    // While the node is not the editor division\n" +
            "    while (currentNode.id !== 'editor')\n" +
            "    {\n" +
            "        // Check if the node is the requested tag\n" +
            "        if (currentNode.tagName === 'I') return true;\n" +
            "        // Move up in the tree\n" +
            "        currentNode = currentNode.parentNode;       \n" +
            "    }\n" +
            "    return false;\n" +
            "})();", response ->
        {
            if( Boolean.parseBoolean( response ))
            {
                italicButton.setAlpha( 0.5f );
            }
            else
            {
                italicButton.setAlpha( 1.f );
            }
        });
        editor.evaluateJavascript( "(function()\n" +
            "{\n" +
            "    // Get the current node\n" +
            "    let currentNode = window.getSelection().focusNode;\n" +
            "    // While the node is not the editor division\n" +
            "    while (currentNode.id !== 'editor')\n" +
            "    {\n" +
            "        // Check if the node is the requested tag\n" +
            "        if (currentNode.tagName === 'U') return true;\n" +
            "        // Move up in the tree\n" +
            "        currentNode = currentNode.parentNode;       \n" +
            "    }\n" +
            "    return false;\n" +
            "})();", response ->
        {
            if( Boolean.parseBoolean( response ))
            {
                underlineButton.setAlpha( 0.5f );
            }
            else
            {
                underlineButton.setAlpha( 1.f );
            }
        });
        editor.evaluateJavascript( "(function()\n" +
            "{\n" +
            "    // Get the current node\n" +
            "    let currentNode = window.getSelection().focusNode;\n" +
            "    // While the node is not the editor division\n" +
            "    while (currentNode.id !== 'editor')\n" +
            "    {\n" +
            "        // Check if the node is the requested tag\n" +
            "        if (currentNode.tagName === 'UL') return true;\n" +
            "        // Move up in the tree\n" +
            "        currentNode = currentNode.parentNode;       \n" +
            "    }\n" +
            "    return false;\n" +
            "})();", response ->
        {
            if( Boolean.parseBoolean( response ))
            {
                bulletsButton.setAlpha( 0.5f );
            }
            else
            {
                bulletsButton.setAlpha( 1.f );
            }
        });
        editor.evaluateJavascript( "(function()\n" +
            "{\n" +
            "    // Get the current node\n" +
            "    let currentNode = window.getSelection().focusNode;\n" +
            "    // While the node is not the editor division\n" +
            "    while (currentNode.id !== 'editor')\n" +
            "    {\n" +
            "        // Check if the node is the requested tag\n" +
            "        if (currentNode.tagName === 'OL') return true;\n" +
            "        // Move up in the tree\n" +
            "        currentNode = currentNode.parentNode;       \n" +
            "    }\n" +
            "    return false;\n" +
            "})();", response ->
        {
            if( Boolean.parseBoolean( response ))
            {
                numbersButton.setAlpha( 0.5f );
            }
            else
            {
                numbersButton.setAlpha( 1.f );
            }
        });
    }

    /**
     * Sends the editor's current HTML as "value" in onClickDoneEvent; both the done button and the
     * keyboard-hidden path end here.
     */
    private void returnDataOnDone()
    {
        WritableMap map = Arguments.createMap();
        map.putString( "value", editor.getHtml() );

        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onClickDoneEvent", map );
    }

    /**
     * Adds the app's styles.css asset to a loaded page as a style element in head. It is called
     * from EditorWebViewClient.onPageFinished, so it applies to the read-only page that
     * setInitialContentHTML loads.
     */
    private void injectCSS( WebView webView )
    {
        try
        {
            InputStream inputStream = context.getAssets().open( "styles.css" );
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer          = new byte[inputStream.available()];

            inputStream.read( buffer );
            inputStream.close();

            // NO_WRAP keeps the Base64 text on one line, so it can sit inside the single-quoted
            // JavaScript string below; atob decodes it back to the CSS text in the page.
            String encoded = Base64.encodeToString( buffer, Base64.NO_WRAP );

            String injectCSS = ( "javascript:" )
                + ( "(function() {" )
                + ( "var parent = document.getElementsByTagName('head').item(0);" )
                + ( "var style = document.createElement('style');" )
                + ( "style.type = 'text/css';" )

                // Tell the browser to BASE64-decode the string into the style element
                + ( "style.innerHTML = window.atob('" + encoded + "');" )
                + ( "parent.appendChild(style)" )
                + ( "})()" );

            // A javascript: URL runs the script in the current page rather than navigating away.
            webView.loadUrl( injectCSS );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void switchToDone()
    {
        keyboardButton.setVisibility( GONE );
        doneButton.setVisibility( VISIBLE );

        // Tags the hidden keyboard button with "done"; switchToKeyboard does not clear this tag.
        keyboardButton.setTag( "done" );
    }

    private void switchToKeyboard()
    {
        keyboardButton.setVisibility( VISIBLE );
        doneButton.setVisibility( GONE );
    }

    /**
     * Boxed into the Boolean field and read later when EditorWebViewClient decides on navigation.
     */
    public void setLoadWithRequest( boolean enabled )
    {
        this.loadWithRequest = enabled;
    }

    /**
     * An empty array leaves every button as it was. A non-empty one first hides the six basic
     * buttons and then shows each listed action. Names match case-insensitively, unknown names are
     * ignored and duplicates are harmless. For example, ["bold", "Undo"] shows bold and undo and
     * hides italic, underline, strike, bullets and numbers. The other ten buttons are never hidden
     * here, only made visible when named.
     */
    public void setActions( ReadableArray actions )
    {
        if( actions.size() > 0 )
        {
            boldButton.setVisibility( GONE );
            italicButton.setVisibility( GONE );
            underlineButton.setVisibility( GONE );
            strikeButton.setVisibility( GONE );
            bulletsButton.setVisibility( GONE );
            numbersButton.setVisibility( GONE );
        }

        for( int i = 0; i < actions.size(); i++ )
        {
            String  action = actions.getString( i );
            if( action.equalsIgnoreCase( "Bold" ) )
            {
                boldButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Italic" ) )
            {
                italicButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Strike" ) )
            {
                strikeButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Underline" ) )
            {
                underlineButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Unordered List" ) )
            {
                bulletsButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Ordered List" ) )
            {
                numbersButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "BG Color" ))
            {
                bgColorButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Undo" ))
            {
                undoButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Redo" ))
            {
                redoButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Sub" ))
            {
                subButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Super" ))
            {
                superButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Indent" ))
            {
                indentButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Outdent" ))
            {
                outdentButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Left" ))
            {
                leftButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Right" ))
            {
                rightButton.setVisibility( VISIBLE );
            }
            else if( action.equalsIgnoreCase( "Center" ))
            {
                centerButton.setVisibility( VISIBLE );
            }
        }
    }

    public void setPlaceholder( String placeholder )
    {
        this.editor.setPlaceholder( placeholder );
    }

    /**
     * Asks for the soft keyboard with flags 0, targeting the editor so input goes to the WebView;
     * a null service is skipped.
     */
    private void showKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
        if( inputMethodManager != null )
        {
            inputMethodManager.showSoftInput( this.editor, 0 );
        }
    }

    /**
     * Uses the editor's window token, so the editor must be attached to a window for the request
     * to apply.
     */
    private void hideKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService( Context.INPUT_METHOD_SERVICE );
        inputMethodManager.hideSoftInputFromWindow( this.editor.getWindowToken(), 0 );
    }

    // methods for public
    public void setHtml( String html )
    {

        // Applies the HTML one second later on the looper of the calling thread; several calls run
        // in posting order, so the last one wins.
        new Handler().postDelayed( () -> editor.setHtml( html ), 1000 );
    }

    /**
     * After a one-second delay this has two paths. With focus, the HTML goes in at the caret
     * through the page's RE functions. Without focus, it is put before the existing content and
     * the combined HTML is sent as onTextChangeEvent.
     */
    public void insertHtml( String html )
    {
        new Handler().postDelayed( () ->
        {
            if( editor.hasFocus() )
            {
                // prepareInsert runs before insertHTML so the page can record where the insertion
                // goes.
                editor.loadUrl( "javascript:RE.prepareInsert();" );

                // Escape the html so it stays inside the JavaScript string literal
                String escaped = html == null ? null : html.replace( "\\", "\\\\" ).replace( "'", "\\'" )
                    .replace( "\n", "\\n" ).replace( "\r", "\\r" );
                // Backslashes are doubled before quotes and line breaks are escaped, so the added
                // backslashes are not doubled again. For example, a'b\c becomes a\'b\\c, which the
                // JavaScript literal reads back as a'b\c.
                editor.loadUrl( "javascript:RE.insertHTML('" + escaped + "');" );
            }
            else
            {
                // The second 100 ms delay comes before the content is rebuilt from getHtml.
                new Handler().postDelayed( () ->
                    {
                        // Puts the new HTML in front of the current content, then reports the
                        // combined result as "value" in onTextChangeEvent.
                        editor.setHtml( html + editor.getHtml() );

                        WritableMap map = Arguments.createMap();
                        map.putString( "value", editor.getHtml() );

                        ReactContext reactContext = (ReactContext) getContext();
                        reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onTextChangeEvent", map );
                    },
                    100 );
            }
        }, 1000 );
    }

    /**
     * Hides the whole toolbar with GONE, so it takes no layout space, rather than leaving a blank
     * strip.
     */
    public void showToolbar( boolean show )
    {
        if( show )
        {
            formattingBar.setVisibility( View.VISIBLE );
        }
        else
        {
            formattingBar.setVisibility( View.GONE );
        }
    }

    public void setInitialContentHTML( String html )
    {
        // Stored before the delay, so if this is called twice within a second both runnables apply
        // the second HTML. The first consumes initialLoad and the second does nothing.
        this.initialHTMLContent = html;
        new Handler().postDelayed( () ->
        {
            // Content is applied only if the initial-load callback has already opened the gate by
            // the time the delay ends.
            if( initialLoad )
            {
                initialLoad = false;


                // An enabled editor gets the HTML through RichEditor's setHtml and stays editable.
                if( editor.isEnabled() )
                {
                    editor.setHtml( initialHTMLContent );
                }
                else
                {
                    // A disabled editor instead loads the HTML as a plain page. This client routes
                    // link taps through loadWithRequest and injects styles.css when the page
                    // finishes.
                    this.editor.setWebViewClient( new EditorWebViewClient() );
                    // With a null base URL, the HTML is loaded as a standalone UTF-8 text/html
                    // document.
                    this.editor.loadDataWithBaseURL( null, initialHTMLContent, "text/html", "UTF-8", null );
                }
            }
        }, 1000 );
    }

    /**
     * Only the inner editor's enabled state changes; the toolbar buttons keep their own, and
     * setInitialContentHTML reads editor.isEnabled() to choose its loading path.
     */
    @Override
    public void setEnabled( boolean enabled )
    {
        editor.setEnabled( enabled );
    }

    // Reports link loads to JS instead of loading them when loadWithRequest is set
    public class EditorWebViewClient extends WebViewClient
    {
        /**
         * Returning true stops the WebView from loading the URL; returning false lets it navigate
         * as usual.
         */
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url )
        {
            Boolean returnValue = false;
            // When set, the tapped URL is sent as "value" in onLoadWithRequestEvent and not
            // loaded, leaving navigation to JavaScript.
            if( loadWithRequest )
            {
                WritableMap map = Arguments.createMap();
                map.putString( "value", url );

                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule( RCTEventEmitter.class ).receiveEvent( getId(), "onLoadWithRequestEvent", map );

                returnValue = true;
            }

            return returnValue;
        }

        /**
         * The superclass runs first; injectCSS then adds styles.css once the page, and so its head
         * element, has finished loading.
         */
        @Override
        public void onPageFinished( WebView view, String url )
        {
            super.onPageFinished( view, url );
            injectCSS( view );
        }
    }
}
