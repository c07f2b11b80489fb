/*
 * Binds the bind-e-mail screen: the e-mail and password inputs, a delete image, the agreement
 * image, the protocol text and the next button. inflate builds activity_email_bind, and bind
 * resolves all six views by id in field order. The first view that is absent, or a root that is
 * not a ViewGroup, ends the search with a NullPointerException naming that id. The fields are
 * final and non-null once the constructor runs.
 */
package com.brivonia.login_ali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.login_ali.R;

/**
 * Views of the bind-e-mail screen.
 */
public final class ActivityEmailBindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText email;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final EditText password;

  @NonNull
  public final ImageView agreeClickView;

  @NonNull
  public final TextView protocol;

  @NonNull
  public final TextView next;

  private ActivityEmailBindBinding(@NonNull LinearLayout rootView, @NonNull EditText email,
      @NonNull ImageView delete, @NonNull EditText password, @NonNull ImageView agreeClickView,
      @NonNull TextView protocol, @NonNull TextView next) {
    this.rootView = rootView;
    this.email = email;
    this.delete = delete;
    this.password = password;
    this.agreeClickView = agreeClickView;
    this.protocol = protocol;
    this.next = next;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailBindBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, nothing attached, and the root's layout
    // params left unset.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityEmailBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_email_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailBindBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.email;
      // Lookups are limited to the children of this root and their subtrees; if the layout held
      // two views with one id, the first found in child order would be bound.
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.agree_click_view;
      ImageView agreeClickView = ViewBindings.findChildViewById(rootView, id);
      if (agreeClickView == null) {
        break missingId;
      }

      id = R.id.protocol;
      TextView protocol = ViewBindings.findChildViewById(rootView, id);
      if (protocol == null) {
        break missingId;
      }

      // next is the last lookup, so with two absent ids, say protocol and next, the message names
      // protocol.
      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      return new ActivityEmailBindBinding((LinearLayout) rootView, email, delete, password,
          agreeClickView, protocol, next);
    }
    // The name comes from the root's own Resources, so the message shows the full resource name,
    // such as <package>:id/next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
