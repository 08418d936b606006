/*
 * Binds the dialog_header_calendar_day_view layout, whose root is a FrameLayout, to its two arrow
 * image views, a done button and a title. inflate builds the tree and optionally attaches it. bind
 * then looks up each child by ID in order, and either returns the filled holder or throws naming
 * the missing ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogHeaderCalendarDayViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView btnArrowLeft;

  @NonNull
  public final AppCompatImageView btnArrowRight;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView title;

  private DialogHeaderCalendarDayViewBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView btnArrowLeft, @NonNull AppCompatImageView btnArrowRight,
      @NonNull TextView btnDone, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnArrowLeft = btnArrowLeft;
    this.btnArrowRight = btnArrowRight;
    this.btnDone = btnDone;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderCalendarDayViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a parent's layout parameters and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderCalendarDayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because inflate is told not to attach, it returns the layout root itself, which is what bind
    // expects. addView does the attaching instead and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_header_calendar_day_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderCalendarDayViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any lookup breaks out with id set to that view's ID. If btn_done is missing,
    // both arrows were already found, but the exception still fires and names btn_done.
    missingId: {
      id = R.id.btn_arrow_left;
      AppCompatImageView btnArrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnArrowLeft == null) {
        break missingId;
      }

      id = R.id.btn_arrow_right;
      AppCompatImageView btnArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (btnArrowRight == null) {
        break missingId;
      }

      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout; otherwise it throws
      // ClassCastException.
      return new DialogHeaderCalendarDayViewBinding((FrameLayout) rootView, btnArrowLeft,
          btnArrowRight, btnDone, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
