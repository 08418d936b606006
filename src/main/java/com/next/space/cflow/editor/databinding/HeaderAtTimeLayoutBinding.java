/*
 * Inflates the header_at_time_layout layout and exposes its LinearLayout root and three TextViews
 * as typed fields. Both inflate overloads end in bind, which finds the TextViews by id in order
 * and either builds the instance or throws naming the first id that matched nothing.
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

import com.next.space.cflow.editor.R;

public final class HeaderAtTimeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentCustomTimeTv;

  @NonNull
  public final TextView currentDateTimeTv;

  @NonNull
  public final TextView currentDateTv;

  private HeaderAtTimeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentCustomTimeTv, @NonNull TextView currentDateTimeTv,
      @NonNull TextView currentDateTv) {
    this.rootView = rootView;
    this.currentCustomTimeTv = currentCustomTimeTv;
    this.currentDateTimeTv = currentDateTimeTv;
    this.currentDateTv = currentDateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderAtTimeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without a container's layout params and left for the caller
    // to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderAtTimeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root; parent only supplies
    // layout params, and addView below requires it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.header_at_time_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderAtTimeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds whichever lookup is under way, so if current_custom_time_tv and
    // current_date_time_tv are found but current_date_tv is not, the message names
    // current_date_tv.
    missingId: {
      id = R.id.current_custom_time_tv;
      TextView currentCustomTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (currentCustomTimeTv == null) {
        break missingId;
      }

      id = R.id.current_date_time_tv;
      TextView currentDateTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (currentDateTimeTv == null) {
        break missingId;
      }

      id = R.id.current_date_tv;
      TextView currentDateTv = ViewBindings.findChildViewById(rootView, id);
      if (currentDateTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view exception below.
      return new HeaderAtTimeLayoutBinding((LinearLayout) rootView, currentCustomTimeTv,
          currentDateTimeTv, currentDateTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
