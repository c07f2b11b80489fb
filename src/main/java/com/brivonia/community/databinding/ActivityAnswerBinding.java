/*
 * Keeps typed references to the answer editor's views, so callers need no findViewById. inflate
 * builds the layout and passes its root to bind. bind looks the eleven children up in a fixed
 * order and either returns a binding holding all of them or throws. getRoot hands back the root
 * that was passed in.
 */
package com.brivonia.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.community.R;

/**
 * Views of the answer editor: the question being answered, the answer text, the anonymity toggle
 * and the character count.
 */
public final class ActivityAnswerBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; bind casts the view it was given to LinearLayout to fill
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View viewStatusBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSaveDraft;

  @NonNull
  public final TextView tvPost;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout layoutQuestion;

  @NonNull
  public final TextView tvQuestionTitle;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ConstraintLayout cslBottom;

  @NonNull
  public final ImageView ivAnonymous;

  @NonNull
  public final TextView tvTextCount;

  private ActivityAnswerBinding(@NonNull LinearLayout rootView, @NonNull View viewStatusBar,
      @NonNull ImageView ivBack, @NonNull TextView tvSaveDraft, @NonNull TextView tvPost,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout layoutQuestion,
      @NonNull TextView tvQuestionTitle, @NonNull EditText etContent,
      @NonNull ConstraintLayout cslBottom, @NonNull ImageView ivAnonymous,
      @NonNull TextView tvTextCount) {
    this.rootView = rootView;
    this.viewStatusBar = viewStatusBar;
    this.ivBack = ivBack;
    this.tvSaveDraft = tvSaveDraft;
    this.tvPost = tvPost;
    this.scrollView = scrollView;
    this.layoutQuestion = layoutQuestion;
    this.tvQuestionTitle = tvQuestionTitle;
    this.etContent = etContent;
    this.cslBottom = cslBottom;
    this.ivAnonymous = ivAnonymous;
    this.tvTextCount = tvTextCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated without parent layout params and is added nowhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here; a given parent still supplies layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_answer, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call fails with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnswerBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.view_status_bar;
      // findChildViewById searches only below rootView, not rootView itself, and returns null when
      // the id is absent. A view of the wrong type under the id fails with ClassCastException at
      // this assignment.
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_save_draft;
      TextView tvSaveDraft = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveDraft == null) {
        break missingId;
      }

      id = R.id.tv_post;
      TextView tvPost = ViewBindings.findChildViewById(rootView, id);
      if (tvPost == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.layout_question;
      LinearLayout layoutQuestion = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestion == null) {
        break missingId;
      }

      id = R.id.tv_question_title;
      TextView tvQuestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionTitle == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.csl_bottom;
      ConstraintLayout cslBottom = ViewBindings.findChildViewById(rootView, id);
      if (cslBottom == null) {
        break missingId;
      }

      id = R.id.iv_anonymous;
      ImageView ivAnonymous = ViewBindings.findChildViewById(rootView, id);
      if (ivAnonymous == null) {
        break missingId;
      }

      id = R.id.tv_text_count;
      TextView tvTextCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTextCount == null) {
        break missingId;
      }

      // The root cast happens only after all eleven children were found, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new ActivityAnswerBinding((LinearLayout) rootView, viewStatusBar, ivBack, tvSaveDraft,
          tvPost, scrollView, layoutQuestion, tvQuestionTitle, etContent, cslBottom, ivAnonymous,
          tvTextCount);
    }
    // If, say, both iv_back and tv_post are missing, the block stops at iv_back, and the message
    // names only that id, in the package:type/entry form that getResourceName gives.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null makes a layout without a required view fail at bind, not
    // at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
