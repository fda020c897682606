package com.cy.widgetlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A full-width dialog holding one view at the given gravity, built on show(). */
public class BottomDialog {

    private final Context context;
    private int themeResId;
    private View view;
    private int gravity;
    private Dialog dialog;

    public BottomDialog(Context context) {
        this.context = context;
    }

    /** The dialog theme (a style with a dialog parent); 0 uses the default. */
    public BottomDialog setStyle(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public BottomDialog setView(View view, int gravity) {
        this.view = view;
        this.gravity = gravity;
        return this;
    }

    public void show() {
        dialog = new Dialog(context, themeResId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
