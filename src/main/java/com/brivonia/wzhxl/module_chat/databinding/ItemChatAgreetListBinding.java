package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;

/**
 * One row of the agreement list: a divider above the agreement name.
 */
public final class ItemChatAgreetListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View vAgreetLine;

  @NonNull
  public final TextView tvAgreetName;

  private ItemChatAgreetListBinding(@NonNull LinearLayout rootView, @NonNull View vAgreetLine,
      @NonNull TextView tvAgreetName) {
    this.rootView = rootView;
    this.vAgreetLine = vAgreetLine;
    this.tvAgreetName = tvAgreetName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatAgreetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ItemChatAgreetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_agreet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatAgreetListBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.v_agreet_line;
      View vAgreetLine = ViewBindings.findChildViewById(rootView, id);
      if (vAgreetLine == null) {
        break missingId;
      }

      id = R.id.tv_agreet_name;
      TextView tvAgreetName = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreetName == null) {
        break missingId;
      }

      return new ItemChatAgreetListBinding((LinearLayout) rootView, vAgreetLine, tvAgreetName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
