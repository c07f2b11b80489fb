/*
 * A data-binding class for the item_talk_msg row layout: it holds six views of the row (two images
 * and four texts) and the row's MsgListBean. The views are handed in through the constructor. The
 * bean is written by setBean, which a subclass implements, and read back by getBean. Each static
 * inflate or bind overload ends in a ViewDataBinding helper, together with the layout id
 * R.layout.item_talk_msg. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), so the two- and four-argument forms behave alike.
 */
package com.brivonia.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivonia.commontalk.model.MsgListBean;
import com.brivonia.talk.R;

/**
 * Data binding of item_talk_msg, one row of the teacher conversation list. The row's views are
 * filled from its MsgListBean by ItemTalkMsgBindingImpl.
 */
public abstract class ItemTalkMsgBinding extends ViewDataBinding {
  /**
   * Every view field is final and is assigned once in the constructor from the views its caller
   * passes in.
   */
  @NonNull
  public final ImageView imgTalkAvater;

  @NonNull
  public final ImageView imgMsgRecOrder;

  @NonNull
  public final TextView tvMsgHisContent;

  @NonNull
  public final TextView tvTimeTv;

  @NonNull
  public final TextView tvTimeTvBottom;

  @NonNull
  public final TextView tvUnreadNum;

  /**
   * Starts null, so getBean returns null until a subclass's setBean stores a bean here.
   */
  @Bindable
  protected MsgListBean msgListBean;

  protected ItemTalkMsgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgTalkAvater, ImageView imgMsgRecOrder, TextView tvMsgHisContent,
      TextView tvTimeTv, TextView tvTimeTvBottom, TextView tvUnreadNum) {
    // The base class keeps the binding component, the root view and the count of local fields it
    // tracks for change observation.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgTalkAvater = imgTalkAvater;
    this.imgMsgRecOrder = imgMsgRecOrder;
    this.tvMsgHisContent = tvMsgHisContent;
    this.tvTimeTv = tvTimeTv;
    this.tvTimeTvBottom = tvTimeTvBottom;
    this.tvUnreadNum = tvUnreadNum;
  }

  /**
   * Sets the row's bean (the layout variable msgListBean) and schedules a rebind.
   */
  public abstract void setBean(@Nullable MsgListBean Bean);

  @Nullable
  public MsgListBean getBean() {
    return msgListBean;
  }

  @NonNull
  public static ItemTalkMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form below, so both forms inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is an Object so that callers need not name DataBindingComponent.
   */
  @NonNull
  public static ItemTalkMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument lets the generic helper return this class without a cast.
    // attachToRoot decides whether the row is added to root.
    return ViewDataBinding.<ItemTalkMsgBinding>inflateInternal(inflater, R.layout.item_talk_msg,
        root, attachToRoot, component);
  }

  @NonNull
  public static ItemTalkMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemTalkMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the new row unattached, and it gets no layout
    // params from a parent.
    return ViewDataBinding.<ItemTalkMsgBinding>inflateInternal(inflater, R.layout.item_talk_msg,
        null, false, component);
  }

  /**
   * Same as the two-argument bind with the default component.
   */
  public static ItemTalkMsgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated item_talk_msg, tagged "layout/item_talk_msg_0".
   */
  public static ItemTalkMsgBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class resolves the binding for this view through the data-binding mappers by layout
    // id. The cast assumes that id maps to an ItemTalkMsgBinding.
    return (ItemTalkMsgBinding)bind(component, view, R.layout.item_talk_msg);
  }
}
