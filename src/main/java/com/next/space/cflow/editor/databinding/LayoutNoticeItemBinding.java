/*
 * Binds the layout_notice_item layout: a LinearLayout root holding an ImageView and a TextView.
 * inflate builds the layout, optionally attaches it and calls bind. bind looks up the two children
 * by id and fails with a NullPointerException on the first one it cannot find, while noticeLayout
 * is the root itself.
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

public final class LayoutNoticeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeNoticeBtn;

  /**
   * Not looked up: bind assigns the root here, so noticeLayout and getRoot return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout noticeLayout;

  @NonNull
  public final TextView noticeTv;

  private LayoutNoticeItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeNoticeBtn, @NonNull LinearLayout noticeLayout,
      @NonNull TextView noticeTv) {
    this.rootView = rootView;
    this.closeNoticeBtn = closeNoticeBtn;
    this.noticeLayout = noticeLayout;
    this.noticeTv = noticeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the new root and not the parent.
    View root = inflater.inflate(R.layout.layout_notice_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoticeItemBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      // Bound from close_notice_btn; the field name is the camel-case form of the id.
      id = R.id.close_notice_btn;
      ImageView closeNoticeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeNoticeBtn == null) {
        break missingId;
      }

      // Cast instead of looked up, because the child lookup does not match the root view itself.
      LinearLayout noticeLayout = (LinearLayout) rootView;

      id = R.id.notice_tv;
      TextView noticeTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeTv == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as noticeLayout.
      return new LayoutNoticeItemBinding((LinearLayout) rootView, closeNoticeBtn, noticeLayout,
          noticeTv);
    }
    // Reports the failed id by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
