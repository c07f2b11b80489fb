/*
 * Wraps the activity_general_setting layout: three SwitchCompat toggles, four RelativeLayout rows
 * and three TextViews, plus the LinearLayout root. inflate creates the tree and calls bind, which
 * resolves the ten ids in field order and either constructs the binding or throws naming the first
 * id absent. Callers reach switch state and row visibility through the final fields instead of
 * calling findViewById again.
 */
package com.brivonia.login_ali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.login_ali.R;

/**
 * Views of the general settings screen. The wzh rows start hidden.
 */
public final class ActivityGeneralSettingBinding implements ViewBinding {
  /**
   * The object passed to bind, narrowed to LinearLayout for getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * SwitchCompat is the AppCompat switch, so the layout must use that class or a subclass for this
   * id, or bind fails on the assignment.
   */
  @NonNull
  public final SwitchCompat switchPersonalRecommend;

  @NonNull
  public final SwitchCompat switchPermission;

  @NonNull
  public final TextView tvWzhLabel;

  @NonNull
  public final RelativeLayout rlWzhSection;

  @NonNull
  public final SwitchCompat switchPlayBack;

  /**
   * Rows are bound as their RelativeLayout containers, so a listener or visibility change can
   * cover the whole row with one call.
   */
  @NonNull
  public final RelativeLayout rlHomeConfig;

  @NonNull
  public final TextView tvDefaultHome;

  @NonNull
  public final RelativeLayout rlWidget;

  @NonNull
  public final RelativeLayout rlWzhMore;

  @NonNull
  public final TextView tvWzhHint;

  /**
   * Three switches, four rows and three text views share types, so a reordered argument still
   * compiles; keep the order bind uses.
   */
  private ActivityGeneralSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat switchPersonalRecommend, @NonNull SwitchCompat switchPermission,
      @NonNull TextView tvWzhLabel, @NonNull RelativeLayout rlWzhSection,
      @NonNull SwitchCompat switchPlayBack, @NonNull RelativeLayout rlHomeConfig,
      @NonNull TextView tvDefaultHome, @NonNull RelativeLayout rlWidget,
      @NonNull RelativeLayout rlWzhMore, @NonNull TextView tvWzhHint) {
    this.rootView = rootView;
    this.switchPersonalRecommend = switchPersonalRecommend;
    this.switchPermission = switchPermission;
    this.tvWzhLabel = tvWzhLabel;
    this.rlWzhSection = rlWzhSection;
    this.switchPlayBack = switchPlayBack;
    this.rlHomeConfig = rlHomeConfig;
    this.tvDefaultHome = tvDefaultHome;
    this.rlWidget = rlWidget;
    this.rlWzhMore = rlWzhMore;
    this.tvWzhHint = tvWzhHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned root is detached and its XML layout attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_general_setting, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneralSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.switch_personal_recommend;
      // A view of the wrong class under this id throws ClassCastException here, not the
      // missing-view NullPointerException.
      SwitchCompat switchPersonalRecommend = ViewBindings.findChildViewById(rootView, id);
      if (switchPersonalRecommend == null) {
        break missingId;
      }

      id = R.id.switch_permission;
      SwitchCompat switchPermission = ViewBindings.findChildViewById(rootView, id);
      if (switchPermission == null) {
        break missingId;
      }

      id = R.id.tv_wzh_label;
      TextView tvWzhLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWzhLabel == null) {
        break missingId;
      }

      // Each row is required even if hidden; findChildViewById still finds views whose visibility
      // is GONE, while deleting one from the XML makes bind throw.
      id = R.id.rl_wzh_section;
      RelativeLayout rlWzhSection = ViewBindings.findChildViewById(rootView, id);
      if (rlWzhSection == null) {
        break missingId;
      }

      id = R.id.switch_play_back;
      SwitchCompat switchPlayBack = ViewBindings.findChildViewById(rootView, id);
      if (switchPlayBack == null) {
        break missingId;
      }

      id = R.id.rl_home_config;
      RelativeLayout rlHomeConfig = ViewBindings.findChildViewById(rootView, id);
      if (rlHomeConfig == null) {
        break missingId;
      }

      id = R.id.tv_default_home;
      TextView tvDefaultHome = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultHome == null) {
        break missingId;
      }

      id = R.id.rl_widget;
      RelativeLayout rlWidget = ViewBindings.findChildViewById(rootView, id);
      if (rlWidget == null) {
        break missingId;
      }

      id = R.id.rl_wzh_more;
      RelativeLayout rlWzhMore = ViewBindings.findChildViewById(rootView, id);
      if (rlWzhMore == null) {
        break missingId;
      }

      id = R.id.tv_wzh_hint;
      TextView tvWzhHint = ViewBindings.findChildViewById(rootView, id);
      if (tvWzhHint == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root cast can still throw if the layout
      // root is not a LinearLayout.
      return new ActivityGeneralSettingBinding((LinearLayout) rootView, switchPersonalRecommend,
          switchPermission, tvWzhLabel, rlWzhSection, switchPlayBack, rlHomeConfig, tvDefaultHome,
          rlWidget, rlWzhMore, tvWzhHint);
    }
    // Example: with rl_widget missing, the break leaves id at R.id.rl_widget, and the two later
    // lookups never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
