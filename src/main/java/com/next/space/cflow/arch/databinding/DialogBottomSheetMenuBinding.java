/*
 * Binds the dialog_bottom_sheet_menu layout, whose root is a MaxOrMinLayout holding a header
 * frame, a HookRecyclerView for the menu items and a footer frame. inflate builds the tree and
 * passes its root to bind. bind resolves the three children by id and throws with the name of the
 * first missing one. The binding exposes the root twice: once through getRoot and once as
 * limitHeightContainer.
 */
package com.next.space.cflow.arch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class DialogBottomSheetMenuBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final MaxOrMinLayout limitHeightContainer;

  @NonNull
  public final HookRecyclerView menuContainer;

  @NonNull
  public final FrameLayout menuFooter;

  @NonNull
  public final FrameLayout menuHeader;

  private DialogBottomSheetMenuBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull MaxOrMinLayout limitHeightContainer, @NonNull HookRecyclerView menuContainer,
      @NonNull FrameLayout menuFooter, @NonNull FrameLayout menuHeader) {
    this.rootView = rootView;
    this.limitHeightContainer = limitHeightContainer;
    this.menuContainer = menuContainer;
    this.menuFooter = menuFooter;
    this.menuHeader = menuHeader;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below so that both inflate overloads share one path
    // into bind.
    View root = inflater.inflate(R.layout.dialog_bottom_sheet_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomSheetMenuBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // The container is the root itself and is taken by cast, not lookup, because
      // findChildViewById skips the view it is called on; so limitHeightContainer and getRoot
      // return the same object and need no null check.
      MaxOrMinLayout limitHeightContainer = (MaxOrMinLayout) rootView;

      // id is first assigned here, so a wrong root type fails at the cast above with
      // ClassCastException and never through the missing-view path.
      id = R.id.menu_container;
      HookRecyclerView menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.menu_footer;
      FrameLayout menuFooter = ViewBindings.findChildViewById(rootView, id);
      if (menuFooter == null) {
        break missingId;
      }

      id = R.id.menu_header;
      FrameLayout menuHeader = ViewBindings.findChildViewById(rootView, id);
      if (menuHeader == null) {
        break missingId;
      }

      return new DialogBottomSheetMenuBinding((MaxOrMinLayout) rootView, limitHeightContainer,
          menuContainer, menuFooter, menuHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
