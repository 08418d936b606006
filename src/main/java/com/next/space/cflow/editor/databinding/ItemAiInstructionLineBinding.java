/*
 * Wraps the item_ai_instruction_line layout and exposes only its root FrameLayout, since no child
 * view is looked up. Both inflate overloads and a direct bind call end in the same null check and
 * cast.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

/**
 * A view binding class for the layout: res/layout/item_ai_instruction_line.xml
 */
public final class ItemAiInstructionLineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemAiInstructionLineBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiInstructionLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiInstructionLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attaching happens separately
    // below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_instruction_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiInstructionLineBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only way bind reports a bad root.
    // A null root is rejected with the message "rootView", and a non-FrameLayout root throws
    // ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemAiInstructionLineBinding((FrameLayout) rootView);
  }
}
