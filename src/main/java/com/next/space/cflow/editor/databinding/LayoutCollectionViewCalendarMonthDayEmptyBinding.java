/*
 * Binds an empty-state layout: a ConstraintLayout root with an image, a TextView and two Space
 * views. inflate builds it from R.layout.layout_collection_view_calendar_month_day_empty and
 * defers to bind, which looks up four IDs in order and throws, naming the first one not found. One
 * of these IDs comes from a different resource class, so the binding depends on resources declared
 * outside this package's R.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewCalendarMonthDayEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alphaEmptyActionTv;

  /**
   * bottomSpace and topSpace are Space views, which draw nothing and only take up room in the
   * layout.
   */
  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final Space topSpace;

  private LayoutCollectionViewCalendarMonthDayEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alphaEmptyActionTv, @NonNull Space bottomSpace,
      @NonNull ImageView emptyImage, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.alphaEmptyActionTv = alphaEmptyActionTv;
    this.bottomSpace = bottomSpace;
    this.emptyImage = emptyImage;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewCalendarMonthDayEmptyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewCalendarMonthDayEmptyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_collection_view_calendar_month_day_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewCalendarMonthDayEmptyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // This ID is read from com.next.space.cflow.resources.R, not from the editor R used for the
      // other three. Renaming the resource in that class therefore affects this lookup only.
      id = com.next.space.cflow.resources.R.id.alpha_empty_action_tv;
      TextView alphaEmptyActionTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyActionTv == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. Any other root type throws ClassCastException,
      // even after all four children were found.
      return new LayoutCollectionViewCalendarMonthDayEmptyBinding((ConstraintLayout) rootView,
          alphaEmptyActionTv, bottomSpace, emptyImage, topSpace);
    }
    // getResourceName also resolves the ID from the resources class, so a missing
    // alpha_empty_action_tv is reported by its full name too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
