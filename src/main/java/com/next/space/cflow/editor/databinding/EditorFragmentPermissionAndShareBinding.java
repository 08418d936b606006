/*
 * Binds the editor_fragment_permission_and_share layout, exposing its ConstraintLayout root plus a
 * SlidingTabLayout, a TitleBar and a ViewPager. inflate builds the tree and passes it to bind.
 * bind checks the three ids in order and either returns the binding or throws, naming the first
 * one not found.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class EditorFragmentPermissionAndShareBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. The three public fields are its descendants.
   */
  private final ConstraintLayout rootView;

  public final SlidingTabLayout tableLayout;

  public final TitleBar titleBar;

  public final ViewPager viewPager;

  private EditorFragmentPermissionAndShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull SlidingTabLayout tableLayout, @NonNull TitleBar titleBar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tableLayout = tableLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFragmentPermissionAndShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container, and the returned root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFragmentPermissionAndShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself. Any attaching is left to
    // the addView below.
    View root = inflater.inflate(R.layout.editor_fragment_permission_and_share, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFragmentPermissionAndShareBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing child; its id is reported below.
    int id;
    missingId: {
      // tableLayout is checked first, so if it and viewPager were both absent, the error names
      // tableLayout.
      id = R.id.tableLayout;
      SlidingTabLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded.
      return new EditorFragmentPermissionAndShareBinding((ConstraintLayout) rootView, tableLayout,
          titleBar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
