/*
 * Binds the fragment_template layout, a ConstraintLayout root holding a SlidingTabLayout and a
 * CustomViewPager. Both inflate overloads inflate the tree and pass its root to bind. bind
 * requires both child ids and throws with the missing one's resource name before any instance is
 * built.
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

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.cflow.arch.widget.CustomViewPager;
import com.next.space.cflow.editor.R;

public final class FragmentTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SlidingTabLayout tableLayout;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Only bind calls this, so both children are known to be non-null when it runs.
   */
  private FragmentTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull SlidingTabLayout tableLayout, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.tableLayout = tableLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result; the caller adds the root to a container if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is this layout's root, which bind expects; attaching
    // to a non-null parent happens separately below.
    View root = inflater.inflate(R.layout.fragment_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first null lookup skips the rest and goes to the throw.
    missingId: {
      id = R.id.table_layout;
      SlidingTabLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after both lookups, so a root that is not a ConstraintLayout fails
      // with ClassCastException, not the missing-view error.
      return new FragmentTemplateBinding((ConstraintLayout) rootView, tableLayout, viewPager);
    }
    // id holds whichever of table_layout or view_pager failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
