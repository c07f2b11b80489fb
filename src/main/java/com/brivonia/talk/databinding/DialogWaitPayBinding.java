/*
 * Satisfies ViewBinding by returning its LinearLayout root from getRoot; the binding carries no
 * references to child views.
 */
package com.brivonia.talk.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding.
 */
public final class DialogWaitPayBinding implements ViewBinding {

  /**
   * The root.
   */
  @NonNull
  private LinearLayout root;

  @NonNull @Override public LinearLayout getRoot() {
    return this.root;
  }
}
