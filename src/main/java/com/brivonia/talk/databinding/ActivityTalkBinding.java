/*
 * Implements ViewBinding with only a FrameLayout root returned from getRoot, declaring no fields
 * for child views.
 */
package com.brivonia.talk.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding.
 */
public final class ActivityTalkBinding implements ViewBinding {

  /**
   * The root.
   */
  @NonNull
  private FrameLayout root;

  @NonNull @Override public FrameLayout getRoot() {
    return this.root;
  }
}
