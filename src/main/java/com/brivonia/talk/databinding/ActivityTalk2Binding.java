/*
 * Provides the ConstraintLayout root through getRoot to satisfy ViewBinding; no child view
 * references are declared for this layout.
 */
package com.brivonia.talk.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding.
 */
public final class ActivityTalk2Binding implements ViewBinding {

  /**
   * The root.
   */
  @NonNull
  private ConstraintLayout root;

  @NonNull @Override public ConstraintLayout getRoot() {
    return this.root;
  }
}
