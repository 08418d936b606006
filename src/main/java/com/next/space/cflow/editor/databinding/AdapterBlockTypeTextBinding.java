/*
 * Binds a text-block item layout whose root is a ConstraintLayout to six required children. Among
 * them are a CustomRichEditText, a placeholder, an inline FrameLayout container and a
 * GroupBackgroundView. Inflation produces the root, and bind resolves each child in declaration
 * order. bind fails fast with the name of the first id it cannot find. The returned holder exposes
 * the children as final fields and the root through getRoot.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

/**
 * Instances are only created by bind, after all six children are known to be present.
 */
public final class AdapterBlockTypeTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final FrameLayout inlineRootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final AppCompatTextView placeholder;

  @NonNull
  public final CustomRichEditText text;

  /**
   * Stores the references without checking them; non-null values are guaranteed by bind alone.
   */
  private AdapterBlockTypeTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commentText, @NonNull GroupBackgroundView indentView,
      @NonNull FrameLayout inlineRootView, @NonNull ImageView ivMore,
      @NonNull AppCompatTextView placeholder, @NonNull CustomRichEditText text) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivMore = ivMore;
    this.placeholder = placeholder;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is attached by hand below when asked, and
    // passing attachToParent true with no parent throws NullPointerException.
    View root = inflater.inflate(R.layout.adapter_block_type_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeTextBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor and falls through to the throw, with id
    // set to the child that was not found.
    missingId: {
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
      // The lookup result is typed by the local it is assigned to, so a view with this id that is
      // not a FrameLayout fails with ClassCastException rather than returning null.
      FrameLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.placeholder;
      AppCompatTextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new AdapterBlockTypeTextBinding((ConstraintLayout) rootView, commentText, indentView,
          inlineRootView, ivMore, placeholder, text);
    }
    // Resolves the failing id to its resource name so the exception identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
