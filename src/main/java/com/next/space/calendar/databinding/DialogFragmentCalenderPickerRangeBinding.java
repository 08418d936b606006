/*
 * Binds the range variant of the calendar picker dialog, whose root is a NestedScrollView, to
 * typed references for its seven required child views. inflate creates the view tree from the
 * layout resource and always passes it to bind. bind looks up each id in turn and builds the
 * binding through the private constructor. If any id is absent, bind throws with that id's
 * resource name, so no binding exists with a null field.
 */
package com.next.space.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haibin.calendarview.CalendarView;
import com.next.space.calendar.R;
import com.next.space.cflow.arch.widget.TitleBar;

public final class DialogFragmentCalenderPickerRangeBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. Its NestedScrollView type means the layout's top element must
   * be a NestedScrollView, or the cast in bind fails.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout calendarHeader;

  /**
   * Same widget type as in the single-date picker binding, but looked up in this layout's own
   * tree.
   */
  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ImageView datePickerIndicator;

  @NonNull
  public final TextView selectEndTimeTv;

  @NonNull
  public final TextView selectStartTimeTv;

  /**
   * TitleBar comes from the project's own widget package, not from the platform.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView yearMonthTv;

  private DialogFragmentCalenderPickerRangeBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout calendarHeader, @NonNull CalendarView calendarView,
      @NonNull ImageView datePickerIndicator, @NonNull TextView selectEndTimeTv,
      @NonNull TextView selectStartTimeTv, @NonNull TitleBar titleBar,
      @NonNull TextView yearMonthTv) {
    this.rootView = rootView;
    this.calendarHeader = calendarHeader;
    this.calendarView = calendarView;
    this.datePickerIndicator = datePickerIndicator;
    this.selectEndTimeTv = selectEndTimeTv;
    this.selectStartTimeTv = selectStartTimeTv;
    this.titleBar = titleBar;
    this.yearMonthTv = yearMonthTv;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no container layout params and stays unattached.
   */
  @NonNull
  public static DialogFragmentCalenderPickerRangeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent with attachToParent true makes parent.addView throw a NullPointerException.
   */
  @NonNull
  public static DialogFragmentCalenderPickerRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root, not parent; parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.dialog_fragment_calender_picker_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentCalenderPickerRangeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in the order listed, so the first absent id in this order is the one reported
    // and later ids are never searched.
    missingId: {
      id = R.id.calendar_header;
      LinearLayout calendarHeader = ViewBindings.findChildViewById(rootView, id);
      if (calendarHeader == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.date_picker_indicator;
      ImageView datePickerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (datePickerIndicator == null) {
        break missingId;
      }

      // The end time view is looked up before the start time view, so if both are missing the end
      // id is named.
      id = R.id.select_end_time_tv;
      TextView selectEndTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (selectEndTimeTv == null) {
        break missingId;
      }

      id = R.id.select_start_time_tv;
      TextView selectStartTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (selectStartTimeTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.year_month_tv;
      TextView yearMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (yearMonthTv == null) {
        break missingId;
      }

      // Reached only after all seven lookups found their views.
      return new DialogFragmentCalenderPickerRangeBinding((NestedScrollView) rootView,
          calendarHeader, calendarView, datePickerIndicator, selectEndTimeTv, selectStartTimeTv,
          titleBar, yearMonthTv);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
