/*
 * Binds the user_dialog_bottom_work_space_option layout: a LinearLayout root with four TextViews
 * found under tv_cancel, tv_copy, tv_delete and tv_move. bind resolves the four in that order and
 * returns a binding holding all of them, or throws naming the first missing id; inflate only
 * produces the root and delegates to bind.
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

@SuppressWarnings("all")
public final class UserDialogBottomWorkSpaceOptionBinding implements ViewBinding {
  /**
   * Returned by getRoot as LinearLayout; it is the view to place on screen, and the four fields
   * are its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvMove;

  private UserDialogBottomWorkSpaceOptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvCopy, @NonNull TextView tvDelete,
      @NonNull TextView tvMove) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvCopy = tvCopy;
    this.tvDelete = tvDelete;
    this.tvMove = tvMove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDialogBottomWorkSpaceOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): nothing is attached and no parent layout params are
    // derived.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserDialogBottomWorkSpaceOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_dialog_bottom_work_space_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDialogBottomWorkSpaceOptionBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it in the error.
    int id;
    missingId: {
      // Resource ids here use snake_case while fields are camelCase, so tv_cancel lands in
      // tvCancel.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_move;
      TextView tvMove = ViewBindings.findChildViewById(rootView, id);
      if (tvMove == null) {
        break missingId;
      }

      // Cast throws ClassCastException if the bound root is not a LinearLayout, e.g. when bind is
      // given a child view instead of the layout root.
      return new UserDialogBottomWorkSpaceOptionBinding((LinearLayout) rootView, tvCancel, tvCopy,
          tvDelete, tvMove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
