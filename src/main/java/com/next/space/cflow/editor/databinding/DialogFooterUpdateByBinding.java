/*
 * Binds the "updated by" footer layout, a LinearLayout root with two TextViews for the last edit
 * time and the last editing user. The inflate overloads produce the root view, and bind resolves
 * both TextViews by id before building the holder. If either one is absent, bind throws a
 * NullPointerException naming the first missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogFooterUpdateByBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lastEditTime;

  @NonNull
  public final TextView lastEditUser;

  /**
   * Private; bind passes both TextViews only after confirming that each exists.
   */
  private DialogFooterUpdateByBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lastEditTime, @NonNull TextView lastEditUser) {
    this.rootView = rootView;
    this.lastEditTime = lastEditTime;
    this.lastEditUser = lastEditUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFooterUpdateByBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view has no parent LayoutParams and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFooterUpdateByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams; addView attaches the view afterwards on request
    // and throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.dialog_footer_update_by, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFooterUpdateByBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.last_edit_time;
      TextView lastEditTime = ViewBindings.findChildViewById(rootView, id);
      if (lastEditTime == null) {
        break missingId;
      }

      // Checked second, so if both TextViews were missing, the error would name last_edit_time
      // instead.
      id = R.id.last_edit_user;
      TextView lastEditUser = ViewBindings.findChildViewById(rootView, id);
      if (lastEditUser == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; a different root type throws a ClassCastException.
      return new DialogFooterUpdateByBinding((LinearLayout) rootView, lastEditTime, lastEditUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
