/*
 * Binds the five views the quick login layout must contain to typed fields. inflate creates the
 * layout and hands its root to bind. bind looks up each required id below that root, then either
 * builds the binding or throws, naming the first missing id. Callers then reach the views through
 * the fields and the root through getRoot.
 */
package com.brivonia.login_ali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.login_ali.R;

/**
 * Views of the quick (biometric) login screen.
 */
public final class ActivityQuickLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivProfessLogo;

  @NonNull
  public final TextView tvBiometricLogin;

  @NonNull
  public final TextView tvOtherLogin;

  /**
   * Private, so every instance comes from bind, which passes only views it found.
   */
  private ActivityQuickLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView ivLogo, @NonNull ImageView ivProfessLogo,
      @NonNull TextView tvBiometricLogin, @NonNull TextView tvOtherLogin) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.ivLogo = ivLogo;
    this.ivProfessLogo = ivProfessLogo;
    this.tvBiometricLogin = tvBiometricLogin;
    this.tvOtherLogin = tvOtherLogin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater creates no layout params for the root, so its layout_ attributes
    // are dropped until it is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params be built from the XML. Passing false keeps
    // inflate returning the layout's root instead of parent.
    View root = inflater.inflate(R.layout.activity_quick_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_profess_logo;
      ImageView ivProfessLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivProfessLogo == null) {
        break missingId;
      }

      id = R.id.tv_biometric_login;
      TextView tvBiometricLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvBiometricLogin == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView tvOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherLogin == null) {
        break missingId;
      }

      return new ActivityQuickLoginBinding((FrameLayout) rootView, btnClose, ivLogo, ivProfessLogo,
          tvBiometricLogin, tvOtherLogin);
    }
    // The message carries the full resource name, for example one ending in id/btn_close when the
    // first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
