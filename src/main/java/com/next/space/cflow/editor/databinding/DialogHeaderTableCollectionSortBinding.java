package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the dialog_header_table_collection_sort layout: a LinearLayout root; ids: btn_switch (TextView), btn_action (TextView), menu_container (HookRecyclerView), icon_property (ImageView), property_name (TextView), title_group (LinearLayout), sort_direction (TextView), delete (TextView).
 */
public final class DialogHeaderTableCollectionSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSwitch;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final HookRecyclerView menuContainer;

  @NonNull
  public final ImageView iconProperty;

  @NonNull
  public final TextView propertyName;

  @NonNull
  public final LinearLayout titleGroup;

  @NonNull
  public final TextView sortDirection;

  @NonNull
  public final TextView delete;

  private DialogHeaderTableCollectionSortBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSwitch, @NonNull TextView btnAction, @NonNull HookRecyclerView menuContainer, @NonNull ImageView iconProperty, @NonNull TextView propertyName, @NonNull LinearLayout titleGroup, @NonNull TextView sortDirection, @NonNull TextView delete) {
    this.rootView = rootView;
    this.btnSwitch = btnSwitch;
    this.btnAction = btnAction;
    this.menuContainer = menuContainer;
    this.iconProperty = iconProperty;
    this.propertyName = propertyName;
    this.titleGroup = titleGroup;
    this.sortDirection = sortDirection;
    this.delete = delete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderTableCollectionSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderTableCollectionSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_header_table_collection_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderTableCollectionSortBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_switch;
      TextView btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.menu_container;
      HookRecyclerView menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.icon_property;
      ImageView iconProperty = ViewBindings.findChildViewById(rootView, id);
      if (iconProperty == null) {
        break missingId;
      }

      id = R.id.property_name;
      TextView propertyName = ViewBindings.findChildViewById(rootView, id);
      if (propertyName == null) {
        break missingId;
      }

      id = R.id.title_group;
      LinearLayout titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.sort_direction;
      TextView sortDirection = ViewBindings.findChildViewById(rootView, id);
      if (sortDirection == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      return new DialogHeaderTableCollectionSortBinding((LinearLayout) rootView, btnSwitch, btnAction, menuContainer, iconProperty, propertyName, titleGroup, sortDirection, delete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
