/*
 * Binds one record row of a calendar content page: a ConstraintLayout root with a TextView with ID
 * day_record and an ImageView with ID iv_reminder. inflate creates the row from
 * R.layout.layout_collection_view_calendar_content_page_record, optionally attaches it, and passes
 * it to bind. bind resolves both children or throws, naming the first absent ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewCalendarContentPageRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dayRecord;

  @NonNull
  public final ImageView ivReminder;

  private LayoutCollectionViewCalendarContentPageRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dayRecord, @NonNull ImageView ivReminder) {
    this.rootView = rootView;
    this.dayRecord = dayRecord;
    this.ivReminder = ivReminder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentPageRecordBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the row's own layout_ width and height attributes produce no LayoutParams.
    // The three-argument overload with a parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentPageRecordBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_collection_view_calendar_content_page_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewCalendarContentPageRecordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // If day_record is missing, the block exits before iv_reminder is tried, so id holds
    // R.id.day_record when the message is built.
    missingId: {
      id = R.id.day_record;
      TextView dayRecord = ViewBindings.findChildViewById(rootView, id);
      if (dayRecord == null) {
        break missingId;
      }

      id = R.id.iv_reminder;
      ImageView ivReminder = ViewBindings.findChildViewById(rootView, id);
      if (ivReminder == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new LayoutCollectionViewCalendarContentPageRecordBinding((ConstraintLayout) rootView,
          dayRecord, ivReminder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
