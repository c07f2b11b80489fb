package com.kdegrupo.kcr.baselibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kdegrupo.kcr.baselibs.R;
import com.melrenia.des.widget.views.verify.VerifyEditText;

/**
 * Views of the account-cancellation screen: the bound phone, the 4-digit code input, the resend
 * link and the confirm button.
 */
public final class ActivityCancelUBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linCancelRoot;

  @NonNull
  public final TextView tvCancelTip;

  @NonNull
  public final TextView tvCancelPhone;

  @NonNull
  public final VerifyEditText verifyCancel;

  @NonNull
  public final TextView tvCancelCode;

  @NonNull
  public final TextView tvCancelSure;

  private ActivityCancelUBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linCancelRoot, @NonNull TextView tvCancelTip,
      @NonNull TextView tvCancelPhone, @NonNull VerifyEditText verifyCancel,
      @NonNull TextView tvCancelCode, @NonNull TextView tvCancelSure) {
    this.rootView = rootView;
    this.linCancelRoot = linCancelRoot;
    this.tvCancelTip = tvCancelTip;
    this.tvCancelPhone = tvCancelPhone;
    this.verifyCancel = verifyCancel;
    this.tvCancelCode = tvCancelCode;
    this.tvCancelSure = tvCancelSure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelUBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityCancelUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cancel_u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelUBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      // The root carries an id of its own; it is the view passed in, not a child.
      LinearLayout linCancelRoot = (LinearLayout) rootView;

      id = R.id.tv_cancel_tip;
      TextView tvCancelTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTip == null) {
        break missingId;
      }

      id = R.id.tv_cancel_phone;
      TextView tvCancelPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelPhone == null) {
        break missingId;
      }

      id = R.id.verify_cancel;
      VerifyEditText verifyCancel = ViewBindings.findChildViewById(rootView, id);
      if (verifyCancel == null) {
        break missingId;
      }

      id = R.id.tv_cancel_code;
      TextView tvCancelCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelCode == null) {
        break missingId;
      }

      id = R.id.tv_cancel_sure;
      TextView tvCancelSure = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelSure == null) {
        break missingId;
      }

      return new ActivityCancelUBinding((LinearLayout) rootView, linCancelRoot, tvCancelTip,
          tvCancelPhone, verifyCancel, tvCancelCode, tvCancelSure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
