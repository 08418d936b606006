/*
 * Binds the footer layout of the form-share permission dialog, a LinearLayout root with a single
 * TextView for the invite count. The inflate overloads create the root view and pass it to bind.
 * bind finds that TextView and returns the holder, or throws a NullPointerException naming the
 * missing id.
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

public final class DialogFooterFormSharePermissionConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvInviteCount;

  /**
   * Only bind creates instances, and only after it has found the invite-count view.
   */
  private DialogFooterFormSharePermissionConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvInviteCount) {
    this.rootView = rootView;
    this.tvInviteCount = tvInviteCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFooterFormSharePermissionConfigBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Called with a null parent, so the root gets no parent LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFooterFormSharePermissionConfigBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done through addView below, never by the inflater; addView needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_footer_form_share_permission_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFooterFormSharePermissionConfigBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.tv_invite_count;
      TextView tvInviteCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCount == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws a ClassCastException.
      return new DialogFooterFormSharePermissionConfigBinding((LinearLayout) rootView,
          tvInviteCount);
    }
    // With a single lookup, the message can only name tv_invite_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
