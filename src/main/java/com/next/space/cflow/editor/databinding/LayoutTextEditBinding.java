/*
 * Holds typed references to the views of layout_text_edit: two LinearLayout rows and five
 * TextViews under a LinearLayoutCompat root. Both inflate overloads build the view tree and pass
 * it to bind. bind looks up each required child by ID, throws at the first one it cannot find, and
 * otherwise fills the immutable holder. Callers read the public final fields and add getRoot() to
 * a parent themselves unless inflate already attached it.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutTextEditBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the given view to LinearLayoutCompat, so a root of any
   * other class fails with a ClassCastException once every child lookup has passed.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout llCleanColor;

  @NonNull
  public final LinearLayout llSelectColor;

  @NonNull
  public final TextView tvCopyAsBlockRefImg;

  @NonNull
  public final TextView tvCopyAsInlineRefImg;

  @NonNull
  public final TextView tvCopyAsInlineRefText;

  @NonNull
  public final TextView tvCopyLabel;

  @NonNull
  public final TextView tvCopyLink;

  private LayoutTextEditBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout llCleanColor, @NonNull LinearLayout llSelectColor,
      @NonNull TextView tvCopyAsBlockRefImg, @NonNull TextView tvCopyAsInlineRefImg,
      @NonNull TextView tvCopyAsInlineRefText, @NonNull TextView tvCopyLabel,
      @NonNull TextView tvCopyLink) {
    this.rootView = rootView;
    this.llCleanColor = llCleanColor;
    this.llSelectColor = llSelectColor;
    this.tvCopyAsBlockRefImg = tvCopyAsBlockRefImg;
    this.tvCopyAsInlineRefImg = tvCopyAsInlineRefImg;
    this.tvCopyAsInlineRefText = tvCopyAsInlineRefText;
    this.tvCopyLabel = tvCopyLabel;
    this.tvCopyLink = tvCopyLink;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @SuppressLint("InflateParams")
  @NonNull
  public static LayoutTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent only supplies layout params,
    // and the manual addView below makes the inflated view, not the parent, the value handed to
    // bind.
    View root = inflater.inflate(R.layout.layout_text_edit, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextEditBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest required lookup, so after a break it identifies the view that was
    // missing.
    int id;
    // A break out of this labelled block skips the return and falls through to the throw. Lookups
    // run in field order, so if both ll_clean_color and tv_copy_link are missing, only
    // ll_clean_color is reported.
    missingId: {
      id = R.id.ll_clean_color;
      LinearLayout llCleanColor = ViewBindings.findChildViewById(rootView, id);
      if (llCleanColor == null) {
        break missingId;
      }

      id = R.id.ll_select_color;
      LinearLayout llSelectColor = ViewBindings.findChildViewById(rootView, id);
      if (llSelectColor == null) {
        break missingId;
      }

      id = R.id.tv_copy_as_block_ref_img;
      TextView tvCopyAsBlockRefImg = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyAsBlockRefImg == null) {
        break missingId;
      }

      id = R.id.tv_copy_as_inline_ref_img;
      TextView tvCopyAsInlineRefImg = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyAsInlineRefImg == null) {
        break missingId;
      }

      id = R.id.tv_copy_as_inline_ref_text;
      TextView tvCopyAsInlineRefText = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyAsInlineRefText == null) {
        break missingId;
      }

      id = R.id.tv_copy_label;
      TextView tvCopyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLabel == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      return new LayoutTextEditBinding((LinearLayoutCompat) rootView, llCleanColor, llSelectColor,
          tvCopyAsBlockRefImg, tvCopyAsInlineRefImg, tvCopyAsInlineRefText, tvCopyLabel,
          tvCopyLink);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
