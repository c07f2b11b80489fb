/*
 * Holds typed references to the views of the dialog_work layout: a FrameLayout root and four
 * required children, a LinearLayout and three TextViews. Both inflate overloads inflate the layout
 * without attaching it, add it to the parent only on request, and hand the root to bind. bind
 * looks each child up by id and builds the instance. If any child is absent, bind throws rather
 * than return a partial binding, so every public field is non-null once an instance exists.
 */
package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;

/**
 * Views of the work-status popup: the state text and the offline/online buttons.
 */
public final class DialogWorkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout linWork;

  @NonNull
  public final TextView tvWorkState;

  @NonNull
  public final TextView tvWorkOffline;

  @NonNull
  public final TextView tvWorkToline;

  private DialogWorkBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout linWork,
      @NonNull TextView tvWorkState, @NonNull TextView tvWorkOffline,
      @NonNull TextView tvWorkToline) {
    this.rootView = rootView;
    this.linWork = linWork;
    this.tvWorkState = tvWorkState;
    this.tvWorkOffline = tvWorkOffline;
    this.tvWorkToline = tvWorkToline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind cast from the inflated root, so callers add or show
    // this view to display the dialog content.
    return rootView;
  }

  @NonNull
  public static DialogWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater gets no parent to build layout params for the root, and
    // attachToParent false keeps addView from being called on that null.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static DialogWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_work, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWorkBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.lin_work;
      LinearLayout linWork = ViewBindings.findChildViewById(rootView, id);
      if (linWork == null) {
        break missingId;
      }

      id = R.id.tv_work_state;
      TextView tvWorkState = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkState == null) {
        break missingId;
      }

      id = R.id.tv_work_offline;
      TextView tvWorkOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkOffline == null) {
        break missingId;
      }

      id = R.id.tv_work_toline;
      TextView tvWorkToline = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkToline == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new DialogWorkBinding((FrameLayout) rootView, linWork, tvWorkState, tvWorkOffline,
          tvWorkToline);
    }
    // getResourceName turns the numeric id into a full name of the form package:id/entry, so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
