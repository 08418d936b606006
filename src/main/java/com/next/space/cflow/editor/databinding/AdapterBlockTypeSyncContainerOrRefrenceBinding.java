/*
 * Wires the sync container-or-reference block layout to its root FrameLayout and three children:
 * the indent view, the placeholder text and the tool menu row. inflate builds the tree and always
 * hands its root to bind, which checks each child in order and throws with the resource name of
 * the first one absent. The indent view is a child here, so it and getRoot() are distinct.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeSyncContainerOrRefrenceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final LinearLayout toolMenu;

  private AdapterBlockTypeSyncContainerOrRefrenceBinding(@NonNull FrameLayout rootView,
      @NonNull GroupBackgroundView indentView, @NonNull TextView placeholder,
      @NonNull LinearLayout toolMenu) {
    this.rootView = rootView;
    this.indentView = indentView;
    this.placeholder = placeholder;
    this.toolMenu = toolMenu;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeSyncContainerOrRefrenceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeSyncContainerOrRefrenceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached afterwards by addView so bind
    // receives the inflated layout root, not the parent.
    View root = inflater.inflate(R.layout.adapter_block_type_sync_container_or_refrence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeSyncContainerOrRefrenceBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // Being last, a missing tool_menu is reported only when indentView and placeholder are both
      // present; the order of these lookups decides which id the exception names.
      id = R.id.tool_menu;
      LinearLayout toolMenu = ViewBindings.findChildViewById(rootView, id);
      if (toolMenu == null) {
        break missingId;
      }

      return new AdapterBlockTypeSyncContainerOrRefrenceBinding((FrameLayout) rootView, indentView,
          placeholder, toolMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
