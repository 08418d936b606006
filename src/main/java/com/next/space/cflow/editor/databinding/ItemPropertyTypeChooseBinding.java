package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

/**
 * Binds the item_property_type_choose layout: a XXFRoundTextView root; ids: no ids.
 */
public final class ItemPropertyTypeChooseBinding implements ViewBinding {
  @NonNull
  private final XXFRoundTextView rootView;

  private ItemPropertyTypeChooseBinding(@NonNull XXFRoundTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public XXFRoundTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPropertyTypeChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPropertyTypeChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_property_type_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPropertyTypeChooseBinding bind(@NonNull View rootView) {
    return new ItemPropertyTypeChooseBinding((XXFRoundTextView) rootView);
  }
}
