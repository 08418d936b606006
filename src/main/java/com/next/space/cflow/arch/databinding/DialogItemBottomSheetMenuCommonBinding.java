package com.next.space.cflow.arch.databinding;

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

import com.next.space.cflow.arch.R;

/**
 * Binds dialog_item_bottom_sheet_menu_common: one menu row with an icon, its text and a right button.
 */
public final class DialogItemBottomSheetMenuCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commonMenuItemRightBtn;

  @NonNull
  public final TextView commonMenuItemTv;

  @NonNull
  public final ImageView icon;

  private DialogItemBottomSheetMenuCommonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView commonMenuItemRightBtn, @NonNull TextView commonMenuItemTv, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.commonMenuItemRightBtn = commonMenuItemRightBtn;
    this.commonMenuItemTv = commonMenuItemTv;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogItemBottomSheetMenuCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogItemBottomSheetMenuCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_item_bottom_sheet_menu_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogItemBottomSheetMenuCommonBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.common_menu_item_right_btn;
      TextView commonMenuItemRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (commonMenuItemRightBtn == null) {
        break missingId;
      }

      id = R.id.common_menu_item_tv;
      TextView commonMenuItemTv = ViewBindings.findChildViewById(rootView, id);
      if (commonMenuItemTv == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new DialogItemBottomSheetMenuCommonBinding((ConstraintLayout) rootView, commonMenuItemRightBtn, commonMenuItemTv, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
