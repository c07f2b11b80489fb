/*
 * Binds the network-check layout to typed view fields. inflate builds the view tree and hands its
 * root to bind. bind looks up four child views by id in a fixed order. It then either wraps them
 * with the root in a new instance or throws, naming the first id it could not find. The fields are
 * final and set once in the private constructor.
 */
package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;

/**
 * Views of the call-line check: the probe results and the two quality choices.
 */
public final class ActivityNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView networkStatusText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Button goodButton;

  @NonNull
  public final Button poorButton;

  private ActivityNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull TextView networkStatusText, @NonNull TextView resultText, @NonNull Button goodButton,
      @NonNull Button poorButton) {
    this.rootView = rootView;
    this.networkStatusText = networkStatusText;
    this.resultText = resultText;
    this.goodButton = goodButton;
    this.poorButton = poorButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent, so the inflated root is left unattached and its layout_ attributes
   * have no parent to build params from.
   */
  @NonNull
  public static ActivityNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_network, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly and
      // runs before bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.network_status_text;
      TextView networkStatusText = ViewBindings.findChildViewById(rootView, id);
      if (networkStatusText == null) {
        break missingId;
      }

      id = R.id.result_text;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.good_button;
      Button goodButton = ViewBindings.findChildViewById(rootView, id);
      if (goodButton == null) {
        break missingId;
      }

      id = R.id.poor_button;
      Button poorButton = ViewBindings.findChildViewById(rootView, id);
      if (poorButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // a ClassCastException rather than the missing-view error.
      return new ActivityNetworkBinding((LinearLayout) rootView, networkStatusText, resultText,
          goodButton, poorButton);
    }
    // getResourceName gives the full name, for example package:id/result_text when result_text is
    // absent, so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
