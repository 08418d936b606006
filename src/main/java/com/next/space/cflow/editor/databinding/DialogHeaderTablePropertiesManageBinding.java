package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the dialog_header_table_properties_manage layout: a LinearLayout root; ids: table_view_icon (ImageView), table_view_name (TextView), btn_action (TextView), hide_all (TextView).
 */
public final class DialogHeaderTablePropertiesManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tableViewIcon;

  @NonNull
  public final TextView tableViewName;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView hideAll;

  private DialogHeaderTablePropertiesManageBinding(@NonNull LinearLayout rootView, @NonNull ImageView tableViewIcon, @NonNull TextView tableViewName, @NonNull TextView btnAction, @NonNull TextView hideAll) {
    this.rootView = rootView;
    this.tableViewIcon = tableViewIcon;
    this.tableViewName = tableViewName;
    this.btnAction = btnAction;
    this.hideAll = hideAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderTablePropertiesManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderTablePropertiesManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_header_table_properties_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderTablePropertiesManageBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.table_view_icon;
      ImageView tableViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (tableViewIcon == null) {
        break missingId;
      }

      id = R.id.table_view_name;
      TextView tableViewName = ViewBindings.findChildViewById(rootView, id);
      if (tableViewName == null) {
        break missingId;
      }

      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.hide_all;
      TextView hideAll = ViewBindings.findChildViewById(rootView, id);
      if (hideAll == null) {
        break missingId;
      }

      return new DialogHeaderTablePropertiesManageBinding((LinearLayout) rootView, tableViewIcon, tableViewName, btnAction, hideAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
