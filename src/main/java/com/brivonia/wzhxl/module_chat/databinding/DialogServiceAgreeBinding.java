/*
 * Binds the agreement sheet's layout to typed fields. inflate builds the tree from
 * dialog_service_agree and passes its root to bind. bind looks up three views below the root in
 * order, and either builds the binding or throws naming the first id it could not find. Fields are
 * final and set once, so the binding only mirrors the views found at bind time.
 */
package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;

/**
 * Views of the agreement list sheet.
 */
public final class DialogServiceAgreeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout linLaunch;

  @NonNull
  public final ImageView viewClose;

  /**
   * Held as a RecyclerView only; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvAgreet;

  /**
   * Private; reached only from bind after all three lookups returned non-null views.
   */
  private DialogServiceAgreeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout linLaunch,
      @NonNull ImageView viewClose, @NonNull RecyclerView rvAgreet) {
    this.rootView = rootView;
    this.linLaunch = linLaunch;
    this.viewClose = viewClose;
    this.rvAgreet = rvAgreet;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServiceAgreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static DialogServiceAgreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_service_agree, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the root is added before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServiceAgreeBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.lin_launch;
      LinearLayout linLaunch = ViewBindings.findChildViewById(rootView, id);
      if (linLaunch == null) {
        break missingId;
      }

      id = R.id.view_close;
      ImageView viewClose = ViewBindings.findChildViewById(rootView, id);
      if (viewClose == null) {
        break missingId;
      }

      id = R.id.rv_agreet;
      RecyclerView rvAgreet = ViewBindings.findChildViewById(rootView, id);
      if (rvAgreet == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws ClassCastException here.
      return new DialogServiceAgreeBinding((FrameLayout) rootView, linLaunch, viewClose, rvAgreet);
    }
    // Example: if rv_agreet is absent, id still holds R.id.rv_agreet, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
