/*
 * Wraps one Toast that the constructor builds. setView and setGravity return this so calls can
 * chain, and show displays the toast.
 */
package com.cy.widgetlibrary.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** A short toast showing a custom view. */
public class CustomToast {

    private final Toast toast;

    public CustomToast(Context context) {
        // The new toast has no content until setView supplies a view.
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public CustomToast setView(View view) {
        toast.setView(view);
        return this;
    }

    public CustomToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void show() {
        toast.show();
    }
}
