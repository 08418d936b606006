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
 * Binds the item_group_title layout: a XXFRoundTextView root; ids: no ids.
 */
public final class ItemGroupTitleBinding implements ViewBinding {
  @NonNull
  private final XXFRoundTextView rootView;

  private ItemGroupTitleBinding(@NonNull XXFRoundTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public XXFRoundTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_group_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupTitleBinding bind(@NonNull View rootView) {
    return new ItemGroupTitleBinding((XXFRoundTextView) rootView);
  }
}
