/*
 * Binds a toggle-list block layout whose root is a LinearLayout to six required children. These
 * include a triangle image, an inline LinearLayout container and a CustomRichEditText. inflate
 * produces the root and passes it to bind. bind searches for each child by id and aborts with the
 * first id not found. On success it returns an immutable holder of the views.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

/**
 * Mirrors the title binding's shape, but here the inline container is itself a LinearLayout and
 * the more-options image uses icon_more instead of iv_more.
 */
public final class AdapterBlockTypeToggleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ImageView iconMore;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final LinearLayout inlineRootView;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final CustomRichEditText text;

  private AdapterBlockTypeToggleListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentText, @NonNull ImageView iconMore,
      @NonNull GroupBackgroundView indentView, @NonNull LinearLayout inlineRootView,
      @NonNull ImageView ivTriangle, @NonNull CustomRichEditText text) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivTriangle = ivTriangle;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeToggleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeToggleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; the root is added to it afterwards if attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_block_type_toggle_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeToggleListBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips the remaining lookups, so one run reports a single missing id
    // even if several are absent.
    missingId: {
      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.icon_more;
      ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      // The id inlineRootView must resolve to a LinearLayout in this layout, unlike the
      // FrameLayout expected under the same id in the text block binding.
      LinearLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_triangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new AdapterBlockTypeToggleListBinding((LinearLayout) rootView, commentText, iconMore,
          indentView, inlineRootView, ivTriangle, text);
    }
    // The exception message combines the fixed prefix with the resource name of the first missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
