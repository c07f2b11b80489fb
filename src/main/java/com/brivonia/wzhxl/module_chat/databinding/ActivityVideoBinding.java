/*
 * Binds the call screen's layout to twenty-three typed view fields plus the root. inflate creates
 * the view tree from activity_video without attaching it, optionally adds it to a parent, and
 * passes the root to bind. bind treats the root itself as clRoot, then looks up the other
 * twenty-two views by id, one after another. The first lookup that returns null ends the search
 * and becomes an exception naming that id. Only when every lookup succeeds is the private
 * constructor called, after which the binding just holds final references.
 */
package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;

/**
 * Views of the call screen: both pictures, the call state, the controls and the renewal panel.
 */
public final class ActivityVideoBinding implements ViewBinding {
  /**
   * Same object as clRoot; bind stores the one root view in both fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child lookup: bind casts the root to this type, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout flRemote;

  @NonNull
  public final FrameLayout flLocal;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvNetTip;

  @NonNull
  public final TextView tvTalkTip;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvVideoOrder;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final ImageView ivSwitchView;

  @NonNull
  public final LinearLayout llSwitchLine;

  @NonNull
  public final ImageView ivScreenshot;

  @NonNull
  public final TextView tvScreenshot;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final TextView tvMute;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final TextView tvSpeaker;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final ImageView ivHangUp;

  @NonNull
  public final FrameLayout fraVideoH5;

  /**
   * Private, so instances come only from bind, which has checked every argument against null
   * first; the parameter order must match the call in bind.
   */
  private ActivityVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot,
      @NonNull FrameLayout flRemote,
      @NonNull FrameLayout flLocal,
      @NonNull TextView tvName,
      @NonNull TextView tvState,
      @NonNull TextView tvTime,
      @NonNull TextView tvNetTip,
      @NonNull TextView tvTalkTip,
      @NonNull TextView tvRecord,
      @NonNull TextView tvVideoOrder,
      @NonNull ImageView ivSwitchCamera,
      @NonNull ImageView ivSwitchView,
      @NonNull LinearLayout llSwitchLine,
      @NonNull ImageView ivScreenshot,
      @NonNull TextView tvScreenshot,
      @NonNull ImageView ivMute,
      @NonNull TextView tvMute,
      @NonNull ImageView ivSpeaker,
      @NonNull TextView tvSpeaker,
      @NonNull ImageView ivCamera,
      @NonNull TextView tvCamera,
      @NonNull ImageView ivHangUp,
      @NonNull FrameLayout fraVideoH5) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.flRemote = flRemote;
    this.flLocal = flLocal;
    this.tvName = tvName;
    this.tvState = tvState;
    this.tvTime = tvTime;
    this.tvNetTip = tvNetTip;
    this.tvTalkTip = tvTalkTip;
    this.tvRecord = tvRecord;
    this.tvVideoOrder = tvVideoOrder;
    this.ivSwitchCamera = ivSwitchCamera;
    this.ivSwitchView = ivSwitchView;
    this.llSwitchLine = llSwitchLine;
    this.ivScreenshot = ivScreenshot;
    this.tvScreenshot = tvScreenshot;
    this.ivMute = ivMute;
    this.tvMute = tvMute;
    this.ivSpeaker = ivSpeaker;
    this.tvSpeaker = tvSpeaker;
    this.ivCamera = ivCamera;
    this.tvCamera = tvCamera;
    this.ivHangUp = ivHangUp;
    this.fraVideoH5 = fraVideoH5;
  }

  /**
   * Returns the top-level view, the one to hand to setContentView or add to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so layout_ attributes on the root get no parent to
   * build params from until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached even when a parent is given, so the parent only supplies layout params and
   * bind receives the layout's own root rather than the parent. attachToParent true then adds it
   * and requires a non-null parent.
   */
  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw, so a bad layout fails here after the root may already have
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Declared outside the block so the lines after it can still read the id of the failed lookup.
    int id;
    // Labelled block: each break jumps to the lines after it, which run only on failure because
    // success returns from inside.
    missingId: {
      // The root becomes clRoot by a cast, with no id to check; a root of another type throws
      // ClassCastException here before any lookup.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // Each id is set before its lookup, so at a break id names the first missing view; lookups
      // run in this order and stop at the first null.
      id = R.id.fl_remote;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // rather than throwing when nothing matches.
      FrameLayout flRemote = ViewBindings.findChildViewById(rootView, id);
      if (flRemote == null) {
        break missingId;
      }

      id = R.id.fl_local;
      FrameLayout flLocal = ViewBindings.findChildViewById(rootView, id);
      if (flLocal == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_net_tip;
      TextView tvNetTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNetTip == null) {
        break missingId;
      }

      id = R.id.tv_talk_tip;
      TextView tvTalkTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkTip == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_video_order;
      TextView tvVideoOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoOrder == null) {
        break missingId;
      }

      id = R.id.iv_switch_camera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.iv_switch_view;
      ImageView ivSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchView == null) {
        break missingId;
      }

      id = R.id.ll_switch_line;
      LinearLayout llSwitchLine = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchLine == null) {
        break missingId;
      }

      id = R.id.iv_screenshot;
      ImageView ivScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenshot == null) {
        break missingId;
      }

      id = R.id.tv_screenshot;
      TextView tvScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenshot == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.tv_mute;
      TextView tvMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.iv_speaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.tv_speaker;
      TextView tvSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaker == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.iv_hang_up;
      ImageView ivHangUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHangUp == null) {
        break missingId;
      }

      id = R.id.fra_video_h5;
      FrameLayout fraVideoH5 = ViewBindings.findChildViewById(rootView, id);
      if (fraVideoH5 == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and clRoot hold the
      // same object.
      return new ActivityVideoBinding((ConstraintLayout) rootView, clRoot, flRemote, flLocal, tvName, tvState, tvTime, tvNetTip, tvTalkTip, tvRecord, tvVideoOrder, ivSwitchCamera, ivSwitchView, llSwitchLine, ivScreenshot, tvScreenshot, ivMute, tvMute, ivSpeaker, tvSpeaker, ivCamera, tvCamera, ivHangUp, fraVideoH5);
    }
    // Reached only after a break. For example, a layout without tv_record leaves id at
    // R.id.tv_record, and the message ends in id/tv_record.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so inflate and bind declare nothing and a missing view surfaces at
    // the call site.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
