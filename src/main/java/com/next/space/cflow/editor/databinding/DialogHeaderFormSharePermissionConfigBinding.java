/*
 * Binds the dialog_header_form_share_permission_config layout, a LinearLayout root holding close
 * and done TextViews. inflate produces the tree, optionally adds it to a parent, and calls bind.
 * bind finds both buttons by ID and throws with the missing one's resource name if either lookup
 * returns null.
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

public final class DialogHeaderFormSharePermissionConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnDone;

  private DialogHeaderFormSharePermissionConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnClose, @NonNull TextView btnDone) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderFormSharePermissionConfigBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderFormSharePermissionConfigBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed at false so inflate returns this layout's root, not the parent. addView then
    // attaches it when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_header_form_share_permission_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderFormSharePermissionConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // btn_close is checked first, so if both buttons are missing the message names btn_close.
    missingId: {
      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's top element is a LinearLayout.
      return new DialogHeaderFormSharePermissionConfigBinding((LinearLayout) rootView, btnClose,
          btnDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
