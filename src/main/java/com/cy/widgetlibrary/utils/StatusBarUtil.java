/*
 * initStatusBar sets the window flags for drawing under a transparent status bar, then sets the
 * icon colour through setStatusBarLightText. setStatusBarHolder uses getStatusBarHeight to size a
 * placeholder view.
 */
package com.cy.widgetlibrary.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Makes the status bar transparent with the content drawn under it; darkText picks dark icons. */
    public static void initStatusBar(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A status bar colour only applies when the translucent flag is off and the window draws
        // the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This call replaces all earlier system UI flags. The light-icon bit must therefore be set
        // afterwards, in the call below.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The flag is inverted here: darkText true passes lightText false, which sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and gives dark icons.
        setStatusBarLightText(activity, !darkText);
    }

    /** Light (white) status bar text and icons, or dark ones; API 23+. */
    public static void setStatusBarLightText(Activity activity, boolean lightText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and changes only the light-status-bar bit, so the layout flags
        // from initStatusBar stay set.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightText ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Gives the placeholder view the status bar's height. */
    public static void setStatusBarHolder(View holder) {
        // The holder must already have layout params. If getLayoutParams returns null, setting the
        // height throws.
        ViewGroup.LayoutParams lp = holder.getLayoutParams();
        lp.height = getStatusBarHeight();
        holder.setLayoutParams(lp);
    }
}
