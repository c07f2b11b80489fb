/*
 * Binds the second change-phone step's views to typed fields: the phone text, a VerifyEditText for
 * the code, the countdown text and the next button. inflate builds activity_change_phone_step2
 * detached and optionally attaches it, and bind then finds all four required views or throws with
 * the first missing id. The ids tv_phone and et_code also appear in other layouts of this module.
 * Each lookup searches only the root it is given, so those bindings do not interfere.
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
 * Views of the second change-phone step: the 4-digit code, the resend countdown and next.
 */
public final class ActivityChangePhoneStep2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPhone;

  /**
   * Typed as VerifyEditText from the widget library, unlike the plain EditText under the same id
   * in the bind-phone layout.
   */
  @NonNull
  public final VerifyEditText etCode;

  @NonNull
  public final TextView tvTotalCount;

  @NonNull
  public final TextView tvNext;

  private ActivityChangePhoneStep2Binding(@NonNull LinearLayout rootView, @NonNull TextView tvPhone,
      @NonNull VerifyEditText etCode, @NonNull TextView tvTotalCount, @NonNull TextView tvNext) {
    this.rootView = rootView;
    this.tvPhone = tvPhone;
    this.etCode = etCode;
    this.tvTotalCount = tvTotalCount;
    this.tvNext = tvNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePhoneStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityChangePhoneStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_change_phone_step2, parent, false);
    // With attachToParent true, a null parent fails at addView, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePhoneStep2Binding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.et_code;
      // If et_code in this layout is not a VerifyEditText, the cast in this assignment throws
      // ClassCastException instead of reaching the missing-id message.
      VerifyEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.tv_total_count;
      TextView tvTotalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      return new ActivityChangePhoneStep2Binding((LinearLayout) rootView, tvPhone, etCode,
          tvTotalCount, tvNext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
