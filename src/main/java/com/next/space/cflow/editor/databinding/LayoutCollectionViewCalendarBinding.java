/*
 * Holds typed references to the views of the calendar layout, among them navigation buttons, a
 * CalendarView inside a CalendarLayout, and a RecyclerView for full-day records. Both inflate
 * overloads build the view tree from R.layout.layout_collection_view_calendar and hand it to bind.
 * bind can also be called on a tree inflated elsewhere. It resolves the nine children by ID in a
 * fixed order and throws at the first one it cannot find, so every public field of a built
 * instance is non-null. The root must be a LinearLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewCalendarBinding implements ViewBinding {
  /**
   * Root of the bound tree. getRoot returns it typed as a LinearLayout, the type that bind casts
   * the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView btnArrowLeft;

  @NonNull
  public final ImageView btnArrowRight;

  @NonNull
  public final TextView btnNow;

  @NonNull
  public final LinearLayout calendarHeader;

  @NonNull
  public final CalendarLayout calendarLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final LinearLayout fullDayRecordsContainer;

  @NonNull
  public final RecyclerView fullDayRecycleview;

  @NonNull
  public final TextView yearMonthTv;

  private LayoutCollectionViewCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView btnArrowLeft, @NonNull ImageView btnArrowRight,
      @NonNull TextView btnNow, @NonNull LinearLayout calendarHeader,
      @NonNull CalendarLayout calendarLayout, @NonNull CalendarView calendarView,
      @NonNull LinearLayout fullDayRecordsContainer, @NonNull RecyclerView fullDayRecycleview,
      @NonNull TextView yearMonthTv) {
    this.rootView = rootView;
    this.btnArrowLeft = btnArrowLeft;
    this.btnArrowRight = btnArrowRight;
    this.btnNow = btnNow;
    this.calendarHeader = calendarHeader;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.fullDayRecordsContainer = fullDayRecordsContainer;
    this.fullDayRecycleview = fullDayRecycleview;
    this.yearMonthTv = yearMonthTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes are not turned into LayoutParams, so
    // the root carries no parent-derived params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching LayoutParams. attachToRoot
    // stays false so the call returns the inflated root rather than the parent; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.layout_collection_view_calendar, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewCalendarBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // The labeled block lets every failed lookup share one error path. A break skips the return
    // and leaves id set to the ID that was just tried.
    missingId: {
      id = R.id.btn_arrow_left;
      // findChildViewById searches below rootView and yields null when no view has the ID. If the
      // view found is of another class, this assignment throws ClassCastException instead.
      AppCompatImageView btnArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnArrowLeft == null) {
        break missingId;
      }

      id = R.id.btn_arrow_right;
      ImageView btnArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (btnArrowRight == null) {
        break missingId;
      }

      id = R.id.btn_now;
      TextView btnNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNow == null) {
        break missingId;
      }

      id = R.id.calendar_header;
      LinearLayout calendarHeader = ViewBindings.findChildViewById(rootView, id);
      if (calendarHeader == null) {
        break missingId;
      }

      id = R.id.calendar_layout;
      CalendarLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.full_day_records_container;
      LinearLayout fullDayRecordsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullDayRecordsContainer == null) {
        break missingId;
      }

      id = R.id.full_day_recycleview;
      RecyclerView fullDayRecycleview = ViewBindings.findChildViewById(rootView, id);
      if (fullDayRecycleview == null) {
        break missingId;
      }

      id = R.id.year_month_tv;
      TextView yearMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (yearMonthTv == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups succeed. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new LayoutCollectionViewCalendarBinding((LinearLayout) rootView, btnArrowLeft,
          btnArrowRight, btnNow, calendarHeader, calendarLayout, calendarView,
          fullDayRecordsContainer, fullDayRecycleview, yearMonthTv);
    }
    // getResourceName turns the numeric ID into its full resource name. If btn_now is absent, for
    // example, the message ends with the name of R.id.btn_now rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
