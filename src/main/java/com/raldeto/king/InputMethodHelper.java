package com.raldeto.king;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the content above the soft keyboard in a full-screen window, where adjustResize does
 * nothing: the content's height follows the visible part of the window.
 */
public class InputMethodHelper
{
    private final View content;
    private final ViewGroup.LayoutParams params;
    private int usableHeightBefore;

    public static void assistActivity(Activity activity)
    {
        new InputMethodHelper(activity);
    }

    private InputMethodHelper(Activity activity)
    {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                resizeToVisible();
            }
        });
    }

    private void resizeToVisible()
    {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight == usableHeightBefore)
            return;
        int fullHeight = content.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        // a hidden part above a quarter of the screen is the keyboard; less is a bar
        params.height = keyboardHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        usableHeightBefore = usableHeight;
    }
}
