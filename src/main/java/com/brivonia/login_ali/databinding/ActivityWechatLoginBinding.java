/*
 * Binds the ten views the WeChat login layout must contain to typed fields under a FrameLayout
 * root. inflate creates the layout and hands its root to bind. bind looks up each id in order,
 * builds the binding when all are present, and otherwise throws naming the first absent one. The
 * fields are final and non-null, so one binding serves one inflated layout.
 */
package com.brivonia.login_ali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.login_ali.R;

/**
 * Views of the WeChat login screen.
 */
public final class ActivityWechatLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final LinearLayout llWechatLogin;

  @NonNull
  public final TextView tvWechatLogin;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final ImageView ivOtherLogin;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private ActivityWechatLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivLogo, @NonNull TextView tvTip, @NonNull LinearLayout llWechatLogin,
      @NonNull TextView tvWechatLogin, @NonNull TextView tvPhoneLogin,
      @NonNull LinearLayout llBottom, @NonNull ImageView ivAgree, @NonNull TextView tvAgreement,
      @NonNull ImageView ivOtherLogin) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.tvTip = tvTip;
    this.llWechatLogin = llWechatLogin;
    this.tvWechatLogin = tvWechatLogin;
    this.tvPhoneLogin = tvPhoneLogin;
    this.llBottom = llBottom;
    this.ivAgree = ivAgree;
    this.tvAgreement = tvAgreement;
    this.ivOtherLogin = ivOtherLogin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWechatLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater creates no layout params for the root, so its layout_ attributes
    // are dropped until it is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityWechatLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params be built from the XML. Passing false keeps
    // inflate returning the layout's root instead of parent.
    View root = inflater.inflate(R.layout.activity_wechat_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWechatLoginBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so the code after a break can still read it.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.iv_close;
      // findChildViewById looks below rootView only. If a view of another class has this id, the
      // assignment throws ClassCastException.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.ll_wechat_login;
      LinearLayout llWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (llWechatLogin == null) {
        break missingId;
      }

      id = R.id.tv_wechat_login;
      TextView tvWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatLogin == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.iv_agree;
      ImageView ivAgree = ViewBindings.findChildViewById(rootView, id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.iv_other_login;
      ImageView ivOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherLogin == null) {
        break missingId;
      }

      // Only reached when all ten lookups succeed.
      return new ActivityWechatLoginBinding((FrameLayout) rootView, ivClose, ivLogo, tvTip,
          llWechatLogin, tvWechatLogin, tvPhoneLogin, llBottom, ivAgree, tvAgreement,
          ivOtherLogin);
    }
    // Names the id that broke the block, for example one ending in id/iv_agree when the first
    // seven views are found and that one is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
