/*
 * Binds a heading-style block layout whose root is a LinearLayout to six required children. These
 * include a CustomRichEditText, a level label, a triangle image and a more-options image. inflate
 * creates the tree, and bind fetches the children one by one. bind stops at the first missing id
 * and reports it in a NullPointerException. Otherwise it returns a holder that keeps the root and
 * children for later access.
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
 * Immutable after bind; the root is kept private and exposed only through getRoot with its
 * concrete LinearLayout type.
 */
public final class AdapterBlockTypeTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTriangle;

  @NonNull
  public final CustomRichEditText text;

  @NonNull
  public final TextView titleLevel;

  private AdapterBlockTypeTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentText, @NonNull GroupBackgroundView indentView,
      @NonNull ImageView ivMore, @NonNull ImageView ivTriangle, @NonNull CustomRichEditText text,
      @NonNull TextView titleLevel) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.indentView = indentView;
    this.ivMore = ivMore;
    this.ivTriangle = ivTriangle;
    this.text = text;
    this.titleLevel = titleLevel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is deferred so the inflater returns the layout root; when attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_block_type_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order commentText, indentView, iv_more, iv_triangle, text, title_level,
    // and only the first one that is absent is reported.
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

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_triangle;
      ImageView ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.text;
      // The text and title_level lookups assume those ids resolve to a CustomRichEditText and a
      // TextView; a different view class with the same id raises ClassCastException at assignment.
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title_level;
      TextView titleLevel = ViewBindings.findChildViewById(rootView, id);
      if (titleLevel == null) {
        break missingId;
      }

      // Requires a LinearLayout root; the cast is the only check on the root's type.
      return new AdapterBlockTypeTitleBinding((LinearLayout) rootView, commentText, indentView,
          ivMore, ivTriangle, text, titleLevel);
    }
    // id still holds the value set just before the failed lookup, which is what gets named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
