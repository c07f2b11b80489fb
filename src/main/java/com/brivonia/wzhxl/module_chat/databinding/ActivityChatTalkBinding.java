/*
 * Gives typed access to the views of the chat-talk layout so callers need no repeated findViewById
 * calls. Callers get an instance from inflate, which inflates R.layout.activity_chat_talk, or from
 * bind on a root inflated elsewhere. Both paths end in bind, which checks each child id in a fixed
 * order and passes the found views to the private constructor. bind is all-or-nothing: the first
 * id not found stops the lookups and throws a NullPointerException naming that id, so no binding
 * exists with a null view field. The fields are final, so a binding points at the same views for
 * its whole life.
 */
package com.brivonia.wzhxl.module_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.wzhxl.module_chat.R;
import com.brivonia.wzhxl.module_chat.widget.VoiceStateButton;
import com.brivonia.wzhxl.module_chat.widget.VoiceVisualizerView;

/**
 * Views of the chat screen: title bar, order and teacher cards, notices, the message list, the
 * quote bar, the input bar with its panel, and the hold-to-talk overlay.
 */
public final class ActivityChatTalkBinding implements ViewBinding {
  /**
   * The view handed to bind, returned by getRoot. bind casts that same object into layoutRoot, so
   * the two fields always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id like the fields below. It is the root itself, so layoutRoot == getRoot()
   * for every instance bind builds.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  /**
   * Declared as plain View, so bind only checks that a view with this id exists, whatever its
   * class; callers must cast to use anything beyond View's API.
   */
  @NonNull
  public final View statusBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * A plain View like statusBar: any view class under view_online_dot passes bind.
   */
  @NonNull
  public final View viewOnlineDot;

  @NonNull
  public final ImageView ivProfessTag;

  @NonNull
  public final TextView tvChatTag;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final ImageView ivEarMode;

  @NonNull
  public final ImageView ivEarpiece;

  @NonNull
  public final ImageView ivRefreshOrder;

  /**
   * Typed ImageView. findChildViewById's generic result is cast on assignment in bind, so a view
   * of another class under this id makes bind throw ClassCastException, not the missing-view
   * exception.
   */
  @NonNull
  public final ImageView viewPlayerPaused;

  @NonNull
  public final TextView tvTopOrder;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout layoutChatExtra;

  /**
   * clOrderState and the order views after it are separate fields found from the root, not from
   * inside this container. Each id must therefore be unique in the whole tree, or the first match
   * in child order is returned.
   */
  @NonNull
  public final ConstraintLayout clOrderState;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final TextView tvOrderLabel;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvOrderTime;

  @NonNull
  public final TextView tvOrderNow;

  @NonNull
  public final ImageView ivOrderArrow;

  /**
   * Like clOrderState, the teacher card's children below are looked up from the root, not through
   * this container.
   */
  @NonNull
  public final ConstraintLayout clTeacherCard;

  @NonNull
  public final ImageView ivTeacherAvatar;

  @NonNull
  public final TextView tvTeacherName;

  @NonNull
  public final TextView tvTeacherTip;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvRedHint;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final FrameLayout flSuicideTip;

  @NonNull
  public final LinearLayout layoutOfflineTip;

  @NonNull
  public final FrameLayout contentLayout;

  /**
   * Looked up only under this layout's root, so the same id name in other layouts, such as the
   * chat-record picker, does not clash.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView ivIndicator;

  @NonNull
  public final TextView tvNewMsg;

  /**
   * Another plain View field: bind accepts any view class under mask_view.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final LinearLayout layoutQuote;

  @NonNull
  public final TextView tvQuote;

  @NonNull
  public final ImageView ivQuoteClose;

  @NonNull
  public final LinearLayout llInputBar;

  @NonNull
  public final ImageView ivVoiceSwitch;

  @NonNull
  public final LinearLayout llInputBox;

  /**
   * Typed EditText, so callers get its editable-text API directly. A plain TextView under et_input
   * would fail bind's cast.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final TextView tvHoldToTalk;

  /**
   * A custom widget from this module's widget package. The layout must declare that class or a
   * subclass under btn_voice, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VoiceStateButton btnVoice;

  @NonNull
  public final ImageView btnWord;

  @NonNull
  public final ImageView btnEmoji;

  @NonNull
  public final ImageView btnMore;

  /**
   * Typed TextView, so callers get TextView's API, not Button's.
   */
  @NonNull
  public final TextView btnSend;

  @NonNull
  public final TextView tvSelectAction;

  @NonNull
  public final TextView tvMsgDel;

  @NonNull
  public final TextView tvMsgDelCancel;

  @NonNull
  public final LinearLayout llBottomAction;

  @NonNull
  public final TextView tvBottomAction;

  @NonNull
  public final LinearLayout layoutChatClosed;

  @NonNull
  public final TextView tvChatClosedTip;

  /**
   * flPanel and fraChatFun are both FrameLayouts with distinct ids; swapping them in the
   * constructor call would compile, so argument order matters there.
   */
  @NonNull
  public final FrameLayout flPanel;

  @NonNull
  public final FrameLayout fraChatFun;

  @NonNull
  public final ConstraintLayout layoutVoice;

  @NonNull
  public final LinearLayout layoutPlayVoice;

  @NonNull
  public final LinearLayout voiceLayout;

  /**
   * A custom view class from this module's widget package. Like btnVoice, it must match the class
   * declared in the layout.
   */
  @NonNull
  public final VoiceVisualizerView visualizer;

  @NonNull
  public final TextView tvRecordCountdown;

  @NonNull
  public final TextView tvContainHint;

  @NonNull
  public final TextView tvOutsideHint;

  /**
   * cancelView, voicePanelBg and recordButton are plain Views: bind checks that they exist, not
   * their class.
   */
  @NonNull
  public final View cancelView;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final View voicePanelBg;

  @NonNull
  public final View recordButton;

  private ActivityChatTalkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutRoot, @NonNull View statusBar, @NonNull ImageView ivBack,
      @NonNull TextView tvTitle, @NonNull View viewOnlineDot, @NonNull ImageView ivProfessTag,
      @NonNull TextView tvChatTag, @NonNull TextView tvTag, @NonNull ImageView ivEarMode,
      @NonNull ImageView ivEarpiece, @NonNull ImageView ivRefreshOrder,
      @NonNull ImageView viewPlayerPaused, @NonNull TextView tvTopOrder,
      @NonNull ImageView ivSetting, @NonNull LinearLayout layoutChatExtra,
      @NonNull ConstraintLayout clOrderState, @NonNull TextView tvOrderType,
      @NonNull TextView tvOrderLabel, @NonNull TextView tvOrderStatus,
      @NonNull TextView tvOrderTime, @NonNull TextView tvOrderNow, @NonNull ImageView ivOrderArrow,
      @NonNull ConstraintLayout clTeacherCard, @NonNull ImageView ivTeacherAvatar,
      @NonNull TextView tvTeacherName, @NonNull TextView tvTeacherTip, @NonNull TextView tvNotice,
      @NonNull TextView tvRedHint, @NonNull TextView tvAction, @NonNull FrameLayout flSuicideTip,
      @NonNull LinearLayout layoutOfflineTip, @NonNull FrameLayout contentLayout,
      @NonNull RecyclerView recyclerView, @NonNull ImageView ivIndicator,
      @NonNull TextView tvNewMsg, @NonNull View maskView, @NonNull LinearLayout layoutQuote,
      @NonNull TextView tvQuote, @NonNull ImageView ivQuoteClose, @NonNull LinearLayout llInputBar,
      @NonNull ImageView ivVoiceSwitch, @NonNull LinearLayout llInputBox, @NonNull EditText etInput,
      @NonNull TextView tvHoldToTalk, @NonNull VoiceStateButton btnVoice,
      @NonNull ImageView btnWord, @NonNull ImageView btnEmoji, @NonNull ImageView btnMore,
      @NonNull TextView btnSend, @NonNull TextView tvSelectAction, @NonNull TextView tvMsgDel,
      @NonNull TextView tvMsgDelCancel, @NonNull LinearLayout llBottomAction,
      @NonNull TextView tvBottomAction, @NonNull LinearLayout layoutChatClosed,
      @NonNull TextView tvChatClosedTip, @NonNull FrameLayout flPanel,
      @NonNull FrameLayout fraChatFun, @NonNull ConstraintLayout layoutVoice,
      @NonNull LinearLayout layoutPlayVoice, @NonNull LinearLayout voiceLayout,
      @NonNull VoiceVisualizerView visualizer, @NonNull TextView tvRecordCountdown,
      @NonNull TextView tvContainHint, @NonNull TextView tvOutsideHint, @NonNull View cancelView,
      @NonNull ImageView cancelIcon, @NonNull View voicePanelBg, @NonNull View recordButton) {
    // Plain field copies. The parameter order must stay in step with the argument order in bind's
    // final call: many parameters share a type, so a swap there would still compile but bind the
    // wrong view to a field.
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
    this.statusBar = statusBar;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.viewOnlineDot = viewOnlineDot;
    this.ivProfessTag = ivProfessTag;
    this.tvChatTag = tvChatTag;
    this.tvTag = tvTag;
    this.ivEarMode = ivEarMode;
    this.ivEarpiece = ivEarpiece;
    this.ivRefreshOrder = ivRefreshOrder;
    this.viewPlayerPaused = viewPlayerPaused;
    this.tvTopOrder = tvTopOrder;
    this.ivSetting = ivSetting;
    this.layoutChatExtra = layoutChatExtra;
    this.clOrderState = clOrderState;
    this.tvOrderType = tvOrderType;
    this.tvOrderLabel = tvOrderLabel;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderTime = tvOrderTime;
    this.tvOrderNow = tvOrderNow;
    this.ivOrderArrow = ivOrderArrow;
    this.clTeacherCard = clTeacherCard;
    this.ivTeacherAvatar = ivTeacherAvatar;
    this.tvTeacherName = tvTeacherName;
    this.tvTeacherTip = tvTeacherTip;
    this.tvNotice = tvNotice;
    this.tvRedHint = tvRedHint;
    this.tvAction = tvAction;
    this.flSuicideTip = flSuicideTip;
    this.layoutOfflineTip = layoutOfflineTip;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.ivIndicator = ivIndicator;
    this.tvNewMsg = tvNewMsg;
    this.maskView = maskView;
    this.layoutQuote = layoutQuote;
    this.tvQuote = tvQuote;
    this.ivQuoteClose = ivQuoteClose;
    this.llInputBar = llInputBar;
    this.ivVoiceSwitch = ivVoiceSwitch;
    this.llInputBox = llInputBox;
    this.etInput = etInput;
    this.tvHoldToTalk = tvHoldToTalk;
    this.btnVoice = btnVoice;
    this.btnWord = btnWord;
    this.btnEmoji = btnEmoji;
    this.btnMore = btnMore;
    this.btnSend = btnSend;
    this.tvSelectAction = tvSelectAction;
    this.tvMsgDel = tvMsgDel;
    this.tvMsgDelCancel = tvMsgDelCancel;
    this.llBottomAction = llBottomAction;
    this.tvBottomAction = tvBottomAction;
    this.layoutChatClosed = layoutChatClosed;
    this.tvChatClosedTip = tvChatClosedTip;
    this.flPanel = flPanel;
    this.fraChatFun = fraChatFun;
    this.layoutVoice = layoutVoice;
    this.layoutPlayVoice = layoutPlayVoice;
    this.voiceLayout = voiceLayout;
    this.visualizer = visualizer;
    this.tvRecordCountdown = tvRecordCountdown;
    this.tvContainHint = tvContainHint;
    this.tvOutsideHint = tvOutsideHint;
    this.cancelView = cancelView;
    this.cancelIcon = cancelIcon;
    this.voicePanelBg = voicePanelBg;
    this.recordButton = recordButton;
  }

  /**
   * Implements ViewBinding. The narrower ConstraintLayout return type lets callers use the root's
   * layout API without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent and false: the view is built with no parent and no layout params from one, and the
   * caller attaches getRoot() itself.
   */
  @NonNull
  public static ActivityChatTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityChatTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when it will not be attached, so the inflater can build layout params
    // of parent's type; the root's own width and height attributes then take effect once it is
    // added.
    View root = inflater.inflate(R.layout.activity_chat_talk, parent, false);
    // parent is @Nullable but is used here: with attachToParent true and a null parent this throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the add. If bind then throws for a missing id, the view has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, as long as it is a ConstraintLayout. Any other root
   * class makes the cast to layoutRoot throw ClassCastException before any id is checked.
   */
  @NonNull
  public static ActivityChatTalkBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after it can still read the last id tried.
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      // The root carries an id of its own; it is the view passed in, not a child.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      // The order of these lookups decides which id is reported when several are missing. For
      // example, with status_bar and iv_back both absent, only status_bar is named, because the
      // break comes at the first failure.
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_online_dot;
      View viewOnlineDot = ViewBindings.findChildViewById(rootView, id);
      if (viewOnlineDot == null) {
        break missingId;
      }

      id = R.id.iv_profess_tag;
      ImageView ivProfessTag = ViewBindings.findChildViewById(rootView, id);
      if (ivProfessTag == null) {
        break missingId;
      }

      id = R.id.tv_chat_tag;
      TextView tvChatTag = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTag == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.iv_ear_mode;
      ImageView ivEarMode = ViewBindings.findChildViewById(rootView, id);
      if (ivEarMode == null) {
        break missingId;
      }

      id = R.id.iv_earpiece;
      ImageView ivEarpiece = ViewBindings.findChildViewById(rootView, id);
      if (ivEarpiece == null) {
        break missingId;
      }

      id = R.id.iv_refresh_order;
      ImageView ivRefreshOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshOrder == null) {
        break missingId;
      }

      id = R.id.view_player_paused;
      ImageView viewPlayerPaused = ViewBindings.findChildViewById(rootView, id);
      if (viewPlayerPaused == null) {
        break missingId;
      }

      id = R.id.tv_top_order;
      TextView tvTopOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvTopOrder == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      // Each step repeats one pattern: store the id, look it up under the root, break on null. A
      // new view must add its step before the return and a matching parameter and field, or bind
      // will not compile.
      id = R.id.layout_chat_extra;
      LinearLayout layoutChatExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatExtra == null) {
        break missingId;
      }

      id = R.id.cl_order_state;
      ConstraintLayout clOrderState = ViewBindings.findChildViewById(rootView, id);
      if (clOrderState == null) {
        break missingId;
      }

      id = R.id.tv_order_type;
      TextView tvOrderType = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tv_order_label;
      TextView tvOrderLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderLabel == null) {
        break missingId;
      }

      id = R.id.tv_order_status;
      TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_time;
      TextView tvOrderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTime == null) {
        break missingId;
      }

      id = R.id.tv_order_now;
      TextView tvOrderNow = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNow == null) {
        break missingId;
      }

      id = R.id.iv_order_arrow;
      ImageView ivOrderArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderArrow == null) {
        break missingId;
      }

      id = R.id.cl_teacher_card;
      ConstraintLayout clTeacherCard = ViewBindings.findChildViewById(rootView, id);
      if (clTeacherCard == null) {
        break missingId;
      }

      id = R.id.iv_teacher_avatar;
      ImageView ivTeacherAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivTeacherAvatar == null) {
        break missingId;
      }

      id = R.id.tv_teacher_name;
      TextView tvTeacherName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherName == null) {
        break missingId;
      }

      id = R.id.tv_teacher_tip;
      TextView tvTeacherTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherTip == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_red_hint;
      TextView tvRedHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRedHint == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.fl_suicide_tip;
      FrameLayout flSuicideTip = ViewBindings.findChildViewById(rootView, id);
      if (flSuicideTip == null) {
        break missingId;
      }

      id = R.id.layout_offline_tip;
      LinearLayout layoutOfflineTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfflineTip == null) {
        break missingId;
      }

      // contentLayout and recyclerView are found from the root too, even if one sits inside the
      // other in the layout.
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.iv_indicator;
      ImageView ivIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator == null) {
        break missingId;
      }

      id = R.id.tv_new_msg;
      TextView tvNewMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvNewMsg == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.layout_quote;
      LinearLayout layoutQuote = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuote == null) {
        break missingId;
      }

      id = R.id.tv_quote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.iv_quote_close;
      ImageView ivQuoteClose = ViewBindings.findChildViewById(rootView, id);
      if (ivQuoteClose == null) {
        break missingId;
      }

      id = R.id.ll_input_bar;
      LinearLayout llInputBar = ViewBindings.findChildViewById(rootView, id);
      if (llInputBar == null) {
        break missingId;
      }

      id = R.id.iv_voice_switch;
      ImageView ivVoiceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceSwitch == null) {
        break missingId;
      }

      id = R.id.ll_input_box;
      LinearLayout llInputBox = ViewBindings.findChildViewById(rootView, id);
      if (llInputBox == null) {
        break missingId;
      }

      // The cast to EditText happens at this assignment. A view of the wrong class throws
      // ClassCastException here, while only an absent view reaches the break.
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tv_hold_to_talk;
      TextView tvHoldToTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldToTalk == null) {
        break missingId;
      }

      // As with etInput, the custom class is checked by the cast on assignment, not by the null
      // test.
      id = R.id.btn_voice;
      VoiceStateButton btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.btn_word;
      ImageView btnWord = ViewBindings.findChildViewById(rootView, id);
      if (btnWord == null) {
        break missingId;
      }

      id = R.id.btn_emoji;
      ImageView btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.tv_select_action;
      TextView tvSelectAction = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAction == null) {
        break missingId;
      }

      id = R.id.tv_msg_del;
      TextView tvMsgDel = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgDel == null) {
        break missingId;
      }

      id = R.id.tv_msg_del_cancel;
      TextView tvMsgDelCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgDelCancel == null) {
        break missingId;
      }

      id = R.id.ll_bottom_action;
      LinearLayout llBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (llBottomAction == null) {
        break missingId;
      }

      id = R.id.tv_bottom_action;
      TextView tvBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomAction == null) {
        break missingId;
      }

      id = R.id.layout_chat_closed;
      LinearLayout layoutChatClosed = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatClosed == null) {
        break missingId;
      }

      id = R.id.tv_chat_closed_tip;
      TextView tvChatClosedTip = ViewBindings.findChildViewById(rootView, id);
      if (tvChatClosedTip == null) {
        break missingId;
      }

      id = R.id.fl_panel;
      FrameLayout flPanel = ViewBindings.findChildViewById(rootView, id);
      if (flPanel == null) {
        break missingId;
      }

      id = R.id.fra_chat_fun;
      FrameLayout fraChatFun = ViewBindings.findChildViewById(rootView, id);
      if (fraChatFun == null) {
        break missingId;
      }

      id = R.id.layout_voice;
      ConstraintLayout layoutVoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoice == null) {
        break missingId;
      }

      id = R.id.layout_play_voice;
      LinearLayout layoutPlayVoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayVoice == null) {
        break missingId;
      }

      id = R.id.voice_layout;
      LinearLayout voiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }

      // Same cast rule for the custom visualizer class. The null test below only catches an absent
      // id.
      id = R.id.visualizer;
      VoiceVisualizerView visualizer = ViewBindings.findChildViewById(rootView, id);
      if (visualizer == null) {
        break missingId;
      }

      id = R.id.tv_record_countdown;
      TextView tvRecordCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordCountdown == null) {
        break missingId;
      }

      id = R.id.tv_contain_hint;
      TextView tvContainHint = ViewBindings.findChildViewById(rootView, id);
      if (tvContainHint == null) {
        break missingId;
      }

      id = R.id.tv_outside_hint;
      TextView tvOutsideHint = ViewBindings.findChildViewById(rootView, id);
      if (tvOutsideHint == null) {
        break missingId;
      }

      id = R.id.cancel_view;
      View cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.cancel_icon;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.voice_panel_bg;
      View voicePanelBg = ViewBindings.findChildViewById(rootView, id);
      if (voicePanelBg == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means each lookup above found a view.
      id = R.id.record_button;
      View recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      // rootView is cast again instead of reusing layoutRoot; both are the same object, so
      // getRoot() and the layoutRoot field return one view.
      return new ActivityChatTalkBinding((ConstraintLayout) rootView, layoutRoot, statusBar, ivBack,
          tvTitle, viewOnlineDot, ivProfessTag, tvChatTag, tvTag, ivEarMode, ivEarpiece,
          ivRefreshOrder, viewPlayerPaused, tvTopOrder, ivSetting, layoutChatExtra, clOrderState,
          tvOrderType, tvOrderLabel, tvOrderStatus, tvOrderTime, tvOrderNow, ivOrderArrow,
          clTeacherCard, ivTeacherAvatar, tvTeacherName, tvTeacherTip, tvNotice, tvRedHint,
          tvAction, flSuicideTip, layoutOfflineTip, contentLayout, recyclerView, ivIndicator,
          tvNewMsg, maskView, layoutQuote, tvQuote, ivQuoteClose, llInputBar, ivVoiceSwitch,
          llInputBox, etInput, tvHoldToTalk, btnVoice, btnWord, btnEmoji, btnMore, btnSend,
          tvSelectAction, tvMsgDel, tvMsgDelCancel, llBottomAction, tvBottomAction,
          layoutChatClosed, tvChatClosedTip, flPanel, fraChatFun, layoutVoice, layoutPlayVoice,
          voiceLayout, visualizer, tvRecordCountdown, tvContainHint, tvOutsideHint, cancelView,
          cancelIcon, voicePanelBg, recordButton);
    }
    // Reached only through a break. getResourceName turns the stored int id into its resource
    // name, so the message names the layout id instead of a bare number. It throws
    // Resources.NotFoundException itself if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it passes out through both inflate overloads without being declared, and the
    // caller gets no partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
