/*
 * Binds the views of the checkbox item layout to typed fields. inflate creates the layout and
 * calls bind, which finds each required child by id and builds the binding through the private
 * constructor. A binding therefore exists only with every view present. If any view is absent,
 * bind throws with that view's resource name instead of returning a partial object.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

/**
 * No public constructor: instances come only from bind, directly or through inflate.
 */
public final class NodeCheckBoxItemBinding implements ViewBinding {
  @NonNull
  private final ItemTreeView rootView;

  @NonNull
  public final ImageButton btnAdd;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final View clickView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final FrameLayout flCheckbox;

  @NonNull
  public final FrameLayout flCommentText;

  /**
   * Refers to the same ItemTreeView as rootView; it comes from casting the root, not from a child
   * lookup.
   */
  @NonNull
  public final ItemTreeView inlineRootView;

  @NonNull
  public final View line;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * The rich editable text view of this item, found under the id text.
   */
  @NonNull
  public final CustomRichEditText text;

  @NonNull
  public final TextView tvNodeRightCount;

  /**
   * Assigns the already-verified views in the order bind passes them; it performs no validation.
   */
  private NodeCheckBoxItemBinding(@NonNull ItemTreeView rootView, @NonNull ImageButton btnAdd,
      @NonNull CheckBox checkbox, @NonNull View clickView, @NonNull TextView commentText,
      @NonNull ConstraintLayout contentView, @NonNull FrameLayout flCheckbox,
      @NonNull FrameLayout flCommentText, @NonNull ItemTreeView inlineRootView, @NonNull View line,
      @NonNull NestedScrollView nestedScrollView, @NonNull CustomRichEditText text,
      @NonNull TextView tvNodeRightCount) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.checkbox = checkbox;
    this.clickView = clickView;
    this.commentText = commentText;
    this.contentView = contentView;
    this.flCheckbox = flCheckbox;
    this.flCommentText = flCommentText;
    this.inlineRootView = inlineRootView;
    this.line = line;
    this.nestedScrollView = nestedScrollView;
    this.text = text;
    this.tvNodeRightCount = tvNodeRightCount;
  }

  @Override
  @NonNull
  public ItemTreeView getRoot() {
    return rootView;
  }

  @NonNull
  public static NodeCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NodeCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.node_check_box_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so a failure here leaves the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static NodeCheckBoxItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      id = R.id.btnAdd;
      ImageButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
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

      id = R.id.flCheckbox;
      FrameLayout flCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (flCheckbox == null) {
        break missingId;
      }

      id = R.id.flCommentText;
      FrameLayout flCommentText = ViewBindings.findChildViewById(rootView, id);
      if (flCommentText == null) {
        break missingId;
      }

      // Casting here means a root of another type fails with ClassCastException rather than the
      // missing-view message.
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

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tvNodeRightCount;
      TextView tvNodeRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeRightCount == null) {
        break missingId;
      }

      // Only reached once all eleven child lookups returned non-null views.
      return new NodeCheckBoxItemBinding((ItemTreeView) rootView, btnAdd, checkbox, clickView,
          commentText, contentView, flCheckbox, flCommentText, inlineRootView, line, nestedScrollView,
          text, tvNodeRightCount);
    }
    // Converts the id held at the break into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so neither bind nor inflate declares it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
