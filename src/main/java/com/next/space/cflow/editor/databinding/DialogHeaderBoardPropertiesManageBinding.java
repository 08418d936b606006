/*
 * Turns the dialog_header_board_properties_manage layout into a typed holder. inflate produces the
 * view tree and delegates to bind, which finds the action button, the table view icon and name,
 * the title and the all-property label by ID. The first missing one aborts with a
 * NullPointerException, so a returned binding never has a null field.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogHeaderBoardPropertiesManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView tableViewIcon;

  @NonNull
  public final TextView tableViewName;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAllProperty;

  /**
   * Reached only from bind, after every child was found; the fields are final and never
   * reassigned.
   */
  private DialogHeaderBoardPropertiesManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAction, @NonNull ImageView tableViewIcon,
      @NonNull TextView tableViewName, @NonNull TextView title, @NonNull TextView tvAllProperty) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tableViewIcon = tableViewIcon;
    this.tableViewName = tableViewName;
    this.title = title;
    this.tvAllProperty = tvAllProperty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderBoardPropertiesManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderBoardPropertiesManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through inflate would return the parent rather than the layout's root. So the root
    // is inflated detached, added below if requested, and then bound. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_header_board_properties_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderBoardPropertiesManageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search, so the error path below always reports the ID that failed.
    // For example, a missing table_view_name leaves id at R.id.table_view_name.
    missingId: {
      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_all_property;
      TextView tvAllProperty = ViewBindings.findChildViewById(rootView, id);
      if (tvAllProperty == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new DialogHeaderBoardPropertiesManageBinding((ConstraintLayout) rootView, btnAction,
          tableViewIcon, tableViewName, title, tvAllProperty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
