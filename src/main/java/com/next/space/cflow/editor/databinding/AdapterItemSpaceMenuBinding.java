/*
 * Wraps a LinearLayout-rooted menu row holding a text view for the space name and a UserIconView,
 * binding both by ID. Callers either inflate the layout, optionally adding it to a parent, or hand
 * an existing view to bind. Both ways end in bind, which returns a holder only when both children
 * are found and otherwise throws NullPointerException naming the first absent ID.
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

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemSpaceMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView spaceNameTv;

  @NonNull
  public final UserIconView workspaceIcon;

  private AdapterItemSpaceMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView spaceNameTv, @NonNull UserIconView workspaceIcon) {
    this.rootView = rootView;
    this.spaceNameTv = spaceNameTv;
    this.workspaceIcon = workspaceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemSpaceMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemSpaceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent even though the inflater attaches nothing; attachment, when
    // asked for, is done by addView. Through the one-argument overload, parent is null and
    // attachToParent is false, so the view stands alone.
    View root = inflater.inflate(R.layout.adapter_item_space_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemSpaceMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.space_name_tv;
      TextView spaceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (spaceNameTv == null) {
        break missingId;
      }

      id = R.id.workspace_icon;
      UserIconView workspaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (workspaceIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout; it runs only
      // after both lookups succeed.
      return new AdapterItemSpaceMenuBinding((LinearLayout) rootView, spaceNameTv, workspaceIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
