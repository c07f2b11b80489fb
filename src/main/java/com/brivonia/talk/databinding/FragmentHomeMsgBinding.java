/*
 * Holds typed references to the seven children of a LinearLayout root: two images, a nested
 * LinearLayout, an indicator, a text view, a plain state view and a ViewPager. bind finds each
 * child by id in a fixed order and hands them all to the private constructor, so a binding built
 * here never has a missing child.
 */
package com.brivonia.talk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brivonia.talk.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * A view binding.
 */
public final class FragmentHomeMsgBinding implements ViewBinding {

  /**
   * The root.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * 清空按钮.
   */
  @NonNull
  public final ImageView imgMsgClear;

  @NonNull
  public final LinearLayout linTalkMsg;

  @NonNull
  public final MagicIndicator magicMsg;

  @NonNull
  public final ImageView imgTalkMsgClose;

  /**
   * TV打开按钮.
   */
  @NonNull
  public final TextView tvTalkMsgOpen;

  /**
   * 状态视图.
   */
  @NonNull
  public final View vStateMsg;

  @NonNull
  public final ViewPager vpMsg;

  /**
   * Private constructor.
   */
  private FragmentHomeMsgBinding(@NonNull LinearLayout root, @NonNull ImageView imgMsgClear,
      @NonNull LinearLayout linTalkMsg, @NonNull MagicIndicator magicMsg,
      @NonNull ImageView imgTalkMsgClose, @NonNull TextView tvTalkMsgOpen, @NonNull View vStateMsg,
      @NonNull ViewPager vpMsg) {
    this.root = root;
    this.imgMsgClear = imgMsgClear;
    this.linTalkMsg = linTalkMsg;
    this.magicMsg = magicMsg;
    this.imgTalkMsgClose = imgTalkMsgClose;
    this.tvTalkMsgOpen = tvTalkMsgOpen;
    this.vStateMsg = vStateMsg;
    this.vpMsg = vpMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Binds {@link FragmentHomeMsgBinding} to the view.
   */
  @NonNull
  public static FragmentHomeMsgBinding bind(@NonNull View view) {

    int id;
    // Each step stores its id before the lookup, so a failed check breaks out with id naming the
    // first missing view; views after it are not checked.
    missingId: {
      id = R.id.img_msg_clear;
      ImageView imgMsgClear = ViewBindings.findChildViewById(view, id);
      if (imgMsgClear == null) {
        break missingId;
      }

      id = R.id.lin_talk_msg;
      LinearLayout linTalkMsg = ViewBindings.findChildViewById(view, id);
      if (linTalkMsg == null) {
        break missingId;
      }

      id = R.id.magic_msg;
      MagicIndicator magicMsg = ViewBindings.findChildViewById(view, id);
      if (magicMsg == null) {
        break missingId;
      }

      // Found through the id tv_talk_msg_close, so the layout must hold an ImageView under that id
      // or the assignment's cast throws ClassCastException.
      id = R.id.tv_talk_msg_close;
      ImageView imgTalkMsgClose = ViewBindings.findChildViewById(view, id);
      if (imgTalkMsgClose == null) {
        break missingId;
      }

      id = R.id.tv_talk_msg_open;
      TextView tvTalkMsgOpen = ViewBindings.findChildViewById(view, id);
      if (tvTalkMsgOpen == null) {
        break missingId;
      }

      id = R.id.v_state_msg;
      // Typed as a plain View, so any widget under v_state_msg is accepted.
      View vStateMsg = ViewBindings.findChildViewById(view, id);
      if (vStateMsg == null) {
        break missingId;
      }

      id = R.id.vp_msg;
      ViewPager vpMsg = ViewBindings.findChildViewById(view, id);
      if (vpMsg == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new FragmentHomeMsgBinding((LinearLayout) view, imgMsgClear, linTalkMsg, magicMsg,
          imgTalkMsgClose, tvTalkMsgOpen, vStateMsg, vpMsg);
    }
    String idName = view.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException carrying the full resource name, in
    // the form package:id/vp_msg.
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
