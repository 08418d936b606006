/*
 * Binds the calendar picker dialog layout to typed references for its required views. inflate
 * builds the view tree from the layout resource and always ends by calling bind. bind looks up
 * each required child by id and hands them all to the private constructor. Callers reach the views
 * through the public final fields and reach the root LinearLayout through getRoot. A binding
 * object exists only once every listed view was found; a layout lacking any of the ids makes bind
 * throw instead of returning a partial binding.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haibin.calendarview.CalendarView;
import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.calendar.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;

/**
 * Holds one reference per required view. Every field is final and set once in the constructor, so
 * a binding stays tied to the view tree it was built from.
 */
public final class DialogFragmentCalenderPickerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed LinearLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final LinearLayout calendarHeader;

  /**
   * The month grid widget comes from the com.haibin calendar library, not from the platform.
   */
  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ImageView datePickerIndicator;

  @NonNull
  public final XXFRoundLinearLayout deleteMenu;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final XXFRoundLinearLayout includeEndDateLayout;

  @NonNull
  public final SwitchButton includeEndDateSwitch;

  @NonNull
  public final XXFRoundLinearLayout includeTimeLayout;

  @NonNull
  public final SwitchButton includeTimeSwitch;

  @NonNull
  public final TextView otherOperations;

  /**
   * Typed as a plain View, so callers get no subclass methods on it and bind accepts any view type
   * under this id.
   */
  @NonNull
  public final View reminderDivider;

  @NonNull
  public final LinearLayout reminderPerson;

  @NonNull
  public final LinearLayout selectDateLayout;

  @NonNull
  public final LinearLayout selectEndDateLayout;

  @NonNull
  public final TextView selectEndTimeTv;

  @NonNull
  public final TextView selectEndYearMonthTv;

  @NonNull
  public final TextView selectTimeTv;

  @NonNull
  public final TextView selectYearMonthTv;

  @NonNull
  public final XXFRoundLinearLayout setDateFormat;

  @NonNull
  public final XXFRoundLinearLayout setReminder;

  @NonNull
  public final TextView title;

  /**
   * These two are typed AppCompatTextView rather than TextView. A view found under their ids must
   * be that class or a subclass, or the assignment in bind fails.
   */
  @NonNull
  public final AppCompatTextView tvReminderPerson;

  @NonNull
  public final AppCompatTextView tvReminderTime;

  @NonNull
  public final TextView yearMonthTv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogFragmentCalenderPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionBtn, @NonNull LinearLayout calendarHeader,
      @NonNull CalendarView calendarView, @NonNull ImageView datePickerIndicator,
      @NonNull XXFRoundLinearLayout deleteMenu, @NonNull ImageView imageView,
      @NonNull XXFRoundLinearLayout includeEndDateLayout,
      @NonNull SwitchButton includeEndDateSwitch, @NonNull XXFRoundLinearLayout includeTimeLayout,
      @NonNull SwitchButton includeTimeSwitch, @NonNull TextView otherOperations,
      @NonNull View reminderDivider, @NonNull LinearLayout reminderPerson,
      @NonNull LinearLayout selectDateLayout, @NonNull LinearLayout selectEndDateLayout,
      @NonNull TextView selectEndTimeTv, @NonNull TextView selectEndYearMonthTv,
      @NonNull TextView selectTimeTv, @NonNull TextView selectYearMonthTv,
      @NonNull XXFRoundLinearLayout setDateFormat, @NonNull XXFRoundLinearLayout setReminder,
      @NonNull TextView title, @NonNull AppCompatTextView tvReminderPerson,
      @NonNull AppCompatTextView tvReminderTime, @NonNull TextView yearMonthTv) {
    // Only references are stored; the constructor does no checks of its own.
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.calendarHeader = calendarHeader;
    this.calendarView = calendarView;
    this.datePickerIndicator = datePickerIndicator;
    this.deleteMenu = deleteMenu;
    this.imageView = imageView;
    this.includeEndDateLayout = includeEndDateLayout;
    this.includeEndDateSwitch = includeEndDateSwitch;
    this.includeTimeLayout = includeTimeLayout;
    this.includeTimeSwitch = includeTimeSwitch;
    this.otherOperations = otherOperations;
    this.reminderDivider = reminderDivider;
    this.reminderPerson = reminderPerson;
    this.selectDateLayout = selectDateLayout;
    this.selectEndDateLayout = selectEndDateLayout;
    this.selectEndTimeTv = selectEndTimeTv;
    this.selectEndYearMonthTv = selectEndYearMonthTv;
    this.selectTimeTv = selectTimeTv;
    this.selectYearMonthTv = selectYearMonthTv;
    this.setDateFormat = setDateFormat;
    this.setReminder = setReminder;
    this.title = title;
    this.tvReminderPerson = tvReminderPerson;
    this.tvReminderTime = tvReminderTime;
    this.yearMonthTv = yearMonthTv;
  }

  /**
   * Returns the same root object that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static DialogFragmentCalenderPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent,
   * parent.addView throws a NullPointerException.
   */
  @NonNull
  public static DialogFragmentCalenderPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the inflater returns the layout's own root
    // rather than parent, which is what bind needs. Here parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_fragment_calender_picker, parent, false);
    if (attachToParent) {
      // Adding the view by hand after inflation attaches it like attachToRoot true would, while
      // root keeps pointing at the inflated view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required ids, not only one made by inflate. It throws
   * ClassCastException if rootView is not a LinearLayout, or if a found view's type does not match
   * its field.
   */
  @NonNull
  public static DialogFragmentCalenderPickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call to the error code,
    // with id still holding the id that failed.
    missingId: {
      // Lookups run in a fixed order, so when several views are missing only the first one in this
      // order is reported. For example, if both action_btn and title are absent, the message names
      // action_btn and title is never looked up.
      id = R.id.action_btn;
      // findChildViewById searches the descendants of rootView, skipping rootView itself, and
      // returns null when no view carries the id.
      TextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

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

      id = R.id.delete_menu;
      XXFRoundLinearLayout deleteMenu = ViewBindings.findChildViewById(rootView, id);
      if (deleteMenu == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.includeEndDateLayout;
      XXFRoundLinearLayout includeEndDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeEndDateLayout == null) {
        break missingId;
      }

      id = R.id.include_end_date_switch;
      SwitchButton includeEndDateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (includeEndDateSwitch == null) {
        break missingId;
      }

      id = R.id.includeTimeLayout;
      XXFRoundLinearLayout includeTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeTimeLayout == null) {
        break missingId;
      }

      id = R.id.include_time_switch;
      SwitchButton includeTimeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (includeTimeSwitch == null) {
        break missingId;
      }

      id = R.id.otherOperations;
      TextView otherOperations = ViewBindings.findChildViewById(rootView, id);
      if (otherOperations == null) {
        break missingId;
      }

      id = R.id.reminder_divider;
      View reminderDivider = ViewBindings.findChildViewById(rootView, id);
      if (reminderDivider == null) {
        break missingId;
      }

      id = R.id.reminder_person;
      LinearLayout reminderPerson = ViewBindings.findChildViewById(rootView, id);
      if (reminderPerson == null) {
        break missingId;
      }

      id = R.id.select_date_layout;
      LinearLayout selectDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectDateLayout == null) {
        break missingId;
      }

      id = R.id.select_end_date_layout;
      LinearLayout selectEndDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectEndDateLayout == null) {
        break missingId;
      }

      id = R.id.select_end_time_tv;
      TextView selectEndTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (selectEndTimeTv == null) {
        break missingId;
      }

      id = R.id.select_end_year_month_tv;
      TextView selectEndYearMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (selectEndYearMonthTv == null) {
        break missingId;
      }

      id = R.id.select_time_tv;
      TextView selectTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (selectTimeTv == null) {
        break missingId;
      }

      id = R.id.select_year_month_tv;
      TextView selectYearMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (selectYearMonthTv == null) {
        break missingId;
      }

      id = R.id.set_date_format;
      XXFRoundLinearLayout setDateFormat = ViewBindings.findChildViewById(rootView, id);
      if (setDateFormat == null) {
        break missingId;
      }

      id = R.id.set_reminder;
      XXFRoundLinearLayout setReminder = ViewBindings.findChildViewById(rootView, id);
      if (setReminder == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_reminder_person;
      AppCompatTextView tvReminderPerson = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderPerson == null) {
        break missingId;
      }

      id = R.id.tv_reminder_time;
      AppCompatTextView tvReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderTime == null) {
        break missingId;
      }

      id = R.id.year_month_tv;
      TextView yearMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (yearMonthTv == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast assumes the layout's top element is a
      // LinearLayout.
      return new DialogFragmentCalenderPickerBinding((LinearLayout) rootView, actionBtn,
          calendarHeader, calendarView, datePickerIndicator, deleteMenu, imageView,
          includeEndDateLayout, includeEndDateSwitch, includeTimeLayout, includeTimeSwitch,
          otherOperations, reminderDivider, reminderPerson, selectDateLayout, selectEndDateLayout,
          selectEndTimeTv, selectEndYearMonthTv, selectTimeTv, selectYearMonthTv, setDateFormat,
          setReminder, title, tvReminderPerson, tvReminderTime, yearMonthTv);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    // It throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time rather than later, when a caller would touch a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
