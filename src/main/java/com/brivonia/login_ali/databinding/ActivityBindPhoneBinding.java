/*
 * Builds typed references to the bind-phone screen's views: the phone and code inputs, the
 * get-code button, the agreement image and text, and the confirm button. inflate turns
 * activity_bind_phone into views, and bind collects the six required children in a fixed order. It
 * returns a binding only when all six are present and otherwise throws with the first absent id.
 * The fields are final and set once, so callers read them directly after binding.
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
 * Views of the bind-phone screen.
 */
public final class ActivityBindPhoneBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, typed as the layout's LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvConfirm;

  private ActivityBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText etPhone,
      @NonNull EditText etCode, @NonNull TextView tvGetCode, @NonNull ImageView ivAgreement,
      @NonNull TextView tvAgreement, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.etPhone = etPhone;
    this.etCode = etCode;
    this.tvGetCode = tvGetCode;
    this.ivAgreement = ivAgreement;
    this.tvAgreement = tvAgreement;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.et_phone;
      // Each lookup is assigned to its declared type through an unchecked generic cast, so a view
      // of another type at et_phone throws ClassCastException rather than taking the missing-id
      // path.
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreement == null) {
        break missingId;
      }

      // Lookup order decides which id is reported: if both iv_agreement and tv_agreement are
      // absent, the block breaks at iv_agreement and only that name appears in the message.
      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      return new ActivityBindPhoneBinding((LinearLayout) rootView, etPhone, etCode, tvGetCode,
          ivAgreement, tvAgreement, tvConfirm);
    }
    // getResourceName gives the full name in package:type/entry form, so the message reads like
    // "Missing required view with ID: <package>:id/tv_confirm".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
