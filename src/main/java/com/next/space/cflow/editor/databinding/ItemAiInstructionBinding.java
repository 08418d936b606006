/*
 * Holds the root ConstraintLayout of item_ai_instruction plus its icon and two text views, found
 * once when bound so callers skip repeated lookups. Both inflate overloads inflate the layout and
 * pass the result to bind. bind either returns the holder or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.next.space.cflow.editor.databinding;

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

import com.next.space.cflow.editor.R;

/**
 * A view binding class for the layout: res/layout/item_ai_instruction.xml
 */
public final class ItemAiInstructionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view restored from the layout res/layout/item_ai_instruction.xml with id: imIcon
   */
  @NonNull
  public final ImageView imIcon;

  /**
   * The view restored from the layout res/layout/item_ai_instruction.xml with id: tagNew
   */
  @NonNull
  public final TextView tagNew;

  /**
   * The view restored from the layout res/layout/item_ai_instruction.xml with id: tvName
   */
  @NonNull
  public final TextView tvName;

  private ItemAiInstructionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imIcon,
      @NonNull TextView tagNew, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.imIcon = imIcon;
    this.tagNew = tagNew;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. The view is attached below
    // only on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiInstructionBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Any failed lookup jumps straight out of this labeled block to the error path below. Lookups
    // run in the order imIcon, tagNew, tvName: with imIcon present and tagNew absent, the message
    // names tagNew and tvName is never searched.
    missingId: {
      id = R.id.imIcon;
      ImageView imIcon = ViewBindings.findChildViewById(rootView, id);
      if (imIcon == null) {
        break missingId;
      }

      id = R.id.tagNew;
      TextView tagNew = ViewBindings.findChildViewById(rootView, id);
      if (tagNew == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // All three children were found at this point. The cast throws ClassCastException if the
      // inflated root is not a ConstraintLayout.
      return new ItemAiInstructionBinding((ConstraintLayout) rootView, imIcon, tagNew, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
