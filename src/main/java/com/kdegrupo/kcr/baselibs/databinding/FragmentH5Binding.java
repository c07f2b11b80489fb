/*
 * Holds direct references to the nine views of the fragment_h5 layout, so callers need no
 * findViewById. inflate builds the layout and passes its root to bind. bind looks up eight
 * children by id in a fixed order and either hands them all to the private constructor or throws
 * for the first one not found. Each public field is final and set once, so a binding stays tied to
 * the view tree it was built from.
 */
package com.kdegrupo.kcr.baselibs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kdegrupo.kcr.baselibs.R;
import com.melrenia.des.widget.views.NavigationBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Views of an H5 page: status-bar spacer, title bar, pull-to-refresh around the web view's
 * container, and a keep-screen-on view that is shown while the page asks for it.
 */
public final class FragmentH5Binding implements ViewBinding {
  /**
   * bind casts the passed root to FrameLayout, so a layout whose root is another type fails there
   * with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View viewStatusBar;

  @NonNull
  public final NavigationBar navBar;

  @NonNull
  public final View topBarView;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout webContainer;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final View viewKeepScreen;

  /**
   * Private, so bind is its only caller, and bind reaches it only after every lookup succeeded; no
   * field is ever null.
   */
  private FragmentH5Binding(@NonNull FrameLayout rootView, @NonNull View viewStatusBar,
      @NonNull NavigationBar navBar, @NonNull View topBarView, @NonNull FrameLayout layoutContent,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull FrameLayout webContainer,
      @NonNull FrameLayout flContainer, @NonNull View viewKeepScreen) {
    this.rootView = rootView;
    this.viewStatusBar = viewStatusBar;
    this.navBar = navBar;
    this.topBarView = topBarView;
    this.layoutContent = layoutContent;
    this.refreshLayout = refreshLayout;
    this.webContainer = webContainer;
    this.flContainer = flContainer;
    this.viewKeepScreen = viewKeepScreen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentH5Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to build layout params from.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout detached, so bind sees its own root; attachToParent then adds it.
   */
  @NonNull
  public static FragmentH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_h5, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentH5Binding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first view that was
    // not found.
    missingId: {
      id = R.id.view_status_bar;
      // findChildViewById searches the root's descendants, not the root itself.
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      // The result type comes from the declared variable, so a view with this id but another class
      // fails with a ClassCastException rather than at the null check.
      NavigationBar navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.top_bar_view;
      View topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }

      id = R.id.layout_content;
      FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.web_container;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.view_keep_screen;
      View viewKeepScreen = ViewBindings.findChildViewById(rootView, id);
      if (viewKeepScreen == null) {
        break missingId;
      }

      return new FragmentH5Binding((FrameLayout) rootView, viewStatusBar, navBar, topBarView,
          layoutContent, refreshLayout, webContainer, flContainer, viewKeepScreen);
    }
    // Turns the remembered id into its full resource name: if nav_bar is absent, id still holds
    // R.id.nav_bar and the message ends in that id/nav_bar name, while any later absent views go
    // unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
