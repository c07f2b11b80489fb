/*
 * Gives typed access to the e-mail code screen's four required views. inflate turns
 * activity_email_auth_pw into a detached view tree. bind walks the ids in the order tv_code_tip,
 * verify_code, tv_resend, tv_confirm, stopping at the first absent one and throwing with its
 * resource name. Only when all four are found is the binding built around the LinearLayout root.
 */
package com.brivonia.login_ali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.login_ali.R;
import com.melrenia.des.widget.views.verify.VerifyEditText;

/**
 * Views of the e-mail code check: where the code was sent, the 4-digit input, resend and confirm.
 */
public final class ActivityEmailAuthPwBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCodeTip;

  @NonNull
  public final VerifyEditText verifyCode;

  @NonNull
  public final TextView tvResend;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private, so a binding comes only from bind, after every view has been found non-null.
   */
  private ActivityEmailAuthPwBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCodeTip,
      @NonNull VerifyEditText verifyCode, @NonNull TextView tvResend, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvCodeTip = tvCodeTip;
    this.verifyCode = verifyCode;
    this.tvResend = tvResend;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailAuthPwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityEmailAuthPwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply the root's layout
    // params, which addView then keeps.
    View root = inflater.inflate(R.layout.activity_email_auth_pw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailAuthPwBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.tv_code_tip;
      TextView tvCodeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTip == null) {
        break missingId;
      }

      id = R.id.verify_code;
      VerifyEditText verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      id = R.id.tv_resend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      // tv_confirm is checked last, so it is reported only when the three ids before it were all
      // found; when tv_resend and tv_confirm are both absent, the message names tv_resend.
      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Passing rootView cast to LinearLayout requires that type at the layout root, else
      // ClassCastException.
      return new ActivityEmailAuthPwBinding((LinearLayout) rootView, tvCodeTip, verifyCode,
          tvResend, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
