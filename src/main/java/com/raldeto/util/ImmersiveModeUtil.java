/*
 * Full-screen helper for a window's decor view.
 */
package com.raldeto.util;

import android.view.View;

public class ImmersiveModeUtil
{
    /**
     * The layout flags keep content laid out under the bars, so it doesn't shift when the bars
     * hide or show.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** Hides the status and navigation bars, and hides them again whenever they come back. */
    public static void setImmersiveMode(final View decorView)
    {
        decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
        // Replaces any visibility listener set on this view before.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // Only the FULLSCREEN bit is tested; once it is cleared, all six flags are set
                // again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
            }
        });
    }
}
