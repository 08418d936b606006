/*
 * Wraps the comments-list dialog layout in one object of typed, final view references, so callers
 * skip repeated lookups and casts. Both inflate overloads lead into bind, which resolves each
 * required child by id, casts the root to FrameLayout and builds the holder in one step. If a
 * child is absent, construction stops with a NullPointerException naming the first missing id, so
 * a partly filled binding is never returned.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.cflow.arch.widget.CustomViewPager;
import com.next.space.cflow.editor.R;

public final class DialogCommentsListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final SlidingTabLayout tableLayout;

  @NonNull
  public final LinearLayout tableLinearLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topDivider;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Private, so bind is the only way to get an instance; it passes only views it has already
   * found, and each reference is set once.
   */
  private DialogCommentsListBinding(@NonNull FrameLayout rootView, @NonNull TextView actionBtn,
      @NonNull SlidingTabLayout tableLayout, @NonNull LinearLayout tableLinearLayout,
      @NonNull TextView title, @NonNull View topDivider, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.tableLayout = tableLayout;
    this.tableLinearLayout = tableLinearLayout;
    this.title = title;
    this.topDivider = topDivider;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root's layout_ attributes get no parent LayoutParams
    // and the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only lets it build matching LayoutParams, and
    // attaching happens below through addView. With attachToParent true, parent must be non-null
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_comments_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentsListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.action_btn;
      TextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.table_layout;
      SlidingTabLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.table_linear_layout;
      LinearLayout tableLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLinearLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.view_pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root type throws a
      // ClassCastException here.
      return new DialogCommentsListBinding((FrameLayout) rootView, actionBtn, tableLayout,
          tableLinearLayout, title, topDivider, viewPager);
    }
    // Reached only through a break, with id left at the lookup that failed. For example, if the
    // title view is absent, id equals R.id.title and getResourceName renders it in
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
