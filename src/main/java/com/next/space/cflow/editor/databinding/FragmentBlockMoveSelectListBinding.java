package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the fragment_block_move_select_list layout: a LinearLayout root; ids: recycler_view (RecyclerView), tv_group_expand (ImageView), tv_group_title (TextView), iv_triangle (ImageView), tv_page_name (TextView).
 */
public final class FragmentBlockMoveSelectListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView tvGroupExpand;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final TextView tvPageName;

  private FragmentBlockMoveSelectListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull ImageView tvGroupExpand, @NonNull TextView tvGroupTitle, @NonNull ImageView ivTriangle, @NonNull TextView tvPageName) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvGroupExpand = tvGroupExpand;
    this.tvGroupTitle = tvGroupTitle;
    this.ivTriangle = ivTriangle;
    this.tvPageName = tvPageName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockMoveSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockMoveSelectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_block_move_select_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockMoveSelectListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_group_expand;
      ImageView tvGroupExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupExpand == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.iv_triangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.tv_page_name;
      TextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      return new FragmentBlockMoveSelectListBinding((LinearLayout) rootView, recyclerView, tvGroupExpand, tvGroupTitle, ivTriangle, tvPageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
