/*
 * Binds the calendar noday item layout: a LinearLayout root with an add-to-calendar TextView, a
 * CustomRichTextView content and a BlockIconView icon. inflate builds the tree and forwards to
 * bind, which resolves btn_add_to_calendar, content and icon in that order. Only when all three
 * are found is the binding constructed; the first missing one aborts with a NullPointerException
 * that carries its resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class LayoutItemCalendarNodayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddToCalendar;

  @NonNull
  public final CustomRichTextView content;

  @NonNull
  public final BlockIconView icon;

  private LayoutItemCalendarNodayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAddToCalendar, @NonNull CustomRichTextView content,
      @NonNull BlockIconView icon) {
    this.rootView = rootView;
    this.btnAddToCalendar = btnAddToCalendar;
    this.content = content;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemCalendarNodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemCalendarNodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_calendar_noday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemCalendarNodayBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    // The order of lookups decides which id is reported. With content and icon both absent, the
    // chain stops at content and icon is never looked up.
    missingId: {
      id = R.id.btn_add_to_calendar;
      TextView btnAddToCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCalendar == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      BlockIconView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root cast runs after all three lookups, so a layout with matching children but a
      // non-LinearLayout root throws ClassCastException instead of the missing-id error.
      return new LayoutItemCalendarNodayBinding((LinearLayout) rootView, btnAddToCalendar, content,
          icon);
    }
    // getResourceName maps the stored id to its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
