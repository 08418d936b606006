/*
 * Wraps the fragment_space_permission_list layout: inflate builds the view tree, and bind resolves
 * four required children into final fields: a count label, an XXFListStateLayout, a RecyclerView
 * and a title bar. The lookups run in the same order as the fields and stop at the first absent
 * ID, whose resource name goes into a NullPointerException. The ConstraintLayout root is what
 * getRoot returns.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class FragmentSpacePermissionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView listCount;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  private FragmentSpacePermissionListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView listCount, @NonNull XXFListStateLayout listStateLayout,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.listCount = listCount;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpacePermissionListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes get no LayoutParams until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpacePermissionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView call below rather than by the inflater; the
    // returned root then already has a parent, so adding it to another container throws.
    View root = inflater.inflate(R.layout.fragment_space_permission_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpacePermissionListBinding bind(@NonNull View rootView) {
    // Each step stores its ID in id before searching, so when the block is left early, id names
    // the view that was not found; a layout lacking recyclerView passes the first two checks and
    // is reported as recyclerView.
    int id;
    missingId: {
      id = R.id.listCount;
      TextView listCount = ViewBindings.findChildViewById(rootView, id);
      if (listCount == null) {
        break missingId;
      }

      id = R.id.listStateLayout;
      // The result is cast to the declared type, so a view with this ID but of another class
      // raises ClassCastException rather than the missing-view error.
      XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view, so every field of a returned binding is
      // non-null.
      return new FragmentSpacePermissionListBinding((ConstraintLayout) rootView, listCount,
          listStateLayout, recyclerView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
