/*
 * Keeps typed references to the post editor's views. inflate creates the layout and passes the
 * root to bind. bind finds twelve children in a fixed order, starting with nav_bar, and throws on
 * the first one absent. Only then is the root cast to LinearLayout and stored for getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.community.R;

/**
 * Views of the post ("think") editor: text, pictures, topic, anonymity toggle and count.
 */
public final class ActivityThinkBinding implements ViewBinding {
  /**
   * Only reachable through getRoot, typed as LinearLayout to match the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so any view type under nav_bar passes; the other fields need the exact
   * declared type or a subclass.
   */
  @NonNull
  public final View navBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSaveDraft;

  @NonNull
  public final TextView tvPost;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final RecyclerView rcvPics;

  @NonNull
  public final ConstraintLayout cslBottom;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final LinearLayout layoutAddPhoto;

  @NonNull
  public final ImageView ivAnonymous;

  @NonNull
  public final TextView tvTextCount;

  /**
   * Private; bind is its only caller and passes the thirteen views in field order after all
   * lookups have succeeded.
   */
  private ActivityThinkBinding(@NonNull LinearLayout rootView, @NonNull View navBar,
      @NonNull ImageView ivBack, @NonNull TextView tvSaveDraft, @NonNull TextView tvPost,
      @NonNull NestedScrollView scrollView, @NonNull EditText etDesc, @NonNull RecyclerView rcvPics,
      @NonNull ConstraintLayout cslBottom, @NonNull TextView tvTag,
      @NonNull LinearLayout layoutAddPhoto, @NonNull ImageView ivAnonymous,
      @NonNull TextView tvTextCount) {
    this.rootView = rootView;
    this.navBar = navBar;
    this.ivBack = ivBack;
    this.tvSaveDraft = tvSaveDraft;
    this.tvPost = tvPost;
    this.scrollView = scrollView;
    this.etDesc = etDesc;
    this.rcvPics = rcvPics;
    this.cslBottom = cslBottom;
    this.tvTag = tvTag;
    this.layoutAddPhoto = layoutAddPhoto;
    this.ivAnonymous = ivAnonymous;
    this.tvTextCount = tvTextCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThinkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root keeps no parent layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityThinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only lends layout params at this step, since attaching is left to the next
    // lines.
    View root = inflater.inflate(R.layout.activity_think, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThinkBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.nav_bar;
      // The search covers rootView's descendants but not the root itself, and if an id repeats in
      // the layout, the first match wins.
      View navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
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

      id = R.id.et_desc;
      // A view of the wrong class under an expected id, such as a TextView at et_desc, throws
      // ClassCastException at this assignment and never reaches the null check.
      EditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.rcv_pics;
      RecyclerView rcvPics = ViewBindings.findChildViewById(rootView, id);
      if (rcvPics == null) {
        break missingId;
      }

      id = R.id.csl_bottom;
      ConstraintLayout cslBottom = ViewBindings.findChildViewById(rootView, id);
      if (cslBottom == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.layout_add_photo;
      LinearLayout layoutAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddPhoto == null) {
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

      // Runs only after every lookup has passed, so a root that is not a LinearLayout shows up as
      // a ClassCastException only when all twelve children exist.
      return new ActivityThinkBinding((LinearLayout) rootView, navBar, ivBack, tvSaveDraft, tvPost,
          scrollView, etDesc, rcvPics, cslBottom, tvTag, layoutAddPhoto, ivAnonymous, tvTextCount);
    }
    // The id from the failing step, for example R.id.csl_bottom if the bottom bar is missing,
    // becomes its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces as a NullPointerException from bind or from either inflate, since nothing in
    // between catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
