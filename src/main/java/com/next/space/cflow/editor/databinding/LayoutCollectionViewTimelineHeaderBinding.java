/*
 * Holds typed references to the views of the timeline header layout, so callers can reach them
 * without repeated lookups. Either inflate overload builds the layout and hands its root to bind.
 * bind looks up each required child by id, casts the root and passes everything to the private
 * constructor; callers may also call bind directly on a view inflated elsewhere. The root doubles
 * as indentView, so that field and getRoot return the same GroupBackgroundView. A binding either
 * has every field set or is never created, because bind throws when a child is missing.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class LayoutCollectionViewTimelineHeaderBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final AppCompatTextView btnTimeUnit;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final HookRecyclerView indicatorView;

  @NonNull
  public final AppCompatImageView timelineArrowLeft;

  @NonNull
  public final ImageView timelineArrowRight;

  @NonNull
  public final TextView timelineDate;

  @NonNull
  public final LinearLayout timelineHeader;

  @NonNull
  public final TextView timelineNow;

  /**
   * Private so that instances come only from bind, which has already checked each view for null.
   */
  private LayoutCollectionViewTimelineHeaderBinding(@NonNull GroupBackgroundView rootView,
      @NonNull AppCompatTextView btnTimeUnit, @NonNull GroupBackgroundView indentView,
      @NonNull HookRecyclerView indicatorView, @NonNull AppCompatImageView timelineArrowLeft,
      @NonNull ImageView timelineArrowRight, @NonNull TextView timelineDate,
      @NonNull LinearLayout timelineHeader, @NonNull TextView timelineNow) {
    this.rootView = rootView;
    this.btnTimeUnit = btnTimeUnit;
    this.indentView = indentView;
    this.indicatorView = indicatorView;
    this.timelineArrowLeft = timelineArrowLeft;
    this.timelineArrowRight = timelineArrowRight;
    this.timelineDate = timelineDate;
    this.timelineHeader = timelineHeader;
    this.timelineNow = timelineNow;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewTimelineHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewTimelineHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // here and the explicit addView below does the attaching. A true attachToParent with a null
    // parent makes parent.addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.layout_collection_view_timeline_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewTimelineHeaderBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception naming its id.
    int id;
    // id always holds the id of the lookup just attempted, so after a break it names the first
    // missing view in this order. For example, if btn_time_unit exists but indicator_view does
    // not, the message names indicator_view even if later views are also absent.
    missingId: {
      id = R.id.btn_time_unit;
      AppCompatTextView btnTimeUnit = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeUnit == null) {
        break missingId;
      }

      // The root is used as-is instead of being looked up, since findChildViewById searches only
      // among the root's descendants and never matches the root itself. A root of another type
      // therefore fails here with ClassCastException, not with the missing-id exception.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.indicator_view;
      HookRecyclerView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.timeline_arrow_left;
      AppCompatImageView timelineArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (timelineArrowLeft == null) {
        break missingId;
      }

      id = R.id.timeline_arrow_right;
      ImageView timelineArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (timelineArrowRight == null) {
        break missingId;
      }

      id = R.id.timeline_date;
      TextView timelineDate = ViewBindings.findChildViewById(rootView, id);
      if (timelineDate == null) {
        break missingId;
      }

      id = R.id.timeline_header;
      LinearLayout timelineHeader = ViewBindings.findChildViewById(rootView, id);
      if (timelineHeader == null) {
        break missingId;
      }

      id = R.id.timeline_now;
      TextView timelineNow = ViewBindings.findChildViewById(rootView, id);
      if (timelineNow == null) {
        break missingId;
      }

      return new LayoutCollectionViewTimelineHeaderBinding((GroupBackgroundView) rootView,
          btnTimeUnit, indentView, indicatorView, timelineArrowLeft, timelineArrowRight,
          timelineDate, timelineHeader, timelineNow);
    }
    // getResourceName turns the int id into its full package:type/entry name, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
