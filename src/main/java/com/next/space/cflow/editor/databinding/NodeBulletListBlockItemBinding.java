/*
 * Binds the views of the bullet-list block item layout to typed, non-null fields so callers don't
 * repeat id lookups. Both inflate overloads build the layout and pass its root to bind. bind looks
 * up every required child by id, casts the root to ItemTreeView and hands everything to the
 * private constructor. As a result, a binding exists only when every field could be filled;
 * otherwise bind throws and names the first missing view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvotix.treeview.ItemTreeView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

/**
 * Created only through bind, because the constructor is private and both inflate methods end by
 * calling bind.
 */
public final class NodeBulletListBlockItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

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
  public final FrameLayout flCommentText;

  @NonNull
  public final FrameLayout flPoint;

  @NonNull
  public final ImageView imPoint;

  /**
   * The same object as rootView, taken by casting the root rather than by an id lookup, so it can
   * never be reported as missing.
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
   * Stores views that bind has already checked for null; it does no checks of its own.
   */
  private NodeBulletListBlockItemBinding(@NonNull ItemTreeView rootView,
      @NonNull ImageButton btnAdd, @NonNull View clickView, @NonNull TextView commentText,
      @NonNull ConstraintLayout contentView, @NonNull CustomRichEditText editText,
      @NonNull FrameLayout flCommentText, @NonNull FrameLayout flPoint, @NonNull ImageView imPoint,
      @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull NestedScrollView nestedScrollView, @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.clickView = clickView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.editText = editText;
    this.flCommentText = flCommentText;
    this.flPoint = flPoint;
    this.imPoint = imPoint;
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
  public static NodeBulletListBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeBulletListBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.node_bullet_list_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing-view error surfaces only after the root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static NodeBulletListBlockItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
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

      id = R.id.flCommentText;
      FrameLayout flCommentText = ViewBindings.findChildViewById(rootView, id);
      if (flCommentText == null) {
        break missingId;
      }

      id = R.id.flPoint;
      FrameLayout flPoint = ViewBindings.findChildViewById(rootView, id);
      if (flPoint == null) {
        break missingId;
      }

      id = R.id.imPoint;
      ImageView imPoint = ViewBindings.findChildViewById(rootView, id);
      if (imPoint == null) {
        break missingId;
      }

      // A cast rather than a lookup: a root that is not an ItemTreeView throws ClassCastException
      // here instead of the missing-view error.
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

      // Reached only after all eleven lookups succeeded; the root is cast again to fill the
      // private rootView field.
      return new NodeBulletListBlockItemBinding((ItemTreeView) rootView, btnAdd, clickView,
          commentText, contentView, editText, flCommentText, flPoint, imPoint, inlineRootView, line,
          nestedScrollView, tvNodeRightCount);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // names the view, such as an entry ending in id/clickView in the example above.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of bind and inflate need no catch clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
