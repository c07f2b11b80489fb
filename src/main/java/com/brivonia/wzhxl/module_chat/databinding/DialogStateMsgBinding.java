package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;

/**
 * Views of the speaker/earpiece toast.
 */
public final class DialogStateMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linEar;

  @NonNull
  public final ImageView imgEar;

  @NonNull
  public final TextView tvEarState;

  private DialogStateMsgBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linEar,
      @NonNull ImageView imgEar, @NonNull TextView tvEarState) {
    this.rootView = rootView;
    this.linEar = linEar;
    this.imgEar = imgEar;
    this.tvEarState = tvEarState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStateMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static DialogStateMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_state_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStateMsgBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      // The root carries an id of its own; it is the view passed in, not a child.
      LinearLayout linEar = (LinearLayout) rootView;

      id = R.id.img_ear;
      ImageView imgEar = ViewBindings.findChildViewById(rootView, id);
      if (imgEar == null) {
        break missingId;
      }

      id = R.id.tv_ear_state;
      TextView tvEarState = ViewBindings.findChildViewById(rootView, id);
      if (tvEarState == null) {
        break missingId;
      }

      return new DialogStateMsgBinding((LinearLayout) rootView, linEar, imgEar, tvEarState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
