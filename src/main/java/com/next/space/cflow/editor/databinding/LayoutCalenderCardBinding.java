/*
 * Binds layout_calender_card, a LinearLayout root with six required children, among them a nested
 * card container, a RecyclerView and a CustomRichTextView title. inflate creates the tree and
 * passes it to bind. bind checks the views in declaration order and aborts with a
 * NullPointerException carrying the name of the first missing ID, so it never returns a partial
 * binding.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutCalenderCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a separate LinearLayout found below the root, distinct from rootView even though both
   * have the same type.
   */
  @NonNull
  public final LinearLayout card;

  @NonNull
  public final ImageView ivAlarm;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView timePrimary;

  @NonNull
  public final TextView timeSecond;

  @NonNull
  public final CustomRichTextView title;

  private LayoutCalenderCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout card,
      @NonNull ImageView ivAlarm, @NonNull RecyclerView recyclerView,
      @NonNull TextView timePrimary, @NonNull TextView timeSecond,
      @NonNull CustomRichTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.ivAlarm = ivAlarm;
    this.recyclerView = recyclerView;
    this.timePrimary = timePrimary;
    this.timeSecond = timeSecond;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalenderCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalenderCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the card's own root; when attachToParent is
    // true, addView attaches it and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_calender_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalenderCardBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is card, iv_alarm, recycler_view, time_primary, time_second, title. If
    // recycler_view and title are both missing, only recycler_view is reported.
    missingId: {
      id = R.id.card;
      LinearLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.iv_alarm;
      ImageView ivAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarm == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.time_primary;
      TextView timePrimary = ViewBindings.findChildViewById(rootView, id);
      if (timePrimary == null) {
        break missingId;
      }

      id = R.id.time_second;
      TextView timeSecond = ViewBindings.findChildViewById(rootView, id);
      if (timeSecond == null) {
        break missingId;
      }

      id = R.id.title;
      // Each found view is cast to its field type on assignment, so a title that is not a
      // CustomRichTextView throws ClassCastException rather than being treated as missing.
      CustomRichTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new LayoutCalenderCardBinding((LinearLayout) rootView, card, ivAlarm, recyclerView,
          timePrimary, timeSecond, title);
    }
    // id still holds the ID whose lookup failed, because each break happens right after its own
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
