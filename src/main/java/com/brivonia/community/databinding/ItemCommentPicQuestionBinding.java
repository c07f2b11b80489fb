package com.brivonia.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.community.R;

/**
 * One picture tile of a question or post: the picture, its remove badge and the upload progress.
 * With all three hidden the tile shows the root's "add picture" background.
 */
public final class ItemCommentPicQuestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPic;

  @NonNull
  public final ImageView imgPicTrue;

  @NonNull
  public final TextView tvPicPro;

  private ItemCommentPicQuestionBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPic,
      @NonNull ImageView imgPicTrue, @NonNull TextView tvPicPro) {
    this.rootView = rootView;
    this.imgPic = imgPic;
    this.imgPicTrue = imgPicTrue;
    this.tvPicPro = tvPicPro;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentPicQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static ItemCommentPicQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_comment_pic_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentPicQuestionBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.img_pic;
      ImageView imgPic = ViewBindings.findChildViewById(rootView, id);
      if (imgPic == null) {
        break missingId;
      }

      id = R.id.img_pic_true;
      ImageView imgPicTrue = ViewBindings.findChildViewById(rootView, id);
      if (imgPicTrue == null) {
        break missingId;
      }

      id = R.id.tv_pic_pro;
      TextView tvPicPro = ViewBindings.findChildViewById(rootView, id);
      if (tvPicPro == null) {
        break missingId;
      }

      return new ItemCommentPicQuestionBinding((FrameLayout) rootView, imgPic, imgPicTrue,
          tvPicPro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
