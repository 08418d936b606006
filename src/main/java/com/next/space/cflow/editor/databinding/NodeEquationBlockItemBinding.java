/*
 * Exposes the child views of the node_equation_block_item layout as typed final fields, each set
 * once in the private constructor. Both inflate overloads funnel into bind, which callers may also
 * use on a root they inflated themselves. bind resolves every child by ID and fails fast with a
 * NullPointerException naming the first ID it cannot find, so a returned binding holds no null
 * view. The root view must be an ItemTreeView; it is returned by getRoot and also exposed as
 * inlineRootView.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class NodeEquationBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final View commentDivider;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final XXFRoundTextView errorText;

  /**
   * Same object as the root; bind assigns it by casting rootView rather than by an ID lookup.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final HorizontalScrollView latexScrollView;

  @NonNull
  public final ImageView latexView;

  @NonNull
  public final ImageView menuMore;

  @NonNull
  public final TextView normalText;

  /**
   * Only bind calls this, and only after confirming that none of the looked-up views is null.
   */
  private NodeEquationBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull View commentDivider, @NonNull TextView commentText,
      @NonNull FrameLayout contentView, @NonNull XXFRoundTextView errorText,
      @NonNull ItemTreeView inlineRootView, @NonNull ImageView ivIcon,
      @NonNull HorizontalScrollView latexScrollView, @NonNull ImageView latexView,
      @NonNull ImageView menuMore, @NonNull TextView normalText) {
    this.rootView = rootView;
    this.commentDivider = commentDivider;
    this.commentText = commentText;
    this.contentView = contentView;
    this.errorText = errorText;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.latexScrollView = latexScrollView;
    this.latexView = latexView;
    this.menuMore = menuMore;
    this.normalText = normalText;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeEquationBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeEquationBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root, and attaching
    // happens through addView, so bind runs on the same root whether or not it was attached. A
    // true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.node_equation_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeEquationBlockItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block jumps straight to the error path, with id left at the view that
    // could not be found.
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

      id = R.id.contentView;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.error_text;
      XXFRoundTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Sits between lookups but does none itself; a root of another type fails here with
      // ClassCastException.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.latexScrollView;
      HorizontalScrollView latexScrollView = ViewBindings.findChildViewById(rootView, id);
      if (latexScrollView == null) {
        break missingId;
      }

      id = R.id.latexView;
      ImageView latexView = ViewBindings.findChildViewById(rootView, id);
      if (latexView == null) {
        break missingId;
      }

      id = R.id.menuMore;
      ImageView menuMore = ViewBindings.findChildViewById(rootView, id);
      if (menuMore == null) {
        break missingId;
      }

      id = R.id.normalText;
      TextView normalText = ViewBindings.findChildViewById(rootView, id);
      if (normalText == null) {
        break missingId;
      }

      return new NodeEquationBlockItemBinding((ItemTreeView) rootView, commentDivider, commentText,
          contentView, errorText, inlineRootView, ivIcon, latexScrollView, latexView, menuMore,
          normalText);
    }
    // Example: if every view through errorText and iv_icon resolves but latexScrollView does not,
    // the message carries the resource name for R.id.latexScrollView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
