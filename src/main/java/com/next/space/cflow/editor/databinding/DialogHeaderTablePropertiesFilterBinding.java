package com.next.space.cflow.editor.databinding;

import android.widget.CheckedTextView;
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

/**
 * Binds the dialog_header_table_properties_filter layout: a LinearLayout root; ids: title (TextView), btn_switch (View), btn_filter_compose_type (TextView), btn_action (TextView).
 */
public final class DialogHeaderTablePropertiesFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final CheckedTextView btnSwitch;

  @NonNull
  public final TextView btnFilterComposeType;

  @NonNull
  public final TextView btnAction;

  private DialogHeaderTablePropertiesFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull CheckedTextView btnSwitch, @NonNull TextView btnFilterComposeType, @NonNull TextView btnAction) {
    this.rootView = rootView;
    this.title = title;
    this.btnSwitch = btnSwitch;
    this.btnFilterComposeType = btnFilterComposeType;
    this.btnAction = btnAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderTablePropertiesFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderTablePropertiesFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_header_table_properties_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderTablePropertiesFilterBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      CheckedTextView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.btn_filter_compose_type;
      TextView btnFilterComposeType = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterComposeType == null) {
        break missingId;
      }

      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      return new DialogHeaderTablePropertiesFilterBinding((LinearLayout) rootView, title, btnSwitch, btnFilterComposeType, btnAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
