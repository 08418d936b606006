package com.next.space.cflow.editor.databinding;

import android.widget.CheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the dialog_header_table_collection_sort layout: a LinearLayout root; ids: btn_switch (TextView), btn_action (TextView), menu_container (HookRecyclerView).
 */
public final class DialogHeaderTableCollectionSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView btnSwitch;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final HookRecyclerView menuContainer;

  private DialogHeaderTableCollectionSortBinding(@NonNull LinearLayout rootView, @NonNull CheckedTextView btnSwitch, @NonNull TextView btnAction, @NonNull HookRecyclerView menuContainer) {
    this.rootView = rootView;
    this.btnSwitch = btnSwitch;
    this.btnAction = btnAction;
    this.menuContainer = menuContainer;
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
      CheckedTextView btnSwitch = ViewBindings.findChildViewById(rootView, id);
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

      return new DialogHeaderTableCollectionSortBinding((LinearLayout) rootView, btnSwitch, btnAction, menuContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
