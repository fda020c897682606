package com.cy.widgetlibrary.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A full-width popup at the bottom of the activity's window; a touch outside dismisses it. */
public class BottomPopwindow extends PopupWindow {

    private final Activity activity;
    private final View anchor;

    /** anchor is any view of the activity's window, or null for the window's decor view. */
    public BottomPopwindow(Activity activity, View anchor, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.anchor = anchor;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show() {
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
