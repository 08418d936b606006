/*
 * Wraps the dialog_header_board_group_edit layout. inflate creates the tree and calls bind, which
 * resolves the action button, the name EditText, the title and the invalid-name hint by ID, in
 * that order. The returned object keeps those references plus the ConstraintLayout root. bind
 * throws rather than return a partial binding.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogHeaderBoardGroupEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvNameInvalidHint;

  /**
   * Private; bind is the only caller, and it calls this only after all four lookups have found a
   * view.
   */
  private DialogHeaderBoardGroupEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAction, @NonNull EditText etName, @NonNull TextView title,
      @NonNull TextView tvNameInvalidHint) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.etName = etName;
    this.title = title;
    this.tvNameInvalidHint = tvNameInvalidHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderBoardGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no parent-derived layout parameters
    // and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderBoardGroupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_header_board_group_edit, parent, false);
    // parent may be null only while attachToParent is false; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderBoardGroupEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the error path, with
    // id still holding the missing ID. For example, id is R.id.et_name when the EditText is
    // absent.
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_name_invalid_hint;
      TextView tvNameInvalidHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNameInvalidHint == null) {
        break missingId;
      }

      return new DialogHeaderBoardGroupEditBinding((ConstraintLayout) rootView, btnAction, etName,
          title, tvNameInvalidHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
