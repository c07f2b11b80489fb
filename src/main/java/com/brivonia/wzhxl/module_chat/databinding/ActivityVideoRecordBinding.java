/*
 * Binds the recorder layout to typed fields. inflate builds the view tree from
 * activity_video_record, optionally adds it to a parent, and passes the root to bind. bind looks
 * up twelve views below the root in a fixed order, from surface_view to tv_confirm. It stops at
 * the first one missing and throws with its resource name, and otherwise hands them all with the
 * root to the private constructor. The binding keeps final references only and starts no camera or
 * player itself.
 */
package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;
import com.brivonia.wzhxl.module_chat.widget.RecordProgressView;

/**
 * Views of the photo/video recorder: camera preview, result previews and the record controls.
 */
public final class ActivityVideoRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final ConstraintLayout layoutControls;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final RecordProgressView progressRecord;

  /**
   * A plain View with no subtype, so bind accepts any view class at view_record_outer.
   */
  @NonNull
  public final View viewRecordOuter;

  @NonNull
  public final View viewRecordInner;

  @NonNull
  public final ImageView ivRetake;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private; bind is the only caller and passes views already checked for null, in this parameter
   * order.
   */
  private ActivityVideoRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView surfaceView, @NonNull PlayerView playerView,
      @NonNull ImageView ivPicture, @NonNull ImageView ivClose, @NonNull ImageView ivSwitchCamera,
      @NonNull ConstraintLayout layoutControls, @NonNull TextView tvTip,
      @NonNull RecordProgressView progressRecord, @NonNull View viewRecordOuter,
      @NonNull View viewRecordInner, @NonNull ImageView ivRetake, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.surfaceView = surfaceView;
    this.playerView = playerView;
    this.ivPicture = ivPicture;
    this.ivClose = ivClose;
    this.ivSwitchCamera = ivSwitchCamera;
    this.layoutControls = layoutControls;
    this.tvTip = tvTip;
    this.progressRecord = progressRecord;
    this.viewRecordOuter = viewRecordOuter;
    this.viewRecordInner = viewRecordInner;
    this.ivRetake = ivRetake;
    this.tvConfirm = tvConfirm;
  }

  /**
   * Returns the same root that bind received, cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates an unattached tree with no parent, so root layout_ attributes have no parent to build
   * params from.
   */
  @NonNull
  public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityVideoRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_record, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; addView runs before bind, so a
      // failing bind leaves the root attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.surface_view;
      // The found view is cast to SurfaceView on assignment, so a subclass still binds but another
      // view type at this id throws ClassCastException.
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_switch_camera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.layout_controls;
      // Found by id like the rest; the views after it may sit inside it, since the search covers
      // all descendants of the root.
      ConstraintLayout layoutControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutControls == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.progress_record;
      RecordProgressView progressRecord = ViewBindings.findChildViewById(rootView, id);
      if (progressRecord == null) {
        break missingId;
      }

      id = R.id.view_record_outer;
      View viewRecordOuter = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordOuter == null) {
        break missingId;
      }

      id = R.id.view_record_inner;
      View viewRecordInner = ViewBindings.findChildViewById(rootView, id);
      if (viewRecordInner == null) {
        break missingId;
      }

      id = R.id.iv_retake;
      ImageView ivRetake = ViewBindings.findChildViewById(rootView, id);
      if (ivRetake == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root cast assumes a ConstraintLayout
      // root and throws ClassCastException otherwise.
      return new ActivityVideoRecordBinding((ConstraintLayout) rootView, surfaceView, playerView,
          ivPicture, ivClose, ivSwitchCamera, layoutControls, tvTip, progressRecord,
          viewRecordOuter, viewRecordInner, ivRetake, tvConfirm);
    }
    // Example: with tv_tip absent, id is still R.id.tv_tip at the break, and the message names
    // that entry, ending in id/tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
