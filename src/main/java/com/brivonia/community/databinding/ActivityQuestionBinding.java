/*
 * Keeps typed references to the question editor's views. inflate creates the layout and hands its
 * root to bind. bind first casts that root to LinearLayout, which throws ClassCastException before
 * any lookup if the root is another type. It then finds seventeen children in a fixed order and
 * throws on the first one missing. The root is exposed twice, through getRoot and through the
 * rootLayout field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.community.R;

/**
 * Views of the question editor: title and content with their counts, pictures, the two-level
 * topic picker and the bottom bar.
 */
public final class ActivityQuestionBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from the same view as rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The very object held in rootView, because bind casts the passed view once for each, so a
   * change made through either shows in both.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final View viewStatusBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSaveDraft;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final TextView tvTitleCount;

  @NonNull
  public final TextView tvTitleExample;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final TextView tvContentCount;

  @NonNull
  public final RecyclerView rvPic;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final RecyclerView rvParentTag;

  @NonNull
  public final LinearLayout groupChildTag;

  @NonNull
  public final RecyclerView rvChildTag;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final ImageView ivAddPic;

  @NonNull
  public final TextView tvAnonymous;

  /**
   * Private; only bind calls it, with nineteen arguments in field order, once every view has been
   * found.
   */
  private ActivityQuestionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
      @NonNull View viewStatusBar, @NonNull ImageView ivBack, @NonNull TextView tvSaveDraft,
      @NonNull TextView tvPublish, @NonNull EditText etTitle, @NonNull TextView tvTitleCount,
      @NonNull TextView tvTitleExample, @NonNull EditText etContent,
      @NonNull TextView tvContentCount, @NonNull RecyclerView rvPic,
      @NonNull LinearLayout bottomBar, @NonNull RecyclerView rvParentTag,
      @NonNull LinearLayout groupChildTag, @NonNull RecyclerView rvChildTag,
      @NonNull TextView tvTopic, @NonNull ImageView ivAddPic, @NonNull TextView tvAnonymous) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.viewStatusBar = viewStatusBar;
    this.ivBack = ivBack;
    this.tvSaveDraft = tvSaveDraft;
    this.tvPublish = tvPublish;
    this.etTitle = etTitle;
    this.tvTitleCount = tvTitleCount;
    this.tvTitleExample = tvTitleExample;
    this.etContent = etContent;
    this.tvContentCount = tvContentCount;
    this.rvPic = rvPic;
    this.bottomBar = bottomBar;
    this.rvParentTag = rvParentTag;
    this.groupChildTag = groupChildTag;
    this.rvChildTag = rvChildTag;
    this.tvTopic = tvTopic;
    this.ivAddPic = ivAddPic;
    this.tvAnonymous = tvAnonymous;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params apply to the
    // root.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; with a parent it only borrows its layout params, and
    // attaching follows below if asked.
    View root = inflater.inflate(R.layout.activity_question, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    // Reuses bind, so inflating and binding an existing view go through the same checks.
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      // The root carries an id of its own; it is the view passed in, not a child.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.view_status_bar;
      // Looks below rootView only; a view nested deeper in the tree still counts, and if an id
      // repeats, the first match found is taken.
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

      id = R.id.tv_publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      // etTitle and etContent are found by id only; their count labels tvTitleCount and
      // tvContentCount are separate views, and nothing here links them.
      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_count;
      TextView tvTitleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCount == null) {
        break missingId;
      }

      id = R.id.tv_title_example;
      TextView tvTitleExample = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleExample == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.tv_content_count;
      TextView tvContentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCount == null) {
        break missingId;
      }

      id = R.id.rv_pic;
      // A view hidden with GONE is still found by findChildViewById, so visibility settings in the
      // layout never make this check fail.
      RecyclerView rvPic = ViewBindings.findChildViewById(rootView, id);
      if (rvPic == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.rv_parent_tag;
      RecyclerView rvParentTag = ViewBindings.findChildViewById(rootView, id);
      if (rvParentTag == null) {
        break missingId;
      }

      id = R.id.group_child_tag;
      LinearLayout groupChildTag = ViewBindings.findChildViewById(rootView, id);
      if (groupChildTag == null) {
        break missingId;
      }

      // groupChildTag is looked up before rvChildTag, so if both are missing the error names
      // group_child_tag.
      id = R.id.rv_child_tag;
      RecyclerView rvChildTag = ViewBindings.findChildViewById(rootView, id);
      if (rvChildTag == null) {
        break missingId;
      }

      id = R.id.tv_topic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.iv_add_pic;
      ImageView ivAddPic = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPic == null) {
        break missingId;
      }

      id = R.id.tv_anonymous;
      TextView tvAnonymous = ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymous == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups passed; the passed view is cast a second time here
      // for the private root.
      return new ActivityQuestionBinding((LinearLayout) rootView, rootLayout, viewStatusBar, ivBack,
          tvSaveDraft, tvPublish, etTitle, tvTitleCount, tvTitleExample, etContent, tvContentCount,
          rvPic, bottomBar, rvParentTag, groupChildTag, rvChildTag, tvTopic, ivAddPic,
          tvAnonymous);
    }
    // The id left over from the failed step becomes its full resource name, for example one ending
    // in id/tv_topic when the topic label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException reaches the caller of bind or inflate, since nothing here catches
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
