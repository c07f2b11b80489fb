/*
 * Binds the four views the avatar dialog layout must contain to typed fields under a FrameLayout
 * root. inflate creates the layout and passes its root to bind, which looks the ids up in order
 * and throws naming the first absent one.
 */
package com.brivonia.login_ali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.login_ali.R;

/**
 * Views of the avatar bottom sheet: camera, album and cancel.
 */
public final class DialogAvatarBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the dialog layout's root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout linEmailRoot;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvCancel;

  private DialogAvatarBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout linEmailRoot,
      @NonNull TextView tvCamera, @NonNull TextView tvAlbum, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.linEmailRoot = linEmailRoot;
    this.tvCamera = tvCamera;
    this.tvAlbum = tvAlbum;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are built for the root, so its layout_ attributes are
    // dropped until it is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static DialogAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_avatar, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAvatarBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.lin_email_root;
      // Searches below rootView only, so an id set on the root view itself is not found here.
      LinearLayout linEmailRoot = ViewBindings.findChildViewById(rootView, id);
      if (linEmailRoot == null) {
        break missingId;
      }

      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new DialogAvatarBinding((FrameLayout) rootView, linEmailRoot, tvCamera, tvAlbum,
          tvCancel);
    }
    // Gives the full name of the absent id, for example one ending in id/tv_cancel when only the
    // cancel view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
