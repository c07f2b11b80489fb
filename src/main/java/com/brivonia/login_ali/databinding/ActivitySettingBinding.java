/*
 * Binds the 22 views the settings layout must contain to typed fields under a LinearLayout root.
 * inflate creates the layout and passes its root to bind. bind looks up the ids in a fixed order,
 * then either builds the binding or stops at the first absent id and throws with its name. Screen
 * code reaches each view through a public final field, which is set once and never null, and
 * reaches the root through getRoot.
 */
package com.brivonia.login_ali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.login_ali.R;

/**
 * Views of the settings screen: one row per setting, values on the right, log-out at the bottom.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view with the matching id, found once in bind. The fields are
   * final, so a newly inflated layout needs a new bind call.
   */
  @NonNull
  public final RelativeLayout rlAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final RelativeLayout rlNickname;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final RelativeLayout rlUserInfo;

  @NonNull
  public final RelativeLayout rlOtherInfo;

  @NonNull
  public final RelativeLayout rlSecurity;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final RelativeLayout rlWechat;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final RelativeLayout rlNotify;

  @NonNull
  public final RelativeLayout rlGeneral;

  @NonNull
  public final RelativeLayout rlPermission;

  @NonNull
  public final RelativeLayout rlPrivacy;

  @NonNull
  public final RelativeLayout rlServe;

  @NonNull
  public final RelativeLayout rlClearCache;

  @NonNull
  public final TextView tvCache;

  @NonNull
  public final RelativeLayout rlAbout;

  @NonNull
  public final TextView tvLogout;

  /**
   * Private: the only caller is bind, which has checked all 22 views, so no field is ever null.
   * The argument order must match the call in bind.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlAvatar,
      @NonNull ImageView ivAvatar, @NonNull RelativeLayout rlNickname, @NonNull TextView tvNickname,
      @NonNull RelativeLayout rlUserInfo, @NonNull RelativeLayout rlOtherInfo,
      @NonNull RelativeLayout rlSecurity, @NonNull RelativeLayout rlPhone,
      @NonNull TextView tvPhone, @NonNull RelativeLayout rlWechat, @NonNull TextView tvWechat,
      @NonNull RelativeLayout rlEmail, @NonNull TextView tvEmail, @NonNull RelativeLayout rlNotify,
      @NonNull RelativeLayout rlGeneral, @NonNull RelativeLayout rlPermission,
      @NonNull RelativeLayout rlPrivacy, @NonNull RelativeLayout rlServe,
      @NonNull RelativeLayout rlClearCache, @NonNull TextView tvCache,
      @NonNull RelativeLayout rlAbout, @NonNull TextView tvLogout) {
    this.rootView = rootView;
    this.rlAvatar = rlAvatar;
    this.ivAvatar = ivAvatar;
    this.rlNickname = rlNickname;
    this.tvNickname = tvNickname;
    this.rlUserInfo = rlUserInfo;
    this.rlOtherInfo = rlOtherInfo;
    this.rlSecurity = rlSecurity;
    this.rlPhone = rlPhone;
    this.tvPhone = tvPhone;
    this.rlWechat = rlWechat;
    this.tvWechat = tvWechat;
    this.rlEmail = rlEmail;
    this.tvEmail = tvEmail;
    this.rlNotify = rlNotify;
    this.rlGeneral = rlGeneral;
    this.rlPermission = rlPermission;
    this.rlPrivacy = rlPrivacy;
    this.rlServe = rlServe;
    this.rlClearCache = rlClearCache;
    this.tvCache = tvCache;
    this.rlAbout = rlAbout;
    this.tvLogout = tvLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater creates no layout params for the root, so its layout_ attributes
    // are dropped until it is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout params be built from the XML. Passing false keeps
    // inflate returning the layout's root instead of parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after the add, so if an id is missing it throws with the view already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so it is still in scope after a break, where the message
    // is built from it.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.rl_avatar;
      // findChildViewById searches the views below rootView, not rootView itself, and gives null
      // if rootView is not a ViewGroup. If a view of another class has this id, the assignment
      // throws ClassCastException instead.
      RelativeLayout rlAvatar = ViewBindings.findChildViewById(rootView, id);
      if (rlAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.rl_nickname;
      RelativeLayout rlNickname = ViewBindings.findChildViewById(rootView, id);
      if (rlNickname == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.rl_user_info;
      RelativeLayout rlUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlUserInfo == null) {
        break missingId;
      }

      id = R.id.rl_other_info;
      RelativeLayout rlOtherInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlOtherInfo == null) {
        break missingId;
      }

      id = R.id.rl_security;
      RelativeLayout rlSecurity = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurity == null) {
        break missingId;
      }

      id = R.id.rl_phone;
      RelativeLayout rlPhone = ViewBindings.findChildViewById(rootView, id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.rl_wechat;
      RelativeLayout rlWechat = ViewBindings.findChildViewById(rootView, id);
      if (rlWechat == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.rl_email;
      RelativeLayout rlEmail = ViewBindings.findChildViewById(rootView, id);
      if (rlEmail == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.rl_notify;
      RelativeLayout rlNotify = ViewBindings.findChildViewById(rootView, id);
      if (rlNotify == null) {
        break missingId;
      }

      id = R.id.rl_general;
      RelativeLayout rlGeneral = ViewBindings.findChildViewById(rootView, id);
      if (rlGeneral == null) {
        break missingId;
      }

      id = R.id.rl_permission;
      RelativeLayout rlPermission = ViewBindings.findChildViewById(rootView, id);
      if (rlPermission == null) {
        break missingId;
      }

      id = R.id.rl_privacy;
      RelativeLayout rlPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivacy == null) {
        break missingId;
      }

      id = R.id.rl_serve;
      RelativeLayout rlServe = ViewBindings.findChildViewById(rootView, id);
      if (rlServe == null) {
        break missingId;
      }

      id = R.id.rl_clear_cache;
      RelativeLayout rlClearCache = ViewBindings.findChildViewById(rootView, id);
      if (rlClearCache == null) {
        break missingId;
      }

      id = R.id.tv_cache;
      TextView tvCache = ViewBindings.findChildViewById(rootView, id);
      if (tvCache == null) {
        break missingId;
      }

      id = R.id.rl_about;
      RelativeLayout rlAbout = ViewBindings.findChildViewById(rootView, id);
      if (rlAbout == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found a view. If any one is missing, none of the later
      // ids are looked up and no binding is built.
      return new ActivitySettingBinding((LinearLayout) rootView, rlAvatar, ivAvatar, rlNickname,
          tvNickname, rlUserInfo, rlOtherInfo, rlSecurity, rlPhone, tvPhone, rlWechat, tvWechat,
          rlEmail, tvEmail, rlNotify, rlGeneral, rlPermission, rlPrivacy, rlServe, rlClearCache,
          tvCache, rlAbout, tvLogout);
    }
    // getResourceName gives the full name of the id that broke the block, for example one ending
    // in id/tv_logout when only the log-out view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException, so the message text is the only place the absent id is
    // named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
