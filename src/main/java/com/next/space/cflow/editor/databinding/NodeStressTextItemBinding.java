/*
 * Gives typed access to the views of the node_stress_text_item layout, so callers read child views
 * from final fields instead of looking them up one by one. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds eleven child views by id and casts the root to
 * ItemTreeView, and only then calls the private constructor. An instance therefore exists only
 * when every field is non-null. The root view is returned by getRoot and is also exposed as
 * inlineRootView.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class NodeStressTextItemBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot; it is the same object stored in
   * inlineRootView.
   */
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final View clickView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final CustomRichEditText editText;

  @NonNull
  public final FrameLayout flBlockIcon;

  @NonNull
  public final FrameLayout flCommentText;

  /**
   * Not found by id: bind stores the root view itself here, so this field and getRoot() refer to
   * one object.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView tvNodeRightCount;

  /**
   * Private, so bind is the only way to get an instance, and bind checks each argument for null
   * before calling it.
   */
  private NodeStressTextItemBinding(@NonNull ItemTreeView rootView,
      @NonNull BlockIconView blockIcon, @NonNull ImageButton btnAdd, @NonNull View clickView,
      @NonNull TextView commentText, @NonNull ConstraintLayout contentView,
      @NonNull CustomRichEditText editText, @NonNull FrameLayout flBlockIcon,
      @NonNull FrameLayout flCommentText, @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.btnAdd = btnAdd;
    this.clickView = clickView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.editText = editText;
    this.flBlockIcon = flBlockIcon;
    this.flCommentText = flCommentText;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.nestedScrollView = nestedScrollView;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeStressTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeStressTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from it
    // without adding the view. With attachToRoot true the inflater would return the parent, and
    // bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.node_stress_text_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NodeStressTextItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first child view that is missing.
    int id;
    // Example: if blockIcon and btnAdd are found but clickView is not, the break leaves id equal
    // to R.id.clickView, and the exception below reports that view.
    missingId: {
      id = R.id.blockIcon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.clickView;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.editText;
      CustomRichEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.flBlockIcon;
      FrameLayout flBlockIcon = ViewBindings.findChildViewById(rootView, id);
      if (flBlockIcon == null) {
        break missingId;
      }

      id = R.id.flCommentText;
      FrameLayout flCommentText = ViewBindings.findChildViewById(rootView, id);
      if (flCommentText == null) {
        break missingId;
      }

      // The root is cast rather than searched for. If the root is not an ItemTreeView, this throws
      // ClassCastException instead of the missing-view error, before line, nestedScrollView and
      // tvNodeRightCount are checked.
      ItemTreeView inlineRootView = (ItemTreeView) rootView;

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      return new NodeStressTextItemBinding((ItemTreeView) rootView, blockIcon, btnAdd, clickView,
          commentText, contentView, editText, flBlockIcon, flCommentText, inlineRootView, line,
          nestedScrollView, tvNodeRightCount);
    }
    // getResourceName turns the numeric id into its package:type/entry string, so the message
    // names the view that was missing instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
