/*
 * Resolves the three views of the activity_email_change_pw layout and keeps them with its
 * LinearLayout root. inflate builds the tree and hands it to bind, which resolves txt_email,
 * txt_close_email and tv_next in that order. It then either passes them to the private constructor
 * or throws naming the first one absent.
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
 * Views of the forgotten-password screen: the e-mail that gets the code, its clear button and
 * next.
 */
public final class ActivityEmailChangePwBinding implements ViewBinding {
  /**
   * Same object bind received, narrowed to LinearLayout so getRoot can return that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final ImageView txtCloseEmail;

  @NonNull
  public final TextView tvNext;

  private ActivityEmailChangePwBinding(@NonNull LinearLayout rootView, @NonNull EditText txtEmail,
      @NonNull ImageView txtCloseEmail, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.txtEmail = txtEmail;
    this.txtCloseEmail = txtCloseEmail;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailChangePwBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach leaves the returned root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityEmailChangePwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_email_change_pw, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, so pass a parent whenever attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailChangePwBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.txt_email;
      // The first lookup that comes back null ends the block and skips the rest.
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_close_email;
      ImageView txtCloseEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtCloseEmail == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      // The cast runs only after all three views are found, so a missing view is reported before a
      // wrong root type.
      return new ActivityEmailChangePwBinding((LinearLayout) rootView, txtEmail, txtCloseEmail,
          tvNext);
    }
    // Example: with tv_next missing, id holds R.id.tv_next and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
