/*
 * Maps the twenty-two views of the activity_notify_setting layout and its LinearLayout root: eight
 * SwitchCompat toggles, six TextViews, five RelativeLayout rows, one LinearLayout group and two
 * plain Views. inflate builds the tree and passes it to bind, which resolves every id in field
 * order. It throws naming the first one absent, and otherwise hands all views to the private
 * constructor. The binding never re-queries the tree, so views added or replaced later under the
 * same ids are not picked up.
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
 * Views of the notification settings screen: the system switch with the "notifications are off"
 * banner, the consult-service switch, the per-type switches and the optional rows.
 */
public final class ActivityNotifySettingBinding implements ViewBinding {
  /**
   * The object passed to bind, narrowed to LinearLayout so getRoot returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required row; bind throws if rl_notify_closed is missing, whatever visibility the caller gives
   * it later.
   */
  @NonNull
  public final RelativeLayout rlNotifyClosed;

  /**
   * Bound as TextView despite the view prefix, as are viewNotifyGuide and viewNotifyHelp, so
   * setText works on them directly.
   */
  @NonNull
  public final TextView viewNotifyHint;

  @NonNull
  public final TextView viewNotifyGuide;

  @NonNull
  public final SwitchCompat switchSystemNotify;

  /**
   * Typed as plain View, so any view class may carry this id and only View methods such as
   * setVisibility and setOnClickListener are reachable.
   */
  @NonNull
  public final View viewNotifyCover;

  @NonNull
  public final SwitchCompat switchConsultService;

  /**
   * Also a plain View; no narrowing cast happens for it in bind.
   */
  @NonNull
  public final View viewConsultService;

  @NonNull
  public final TextView tvConsultServiceTip;

  /**
   * Bound as LinearLayout, so the layout must declare ll_notify_types with that class or a
   * subclass.
   */
  @NonNull
  public final LinearLayout llNotifyTypes;

  /**
   * Each of the per-type switches is a separate required field; none is optional in bind.
   */
  @NonNull
  public final SwitchCompat switchLearning;

  @NonNull
  public final SwitchCompat switchBenefits;

  @NonNull
  public final SwitchCompat switchCommunity;

  @NonNull
  public final SwitchCompat switchInterest;

  @NonNull
  public final RelativeLayout rlQaSetting;

  @NonNull
  public final SwitchCompat switchQa;

  @NonNull
  public final TextView tvFarmTitle;

  @NonNull
  public final RelativeLayout rlFarmNotify;

  @NonNull
  public final RelativeLayout rlTaskNotify;

  /**
   * Must be a SwitchCompat in the layout like the other seven switches, or its assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchButterflyTask;

  @NonNull
  public final TextView tvWzhTitle;

  @NonNull
  public final RelativeLayout rlWzhNotify;

  @NonNull
  public final TextView viewNotifyHelp;

  /**
   * Twenty-three parameters, many of the same type; the compiler cannot catch two swapped switches
   * or rows, so the call in bind must follow this order exactly.
   */
  private ActivityNotifySettingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlNotifyClosed, @NonNull TextView viewNotifyHint,
      @NonNull TextView viewNotifyGuide, @NonNull SwitchCompat switchSystemNotify,
      @NonNull View viewNotifyCover, @NonNull SwitchCompat switchConsultService,
      @NonNull View viewConsultService, @NonNull TextView tvConsultServiceTip,
      @NonNull LinearLayout llNotifyTypes, @NonNull SwitchCompat switchLearning,
      @NonNull SwitchCompat switchBenefits, @NonNull SwitchCompat switchCommunity,
      @NonNull SwitchCompat switchInterest, @NonNull RelativeLayout rlQaSetting,
      @NonNull SwitchCompat switchQa, @NonNull TextView tvFarmTitle,
      @NonNull RelativeLayout rlFarmNotify, @NonNull RelativeLayout rlTaskNotify,
      @NonNull SwitchCompat switchButterflyTask, @NonNull TextView tvWzhTitle,
      @NonNull RelativeLayout rlWzhNotify, @NonNull TextView viewNotifyHelp) {
    this.rootView = rootView;
    this.rlNotifyClosed = rlNotifyClosed;
    this.viewNotifyHint = viewNotifyHint;
    this.viewNotifyGuide = viewNotifyGuide;
    this.switchSystemNotify = switchSystemNotify;
    this.viewNotifyCover = viewNotifyCover;
    this.switchConsultService = switchConsultService;
    this.viewConsultService = viewConsultService;
    this.tvConsultServiceTip = tvConsultServiceTip;
    this.llNotifyTypes = llNotifyTypes;
    this.switchLearning = switchLearning;
    this.switchBenefits = switchBenefits;
    this.switchCommunity = switchCommunity;
    this.switchInterest = switchInterest;
    this.rlQaSetting = rlQaSetting;
    this.switchQa = switchQa;
    this.tvFarmTitle = tvFarmTitle;
    this.rlFarmNotify = rlFarmNotify;
    this.rlTaskNotify = rlTaskNotify;
    this.switchButterflyTask = switchButterflyTask;
    this.tvWzhTitle = tvWzhTitle;
    this.rlWzhNotify = rlWzhNotify;
    this.viewNotifyHelp = viewNotifyHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotifySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is detached and its XML
    // layout attributes are not resolved against a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityNotifySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notify_setting, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, as addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotifySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.rl_notify_closed;
      // A view with this id but of another class fails the implicit cast from the generic lookup
      // with ClassCastException, before the null check.
      RelativeLayout rlNotifyClosed = ViewBindings.findChildViewById(rootView, id);
      if (rlNotifyClosed == null) {
        break missingId;
      }

      id = R.id.view_notify_hint;
      TextView viewNotifyHint = ViewBindings.findChildViewById(rootView, id);
      if (viewNotifyHint == null) {
        break missingId;
      }

      id = R.id.view_notify_guide;
      TextView viewNotifyGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewNotifyGuide == null) {
        break missingId;
      }

      id = R.id.switch_system_notify;
      SwitchCompat switchSystemNotify = ViewBindings.findChildViewById(rootView, id);
      if (switchSystemNotify == null) {
        break missingId;
      }

      id = R.id.view_notify_cover;
      // For the plain View fields the generic result needs no narrowing, so any class found under
      // this id is accepted.
      View viewNotifyCover = ViewBindings.findChildViewById(rootView, id);
      if (viewNotifyCover == null) {
        break missingId;
      }

      id = R.id.switch_consult_service;
      SwitchCompat switchConsultService = ViewBindings.findChildViewById(rootView, id);
      if (switchConsultService == null) {
        break missingId;
      }

      id = R.id.view_consult_service;
      View viewConsultService = ViewBindings.findChildViewById(rootView, id);
      if (viewConsultService == null) {
        break missingId;
      }

      id = R.id.tv_consult_service_tip;
      TextView tvConsultServiceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConsultServiceTip == null) {
        break missingId;
      }

      id = R.id.ll_notify_types;
      LinearLayout llNotifyTypes = ViewBindings.findChildViewById(rootView, id);
      if (llNotifyTypes == null) {
        break missingId;
      }

      id = R.id.switch_learning;
      SwitchCompat switchLearning = ViewBindings.findChildViewById(rootView, id);
      if (switchLearning == null) {
        break missingId;
      }

      id = R.id.switch_benefits;
      SwitchCompat switchBenefits = ViewBindings.findChildViewById(rootView, id);
      if (switchBenefits == null) {
        break missingId;
      }

      id = R.id.switch_community;
      SwitchCompat switchCommunity = ViewBindings.findChildViewById(rootView, id);
      if (switchCommunity == null) {
        break missingId;
      }

      id = R.id.switch_interest;
      SwitchCompat switchInterest = ViewBindings.findChildViewById(rootView, id);
      if (switchInterest == null) {
        break missingId;
      }

      // rl_qa_setting and switch_qa are resolved separately, so both ids must exist in the layout.
      id = R.id.rl_qa_setting;
      RelativeLayout rlQaSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlQaSetting == null) {
        break missingId;
      }

      id = R.id.switch_qa;
      SwitchCompat switchQa = ViewBindings.findChildViewById(rootView, id);
      if (switchQa == null) {
        break missingId;
      }

      id = R.id.tv_farm_title;
      TextView tvFarmTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFarmTitle == null) {
        break missingId;
      }

      id = R.id.rl_farm_notify;
      RelativeLayout rlFarmNotify = ViewBindings.findChildViewById(rootView, id);
      if (rlFarmNotify == null) {
        break missingId;
      }

      id = R.id.rl_task_notify;
      RelativeLayout rlTaskNotify = ViewBindings.findChildViewById(rootView, id);
      if (rlTaskNotify == null) {
        break missingId;
      }

      id = R.id.switch_butterfly_task;
      SwitchCompat switchButterflyTask = ViewBindings.findChildViewById(rootView, id);
      if (switchButterflyTask == null) {
        break missingId;
      }

      id = R.id.tv_wzh_title;
      TextView tvWzhTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWzhTitle == null) {
        break missingId;
      }

      id = R.id.rl_wzh_notify;
      RelativeLayout rlWzhNotify = ViewBindings.findChildViewById(rootView, id);
      if (rlWzhNotify == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all twenty-two views were found.
      id = R.id.view_notify_help;
      TextView viewNotifyHelp = ViewBindings.findChildViewById(rootView, id);
      if (viewNotifyHelp == null) {
        break missingId;
      }

      // The cast to LinearLayout is the one check left after every lookup; a root of another class
      // throws ClassCastException here.
      return new ActivityNotifySettingBinding((LinearLayout) rootView, rlNotifyClosed,
          viewNotifyHint, viewNotifyGuide, switchSystemNotify, viewNotifyCover,
          switchConsultService, viewConsultService, tvConsultServiceTip, llNotifyTypes,
          switchLearning, switchBenefits, switchCommunity, switchInterest, rlQaSetting, switchQa,
          tvFarmTitle, rlFarmNotify, rlTaskNotify, switchButterflyTask, tvWzhTitle, rlWzhNotify,
          viewNotifyHelp);
    }
    // Example: with tv_farm_title missing, id holds R.id.tv_farm_title and the message names it,
    // while the six later ids were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name rather than the raw int, so the log points straight
    // at the layout id to check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
