/*
 * Binds an inflated item_new_user_workout layout to typed fields for its icon, its
 * AppCompatCheckBox and its name text, so callers can update them directly. The inflate overloads
 * create the view tree and pass its root to bind. bind resolves the three child ids in order and
 * fails on the first one it cannot find. A binding can only be built through these static methods,
 * because the constructor is private.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class ItemNewUserWorkoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imItemIcon;

  @NonNull
  public final AppCompatCheckBox itemNameState;

  @NonNull
  public final TextView tvItemName;

  private ItemNewUserWorkoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imItemIcon, @NonNull AppCompatCheckBox itemNameState,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.imItemIcon = imItemIcon;
    this.itemNameState = itemNameState;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewUserWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewUserWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added by hand, so bind always receives the layout
    // root rather than parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_new_user_workout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewUserWorkoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imItemIcon;
      ImageView imItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (imItemIcon == null) {
        break missingId;
      }

      id = R.id.itemNameState;
      AppCompatCheckBox itemNameState = ViewBindings.findChildViewById(rootView, id);
      if (itemNameState == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast requires a ConstraintLayout as the
      // top element.
      return new ItemNewUserWorkoutBinding((ConstraintLayout) rootView, imItemIcon, itemNameState,
          tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
