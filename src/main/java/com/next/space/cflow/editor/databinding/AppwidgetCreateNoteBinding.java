/*
 * Binds the appwidget_create_note layout, whose FrameLayout root contains a LinearLayout with the
 * id btn_create_note. Both inflating and binding an existing view go through bind, which finds
 * that LinearLayout by id and wraps it with the root in a holder whose fields cannot be
 * reassigned. If the LinearLayout is not found, bind throws a NullPointerException carrying the
 * id's resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AppwidgetCreateNoteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnCreateNote;

  private AppwidgetCreateNoteBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btnCreateNote) {
    this.rootView = rootView;
    this.btnCreateNote = btnCreateNote;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetCreateNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetCreateNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. A given parent only lends its layout params,
    // and the next lines attach the root when attachToParent is true.
    View root = inflater.inflate(R.layout.appwidget_create_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetCreateNoteBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in id.
    int id;
    missingId: {
      id = R.id.btn_create_note;
      LinearLayout btnCreateNote = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateNote == null) {
        break missingId;
      }

      // A ClassCastException is thrown here if the layout's root is not a FrameLayout.
      return new AppwidgetCreateNoteBinding((FrameLayout) rootView, btnCreateNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
