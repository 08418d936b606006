/*
 * Binds the activity_navigation layout, whose FrameLayout root holds a fragment container and a
 * ResponsiveConstraintContentLayout. inflate creates the tree and delegates to bind. bind resolves
 * the two children by id in turn and either returns a holder with both or throws with the resource
 * name of the first one it cannot find.
 */
package com.next.space.cflow.arch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.R;
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout;

public final class ActivityNavigationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView navigationFragmentContainer;

  @NonNull
  public final ResponsiveConstraintContentLayout responsiveContentLayout;

  private ActivityNavigationBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView navigationFragmentContainer,
      @NonNull ResponsiveConstraintContentLayout responsiveContentLayout) {
    this.rootView = rootView;
    this.navigationFragmentContainer = navigationFragmentContainer;
    this.responsiveContentLayout = responsiveContentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build the root's layout params; the root is attached solely
    // by the addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // This id comes from the com.zenrorel.media.album R class, not this module's R, so the layout
      // must use that same resource id for the lookup to match.
      id = com.zenrorel.media.album.R.id.navigation_fragment_container;
      // findChildViewById searches the descendants of rootView, not rootView itself, so this
      // container must sit inside the FrameLayout rather than be the root.
      FragmentContainerView navigationFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationFragmentContainer == null) {
        break missingId;
      }

      id = R.id.responsive_content_layout;
      ResponsiveConstraintContentLayout responsiveContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (responsiveContentLayout == null) {
        break missingId;
      }

      return new ActivityNavigationBinding((FrameLayout) rootView, navigationFragmentContainer,
          responsiveContentLayout);
    }
    // Reached only through a break; id then holds whichever of the two lookups returned null, and
    // getResourceName renders it as a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
