/*
 * Binds the layout_block_menu_more layout: a rounded linear-layout root plus a plain View, a
 * TextView and an ImageView found by id. A holder is built through bind, either directly on an
 * existing view or via inflate. bind requires all three children before it builds the holder, and
 * the fields are final, so they never change afterwards.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class LayoutBlockMenuMoreBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLinearLayout rootView;

  /**
   * Typed only as View, so callers get no subclass methods on it without a cast.
   */
  @NonNull
  public final View commentDivider;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ImageView menuMore;

  private LayoutBlockMenuMoreBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull View commentDivider, @NonNull TextView commentText, @NonNull ImageView menuMore) {
    this.rootView = rootView;
    this.commentDivider = commentDivider;
    this.commentText = commentText;
    this.menuMore = menuMore;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlockMenuMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlockMenuMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is left to the addView below, so the same
    // root is returned either way.
    View root = inflater.inflate(R.layout.layout_block_menu_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlockMenuMoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups go commentDivider, commentText, menuMore; the first absent one stops the search, and
    // its id is the one reported.
    missingId: {
      id = R.id.commentDivider;
      View commentDivider = ViewBindings.findChildViewById(rootView, id);
      if (commentDivider == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.menuMore;
      ImageView menuMore = ViewBindings.findChildViewById(rootView, id);
      if (menuMore == null) {
        break missingId;
      }

      return new LayoutBlockMenuMoreBinding((XXFRoundLinearLayout) rootView, commentDivider,
          commentText, menuMore);
    }
    // getResourceName resolves the id against the root's resources. The resulting name ends in
    // id/menuMore when only menuMore is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
