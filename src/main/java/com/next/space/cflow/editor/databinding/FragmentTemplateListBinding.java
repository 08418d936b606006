/*
 * Binds fragment_template_list: a ConstraintLayout root with two RecyclerViews, an empty-state
 * TextView and an ImageView. bind looks the four children up in order and stops with a
 * NullPointerException naming the first absent id. It also stores the root a second time as
 * refreshLayout before the private constructor keeps all references.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class FragmentTemplateListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ImageView guide;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView, filled by a cast in bind instead of a lookup.
   */
  @NonNull
  public final ConstraintLayout refreshLayout;

  /**
   * Takes two RecyclerView parameters in a row, so swapping categoryList and recyclerView here or
   * in bind would still compile.
   */
  private FragmentTemplateListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categoryList, @NonNull TextView emptyView, @NonNull ImageView guide,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout refreshLayout) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.emptyView = emptyView;
    this.guide = guide;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives this layout's root rather than parent; addView below
    // attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_template_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the two casts throw ClassCastException.
   */
  @NonNull
  public static FragmentTemplateListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.categoryList;
      // Any null lookup breaks to the throw, so later ids are not searched once one is missing.
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.guide;
      ImageView guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      // categoryList and recyclerView share a type, so only their ids tell them apart; a view of
      // the wrong class under either id still throws ClassCastException.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Needs no null check; id keeps recyclerView's value, and no lookup follows.
      ConstraintLayout refreshLayout = (ConstraintLayout) rootView;

      return new FragmentTemplateListBinding((ConstraintLayout) rootView, categoryList, emptyView,
          guide, recyclerView, refreshLayout);
    }
    // Names the id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
