/*
 * Binds fragment_template_search: a LinearLayout root with a FrameLayout container, a SearchBox, a
 * CommonTabLayout and a TitleBar. inflate builds the tree and hands the root to bind. bind checks
 * the four child ids in order and throws a NullPointerException naming the first one absent.
 * Otherwise it passes the views to the private constructor, so each public field is non-null once
 * a binding exists.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.CommonTabLayout;
import com.next.space.cflow.arch.widget.SearchBox;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class FragmentTemplateSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SearchBox searchBox;

  @NonNull
  public final CommonTabLayout tabs;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only bind calls this, and only after each of the four lookups returned a view.
   */
  private FragmentTemplateSearchBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull SearchBox searchBox, @NonNull CommonTabLayout tabs,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.searchBox = searchBox;
    this.tabs = tabs;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is detached and has no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is this layout's root; when attachToParent is true,
    // parent must be non-null because addView is called on it below.
    View root = inflater.inflate(R.layout.fragment_template_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static FragmentTemplateSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The checks run in the order container, search_box, tabs, title_bar, and the first null one
    // decides which id is reported.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.search_box;
      // A view under this id that is not a SearchBox throws ClassCastException at this assignment
      // rather than being treated as missing.
      SearchBox searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.tabs;
      CommonTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all four children were found.
      return new FragmentTemplateSearchBinding((LinearLayout) rootView, container, searchBox, tabs,
          titleBar);
    }
    // id holds the value from the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
