/*
 * Binds the single-item share-dialog layout, whose root is a FrameLayout, to typed fields. bind
 * checks five children in order and sets id before each lookup, so breaking out of the labelled
 * block leaves the failed id for the error message. The binding is built only when all five
 * children are found. The fields are final and set once in the private constructor.
 */
package com.brivonia.commontalk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.commontalk.R;

public final class DialogShareSingleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView imgShareClose;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final TextView shareType;

  @NonNull
  public final View shareBg;

  private DialogShareSingleBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull AppCompatImageView imgShareClose,
      @NonNull TextView shareTitle, @NonNull TextView shareType, @NonNull View shareBg) {
    this.rootView = rootView;
    this.layout = layout;
    this.imgShareClose = imgShareClose;
    this.shareTitle = shareTitle;
    this.shareType = shareType;
    this.shareBg = shareBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareSingleBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block because the error path after it must read the last
    // id tried.
    int id;
    missingId: {
      id = R.id.con_default_dialog_single;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.img_share_close;
      AppCompatImageView imgShareClose = ViewBindings.findChildViewById(rootView, id);
      if (imgShareClose == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView shareTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.tv_share_type;
      TextView shareType = ViewBindings.findChildViewById(rootView, id);
      if (shareType == null) {
        break missingId;
      }

      id = R.id.v_share_bg;
      View shareBg = ViewBindings.findChildViewById(rootView, id);
      if (shareBg == null) {
        break missingId;
      }

      // The cast assumes the passed view is a FrameLayout; any other root type fails here with
      // ClassCastException, after every child has already been found.
      return new DialogShareSingleBinding((FrameLayout) rootView, layout, imgShareClose,
          shareTitle, shareType, shareBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child ends as a NullPointerException naming the resource; for example, an absent
    // img_share_close stops bind at the second lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
