/*
 * Subclasses implement only onTextChanged(String); the before and after callbacks do nothing.
 */
package com.lordelor.mall.main.common.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that reports only the changed text as a String.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    public abstract void onTextChanged(String s);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text, not just the changed span; start, before and count are
        // dropped.
        onTextChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
