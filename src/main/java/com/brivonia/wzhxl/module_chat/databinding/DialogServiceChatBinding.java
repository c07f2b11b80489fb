/*
 * Binds the service popup's layout to typed fields. inflate builds the tree from
 * dialog_service_chat and passes the root to bind. bind looks up six views below the root in a
 * fixed order, from btn_close to btn_cancel. The first null lookup stops the search and throws
 * with that id's resource name; only when all six are found does the private constructor store
 * them. The binding sets no text, image or listener; it only holds the view references.
 */
package com.brivonia.wzhxl.module_chat.databinding;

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

import com.brivonia.wzhxl.module_chat.R;

/**
 * Views of the customer-service popup in chat: emergency contact, QR code and WeChat button.
 */
public final class DialogServiceChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An ImageView at btn_close; the cast in bind fails if the layout puts another view type there.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvCall;

  @NonNull
  public final ImageView imgServiceCode;

  @NonNull
  public final TextView tvServiceToWechat;

  /**
   * A TextView, not a Button: bind casts the view found at btn_cancel to TextView.
   */
  @NonNull
  public final TextView btnCancel;

  private DialogServiceChatBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView tvContact, @NonNull TextView tvCall, @NonNull ImageView imgServiceCode,
      @NonNull TextView tvServiceToWechat, @NonNull TextView btnCancel) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvContact = tvContact;
    this.tvCall = tvCall;
    this.imgServiceCode = imgServiceCode;
    this.tvServiceToWechat = tvServiceToWechat;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServiceChatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached and its layout_ attributes have no
    // parent to build params from.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static DialogServiceChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_service_chat, parent, false);
    if (attachToParent) {
      // Runs before bind, so a missing view throws after the root is already in parent; parent
      // must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServiceChatBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.tv_call;
      TextView tvCall = ViewBindings.findChildViewById(rootView, id);
      if (tvCall == null) {
        break missingId;
      }

      id = R.id.img_service_code;
      ImageView imgServiceCode = ViewBindings.findChildViewById(rootView, id);
      if (imgServiceCode == null) {
        break missingId;
      }

      id = R.id.tv_service_to_wechat;
      TextView tvServiceToWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceToWechat == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; another root type throws ClassCastException instead of
      // the missing-view error.
      return new DialogServiceChatBinding((FrameLayout) rootView, btnClose, tvContact, tvCall,
          imgServiceCode, tvServiceToWechat, btnCancel);
    }
    // Example: without img_service_code, id stays R.id.img_service_code, and the message ends in
    // id/img_service_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
