package com.melrenia.des.widget.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty defaults. afterTextChanged hands the text on as a String (null when the
 * editable is null), so callers override {@link #afterTextChanged(String)} only.
 * Written in Java so that overrides may declare the parameter as String or String?.
 */
public abstract class OnTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        afterTextChanged(s == null ? null : s.toString());
    }

    public void afterTextChanged(String s) {
    }
}
