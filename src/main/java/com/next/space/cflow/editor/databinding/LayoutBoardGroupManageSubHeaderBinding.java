/*
 * Binds layout_board_group_manage_sub_header: a FrameLayout root holding two required TextViews,
 * hideAll and tvTitle. The binding comes either from inflate, which builds the tree and then calls
 * bind, or from bind called directly on an existing root. In both cases the two text views must be
 * present, or bind throws before any instance is made.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutBoardGroupManageSubHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView hideAll;

  @NonNull
  public final TextView tvTitle;

  private LayoutBoardGroupManageSubHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView hideAll, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.hideAll = hideAll;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardGroupManageSubHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is left unattached for
    // the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardGroupManageSubHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_board_group_manage_sub_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardGroupManageSubHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hide_all;
      // hide_all is checked before tv_title, so when both are absent the exception names hide_all.
      TextView hideAll = ViewBindings.findChildViewById(rootView, id);
      if (hideAll == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutBoardGroupManageSubHeaderBinding((FrameLayout) rootView, hideAll, tvTitle);
    }
    // If the ID is unknown to these resources, getResourceName throws Resources.NotFoundException
    // instead of returning a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
