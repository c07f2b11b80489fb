/*
 * Binds the item_chat_fun layout: a LinearLayout root holding an ImageView and a TextView, both
 * required. inflate creates the view tree detached, attaches it only on request, then defers to
 * bind. bind resolves the icon first and the name second. It throws a NullPointerException naming
 * the first of them not found, so a returned instance never has null fields.
 */
package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;

/**
 * One tile of the chat function panel.
 */
public final class ItemChatFunBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFunIcon;

  @NonNull
  public final TextView tvFunName;

  private ItemChatFunBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFunIcon,
      @NonNull TextView tvFunName) {
    this.rootView = rootView;
    this.imgFunIcon = imgFunIcon;
    this.tvFunName = tvFunName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatFunBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes from XML are not turned into layout params;
    // use the three-argument form when the tile goes into a list.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ItemChatFunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_fun, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatFunBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.img_fun_icon;
      ImageView imgFunIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgFunIcon == null) {
        break missingId;
      }

      id = R.id.tv_fun_name;
      TextView tvFunName = ViewBindings.findChildViewById(rootView, id);
      if (tvFunName == null) {
        break missingId;
      }

      // The cast requires item_chat_fun's root to be a LinearLayout, matching getRoot's return
      // type.
      return new ItemChatFunBinding((LinearLayout) rootView, imgFunIcon, tvFunName);
    }
    // id still holds the failing lookup; e.g. if the icon was found but the name was not, it is
    // R.id.tv_fun_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
