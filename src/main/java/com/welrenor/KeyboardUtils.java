package com.welrenor;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes in an activity's window. After each
 * layout of the window, the part of the window the keyboard may cover is the window's height less
 * its visible display frame; the keyboard counts as open when that part is taller than
 * KEYBOARD_MIN_HEIGHT_DP. The listener hears only changes, and the keyboard is taken as closed at
 * the start.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener
{
    // Status and navigation bars alone stay below this; a soft keyboard is taller.
    private static final int KEYBOARD_MIN_HEIGHT_DP = 150;

    private final View contentView;
    private final SoftKeyboardToggleListener listener;
    private boolean keyboardVisible = false;

    public interface SoftKeyboardToggleListener
    {
        void onToggleSoftKeyboard( boolean isVisible );
    }

    private KeyboardUtils( View contentView, SoftKeyboardToggleListener listener )
    {
        this.contentView = contentView;
        this.listener = listener;
    }

    public static void addKeyboardToggleListener( Activity activity, SoftKeyboardToggleListener listener )
    {
        View contentView = activity.findViewById( android.R.id.content );
        contentView.getViewTreeObserver().addOnGlobalLayoutListener( new KeyboardUtils( contentView, listener ) );
    }

    @Override
    public void onGlobalLayout()
    {
        Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame( visibleFrame );

        int coveredHeight = contentView.getRootView().getHeight() - visibleFrame.height();
        float density = contentView.getResources().getDisplayMetrics().density;
        boolean visible = coveredHeight > KEYBOARD_MIN_HEIGHT_DP * density;

        if( visible != keyboardVisible )
        {
            keyboardVisible = visible;
            listener.onToggleSoftKeyboard( visible );
        }
    }
}
