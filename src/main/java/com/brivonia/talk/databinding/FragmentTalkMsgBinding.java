/*
 * Holds typed references to a nested FrameLayout, a RecyclerView and a SmartRefreshLayout under a
 * FrameLayout root. bind resolves them by id in that order and constructs the binding only when
 * all three are present; otherwise it throws.
 */
package com.brivonia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.brivonia.talk.R;

/**
 * A view binding.
 */
public final class FragmentTalkMsgBinding implements ViewBinding {

  /**
   * The root.
   */
  @NonNull
  private final FrameLayout root;

  /**
   * 文字聊天消息.
   */
  @NonNull
  public final FrameLayout fraTalkMsg;

  /**
   * 聊天列表.
   */
  @NonNull
  public final RecyclerView rvMsgItem;

  /**
   * 刷新控件.
   */
  @NonNull
  public final SmartRefreshLayout smartLmsg;

  /**
   * Private constructor.
   */
  private FragmentTalkMsgBinding(@NonNull FrameLayout root, @NonNull FrameLayout fraTalkMsg,
      @NonNull RecyclerView rvMsgItem, @NonNull SmartRefreshLayout smartLmsg) {
    this.root = root;
    this.fraTalkMsg = fraTalkMsg;
    this.rvMsgItem = rvMsgItem;
    this.smartLmsg = smartLmsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Binds {@link FragmentTalkMsgBinding} to the view.
   */
  @NonNull
  public static FragmentTalkMsgBinding bind(@NonNull View view) {

    int id;
    // Every failed lookup breaks here with id still set to the view just searched for, so the
    // error names the first missing one of the three.
    missingId: {

      // View fraTalkMsg.
      id = R.id.fra_talk_msg;
      FrameLayout fraTalkMsg = ViewBindings.findChildViewById(view, id);
      if (fraTalkMsg == null) {
        break missingId;
      }

      // View rvMsgItem.
      id = R.id.rv_msg_item;
      RecyclerView rvMsgItem = ViewBindings.findChildViewById(view, id);
      if (rvMsgItem == null) {
        break missingId;
      }

      // View smartLmsg.
      id = R.id.smart_lmsg;
      SmartRefreshLayout smartLmsg = ViewBindings.findChildViewById(view, id);
      if (smartLmsg == null) {
        break missingId;
      }

      // Both the root and fraTalkMsg are FrameLayouts, but only the root is cast; a different root
      // type throws ClassCastException.
      return new FragmentTalkMsgBinding((FrameLayout) view, fraTalkMsg, rvMsgItem, smartLmsg);

    }
    String idName = view.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, e.g. a layout without
    // smart_lmsg names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
