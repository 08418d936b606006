/*
 * Gives typed access to the adapter_block_type_check_box layout: a LinearLayout root with a
 * CheckBox, a comment text, an indent view, an inner ConstraintLayout, a menu icon and a rich text
 * editor. Each inflate overload ends in bind, which resolves the six children by id in
 * alphabetical order, stops at the first one missing and otherwise hands them all to the private
 * constructor. Each field is final and set once, so the binding keeps the views found when it was
 * made.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeCheckBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * CheckBox found under the checkbox id; a view of another class there fails in bind with a
   * ClassCastException.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView commentText;

  /**
   * GroupBackgroundView child found by the indentView id, distinct from the root LinearLayout.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  /**
   * Inner container typed as ConstraintLayout under the inlineRootView id; a layout that uses
   * another class there fails at its assignment in bind.
   */
  @NonNull
  public final ConstraintLayout inlineRootView;

  /**
   * Menu icon found under the iv_more id.
   */
  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final CustomRichEditText text;

  private AdapterBlockTypeCheckBoxBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkbox, @NonNull TextView commentText,
      @NonNull GroupBackgroundView indentView, @NonNull ConstraintLayout inlineRootView,
      @NonNull ImageView ivMore, @NonNull CustomRichEditText text) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.commentText = commentText;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivMore = ivMore;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received, the same reference on every call.
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, so layout params from a container are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params during inflation; attaching is done below,
    // and a null parent combined with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.adapter_block_type_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeCheckBoxBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Lookups run checkbox, commentText, indentView, inlineRootView, iv_more, text; if
      // commentText and text are both missing, the message names commentText because the block is
      // left at the first gap.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      ConstraintLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // All six children exist at this point; the cast requires the root to be a LinearLayout.
      return new AdapterBlockTypeCheckBoxBinding((LinearLayout) rootView, checkbox, commentText,
          indentView, inlineRootView, ivMore, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id in the message is the last one assigned before the break, so it is always the lookup
    // that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
