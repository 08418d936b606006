/*
 * Binds the cover-selection layout, exposing its action and cancel buttons, title, tab strip and
 * bottom-sheet pager as typed fields over a LinearLayout root. The inflate overloads create the
 * tree from the layout resource and pass it to bind. bind looks up all five views in order and
 * either builds the binding or throws, naming the first view it could not find. Callers keep the
 * returned object and use getRoot as the content view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.BottomSheetViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.cflow.editor.R;

public final class FragmentCoverSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final SlidingTabLayout tableLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final BottomSheetViewPager viewPager;

  private FragmentCoverSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView actionBtn,
      @NonNull TextView cancelBtn, @NonNull SlidingTabLayout tableLayout, @NonNull TextView title,
      @NonNull BottomSheetViewPager viewPager) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.cancelBtn = cancelBtn;
    this.tableLayout = tableLayout;
    this.title = title;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoverSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoverSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the parent's layout parameters on the root while leaving
    // the add to the attachToParent branch. Passing true with a null parent would therefore fail
    // at addView.
    View root = inflater.inflate(R.layout.fragment_cover_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoverSelectBinding bind(@NonNull View rootView) {
    // Each required view is checked in turn; the id of the first missing one is reported.
    int id;
    // Lookups run action_btn, cancel_btn, table_layout, title, view_pager. If both cancel_btn and
    // title were absent, the break at cancel_btn fires first and only cancel_btn is reported.
    missingId: {
      id = R.id.action_btn;
      TextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.table_layout;
      SlidingTabLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_pager;
      BottomSheetViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reaching this line means all five lookups returned views, so every field of the binding is
      // non-null. The root must be a LinearLayout for the cast.
      return new FragmentCoverSelectBinding((LinearLayout) rootView, actionBtn, cancelBtn,
          tableLayout, title, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
