package com.kdegrupo.kcr.baselibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kdegrupo.kcr.baselibs.R;

/**
 * Views of the WeChat QR-code popup. The root fills the screen; a tap on it closes the popup.
 */
public final class DialogServiceUBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout conWechat;

  @NonNull
  public final TextView tvServiceTitle;

  @NonNull
  public final ImageView imgServiceCode;

  @NonNull
  public final TextView tvServiceToWechat;

  private DialogServiceUBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout conWechat, @NonNull TextView tvServiceTitle,
      @NonNull ImageView imgServiceCode, @NonNull TextView tvServiceToWechat) {
    this.rootView = rootView;
    this.conWechat = conWechat;
    this.tvServiceTitle = tvServiceTitle;
    this.imgServiceCode = imgServiceCode;
    this.tvServiceToWechat = tvServiceToWechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServiceUBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static DialogServiceUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_service_u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServiceUBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      // The root carries an id of its own; it is the view passed in, not a child.
      ConstraintLayout conWechat = (ConstraintLayout) rootView;

      id = R.id.tv_service_title;
      TextView tvServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceTitle == null) {
        break missingId;
      }

      id = R.id.img_service_code;
      ImageView imgServiceCode = ViewBindings.findChildViewById(rootView, id);
      if (imgServiceCode == null) {
        break missingId;
      }

      id = R.id.tv_service_to_wechat;
      TextView tvServiceToWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceToWechat == null) {
        break missingId;
      }

      return new DialogServiceUBinding((ConstraintLayout) rootView, conWechat, tvServiceTitle,
          imgServiceCode, tvServiceToWechat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
