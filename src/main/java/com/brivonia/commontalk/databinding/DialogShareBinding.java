/*
 * Binds an inflated share-dialog layout to typed fields. bind looks up each required child by id
 * in a fixed order and sets the current id before each lookup. On the first miss it jumps out of
 * the labelled block, so the shared tail can report that id; on success it builds the immutable
 * binding. getRoot returns the outer LinearLayout that was passed to bind.
 */
package com.brivonia.commontalk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.commontalk.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogLayout;

  /**
   * This holds the same object as rootView, cast to LinearLayout, so the layout's root is exposed
   * under this public name.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView shareClose;

  @NonNull
  public final TextView shareFriend;

  @NonNull
  public final TextView shareSpace;

  @NonNull
  public final View shareLine;

  private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialogLayout,
      @NonNull LinearLayout root, @NonNull TextView shareClose, @NonNull TextView shareFriend,
      @NonNull TextView shareSpace, @NonNull View shareLine) {
    this.rootView = rootView;
    this.dialogLayout = dialogLayout;
    this.root = root;
    this.shareClose = shareClose;
    this.shareFriend = shareFriend;
    this.shareSpace = shareSpace;
    this.shareLine = shareLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    int id;
    // Each break in this labelled block skips the constructor call and falls through to the error
    // below, with id still holding the lookup that failed.
    missingId: {
      id = R.id.con_default_dialog;
      LinearLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayout == null) {
        break missingId;
      }

      // No lookup happens here because the root is the view passed in. A view that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_share_close;
      TextView shareClose = ViewBindings.findChildViewById(rootView, id);
      if (shareClose == null) {
        break missingId;
      }

      id = R.id.tv_share_friend;
      TextView shareFriend = ViewBindings.findChildViewById(rootView, id);
      if (shareFriend == null) {
        break missingId;
      }

      id = R.id.tv_share_space;
      TextView shareSpace = ViewBindings.findChildViewById(rootView, id);
      if (shareSpace == null) {
        break missingId;
      }

      id = R.id.v_share_line;
      View shareLine = ViewBindings.findChildViewById(rootView, id);
      if (shareLine == null) {
        break missingId;
      }

      return new DialogShareBinding((LinearLayout) rootView, dialogLayout, root, shareClose,
          shareFriend, shareSpace, shareLine);
    }
    // getResourceName turns the failed id into its resource name, so a missing tv_share_friend is
    // reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
