/*
 * Gives typed access to the adapter_block_type_bullet_list layout: a LinearLayout root around a
 * comment text, a menu icon, an indent view, an inner LinearLayout, a point image and a rich text
 * editor. Each inflate overload ends in bind, which resolves the six children by id in
 * alphabetical order of the ids, stops at the first one missing and otherwise passes them all to
 * the private constructor. Here indentView is a child found by id, so it is a different object
 * from the root.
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

public final class AdapterBlockTypeBulletListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentText;

  /**
   * Menu icon, found under the icon_more id and typed as a plain ImageView.
   */
  @NonNull
  public final ImageView iconMore;

  /**
   * A GroupBackgroundView found by the indentView id, and therefore a child distinct from
   * rootView.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  /**
   * Inner LinearLayout under the inlineRootView id; it is separate from the outer rootView
   * returned by getRoot().
   */
  @NonNull
  public final LinearLayout inlineRootView;

  /**
   * Bullet point image, found under the iv_point id.
   */
  @NonNull
  public final ImageView ivPoint;

  /**
   * Editable rich text of the item, typed as the project's CustomRichEditText.
   */
  @NonNull
  public final CustomRichEditText text;

  private AdapterBlockTypeBulletListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentText, @NonNull ImageView iconMore,
      @NonNull GroupBackgroundView indentView, @NonNull LinearLayout inlineRootView,
      @NonNull ImageView ivPoint, @NonNull CustomRichEditText text) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivPoint = ivPoint;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeBulletListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params are applied and nothing is attached; the caller
    // adds getRoot() later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeBulletListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that the root receives layout params for it; attaching happens
    // just below, and parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_block_type_bullet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeBulletListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name.
    int id;
    missingId: {
      // Order is commentText, icon_more, indentView, inlineRootView, iv_point, text; with both
      // iv_point and text missing, the error names iv_point.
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
      // The generic lookup result is cast at this assignment, so a view of another class under
      // this id throws a ClassCastException instead of being reported as missing.
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      LinearLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_point;
      ImageView ivPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivPoint == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Every child was found; the cast requires the root to be a LinearLayout, otherwise a
      // ClassCastException is thrown.
      return new AdapterBlockTypeBulletListBinding((LinearLayout) rootView, commentText, iconMore,
          indentView, inlineRootView, ivPoint, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the package:type/name of the first missing id, for example one ending in
    // id/commentText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
