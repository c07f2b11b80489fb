/*
 * Gives typed access to the seven named views of the activity_email layout and its LinearLayout
 * root. Both inflate overloads end in bind, which looks up each required id under the root in
 * field order. It then either builds the binding through the private constructor or throws naming
 * the first id it could not find. Fields are final and set only there, so a binding never changes
 * which views it holds.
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
 * Views of the e-mail login screen.
 */
public final class ActivityEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final ImageView txtCloseEmail;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final ImageView progressFlag;

  @NonNull
  public final TextView txtAgree;

  @NonNull
  public final TextView tvLogin;

  /**
   * Only bind calls this, and it passes the views in the order it finds them; several parameters
   * share a type, so a swapped argument would still compile.
   */
  private ActivityEmailBinding(@NonNull LinearLayout rootView, @NonNull TextView txtName,
      @NonNull EditText txtEmail, @NonNull ImageView txtCloseEmail, @NonNull EditText txtPassword,
      @NonNull ImageView progressFlag, @NonNull TextView txtAgree, @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.txtName = txtName;
    this.txtEmail = txtEmail;
    this.txtCloseEmail = txtCloseEmail;
    this.txtPassword = txtPassword;
    this.progressFlag = progressFlag;
    this.txtAgree = txtAgree;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_email, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.txt_name;
      // findChildViewById is generic, so a view with this id but another class fails the implicit
      // cast with ClassCastException instead of reaching the null check.
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_email;
      EditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_close_email;
      ImageView txtCloseEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtCloseEmail == null) {
        break missingId;
      }

      id = R.id.txt_password;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.progress_flag;
      ImageView progressFlag = ViewBindings.findChildViewById(rootView, id);
      if (progressFlag == null) {
        break missingId;
      }

      id = R.id.txt_agree;
      TextView txtAgree = ViewBindings.findChildViewById(rootView, id);
      if (txtAgree == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast then requires the root to be a
      // LinearLayout.
      return new ActivityEmailBinding((LinearLayout) rootView, txtName, txtEmail, txtCloseEmail,
          txtPassword, progressFlag, txtAgree, tvLogin);
    }
    // Example: with txt_password absent, id is still R.id.txt_password here, so the message names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
