// Plain stand-in for the player library's NotchTools: full screen (no status bar) for the page.
package com.dl7.player.notchtools;

import android.app.Activity;
import android.view.WindowManager;

public class NotchTools {
    private static final NotchTools TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return TOOLS;
    }

    public void fullScreenDontUseStatus(Activity activity) {
        // Sets only FLAG_FULLSCREEN here, while NotchTools also adapts the page to a display
        // notch.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
