package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the dialog_table_property_edit layout: a LinearLayout root; ids: btn_action (TextView), et_name (EditText), tv_name_invalid_hint (TextView).
 */
public final class DialogTablePropertyEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView tvNameInvalidHint;

  private DialogTablePropertyEditBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAction, @NonNull EditText etName, @NonNull TextView tvNameInvalidHint) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.etName = etName;
    this.tvNameInvalidHint = tvNameInvalidHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTablePropertyEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTablePropertyEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_table_property_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTablePropertyEditBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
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

      id = R.id.tv_name_invalid_hint;
      TextView tvNameInvalidHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNameInvalidHint == null) {
        break missingId;
      }

      return new DialogTablePropertyEditBinding((LinearLayout) rootView, btnAction, etName, tvNameInvalidHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
