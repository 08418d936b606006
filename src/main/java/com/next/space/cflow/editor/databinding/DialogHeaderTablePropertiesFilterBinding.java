package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

/**
 * Binds the dialog_header_table_properties_filter layout: a LinearLayout root; ids: target_rows (TextView), et_filter_value (EditText), btn_clear (ImageView), tv_option (XXFRoundTextView), user_icon (UserIconView), user_name (TextView), tv_name (TextView), icon (ImageView), common_menu_item_tv (TextView), title (TextView), btn_switch (View), btn_filter_compose_type (TextView), btn_action (TextView).
 */
public final class DialogHeaderTablePropertiesFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView targetRows;

  @NonNull
  public final EditText etFilterValue;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final XXFRoundTextView tvOption;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView commonMenuItemTv;

  @NonNull
  public final TextView title;

  @NonNull
  public final View btnSwitch;

  @NonNull
  public final TextView btnFilterComposeType;

  @NonNull
  public final TextView btnAction;

  private DialogHeaderTablePropertiesFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView targetRows, @NonNull EditText etFilterValue, @NonNull ImageView btnClear, @NonNull XXFRoundTextView tvOption, @NonNull UserIconView userIcon, @NonNull TextView userName, @NonNull TextView tvName, @NonNull ImageView icon, @NonNull TextView commonMenuItemTv, @NonNull TextView title, @NonNull View btnSwitch, @NonNull TextView btnFilterComposeType, @NonNull TextView btnAction) {
    this.rootView = rootView;
    this.targetRows = targetRows;
    this.etFilterValue = etFilterValue;
    this.btnClear = btnClear;
    this.tvOption = tvOption;
    this.userIcon = userIcon;
    this.userName = userName;
    this.tvName = tvName;
    this.icon = icon;
    this.commonMenuItemTv = commonMenuItemTv;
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
      id = R.id.target_rows;
      TextView targetRows = ViewBindings.findChildViewById(rootView, id);
      if (targetRows == null) {
        break missingId;
      }

      id = R.id.et_filter_value;
      EditText etFilterValue = ViewBindings.findChildViewById(rootView, id);
      if (etFilterValue == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.tv_option;
      XXFRoundTextView tvOption = ViewBindings.findChildViewById(rootView, id);
      if (tvOption == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.common_menu_item_tv;
      TextView commonMenuItemTv = ViewBindings.findChildViewById(rootView, id);
      if (commonMenuItemTv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      View btnSwitch = ViewBindings.findChildViewById(rootView, id);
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

      return new DialogHeaderTablePropertiesFilterBinding((LinearLayout) rootView, targetRows, etFilterValue, btnClear, tvOption, userIcon, userName, tvName, icon, commonMenuItemTv, title, btnSwitch, btnFilterComposeType, btnAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
