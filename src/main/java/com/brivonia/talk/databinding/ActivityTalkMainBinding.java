/*
 * Holds typed references to a MagicIndicator bottom bar and a CustomScrollViewPager inside a
 * FrameLayout root. bind looks up both children by id and only then calls the private constructor.
 */
package com.brivonia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivonia.talk.R;
import com.melrenia.des.widget.views.CustomScrollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * A view binding.
 */
public final class ActivityTalkMainBinding implements ViewBinding {

  /**
   * The root.
   */
  @NonNull
  private final FrameLayout root;

  /**
   * Bottom Bar View.
   */
  @NonNull
  public final MagicIndicator bottomNavigationBar;

  /**
   * ViewPager View.
   */
  @NonNull
  public final CustomScrollViewPager viewPagerMain;

  /**
   * Private constructor.
   */
  private ActivityTalkMainBinding(@NonNull FrameLayout root,
      @NonNull MagicIndicator bottomNavigationBar,
      @NonNull CustomScrollViewPager viewPagerMain) {
    this.root = root;
    this.bottomNavigationBar = bottomNavigationBar;
    this.viewPagerMain = viewPagerMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Binds {@link ActivityTalkMainBinding} to the view.
   */
  @NonNull
  public static ActivityTalkMainBinding bind(@NonNull View view) {

    int id;
    // The id variable is set before each lookup, so breaking out of this block leaves it naming
    // the view that was not found; the bottom bar is checked first.
    missingId: {

      // View bottomNavigationBar.
      id = R.id.bottom_navigation_bar;
      MagicIndicator bottomNavigationBar = ViewBindings.findChildViewById(view, id);
      if (bottomNavigationBar == null) {
        break missingId;
      }

      // View viewPagerMain.
      id = R.id.viewpager_main;
      CustomScrollViewPager viewPagerMain = ViewBindings.findChildViewById(view, id);
      if (viewPagerMain == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here.
      return new ActivityTalkMainBinding((FrameLayout) view, bottomNavigationBar, viewPagerMain);

    }
    String idName = view.getResources().getResourceName(id);
    // Reports the missing child by its resource name, e.g. an absent viewpager_main puts that
    // entry's full name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
