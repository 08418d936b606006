/*
 * Binds the adapter_dynamic_item_todo layout, which has a ConstraintLayout root and four required
 * children: an ImageView arrow, two CheckBoxes checkBefore and checkAfter, and a
 * CustomRichTextView content. bind looks them up in a fixed order and constructs the binding only
 * once all four are found. The first missing one ends the search and is reported by its ID.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterDynamicItemTodoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final CheckBox checkAfter;

  @NonNull
  public final CheckBox checkBefore;

  @NonNull
  public final CustomRichTextView content;

  /**
   * Arguments follow the field order arrow, checkAfter, checkBefore, content. Swapping the two
   * CheckBox arguments would still compile but would bind each field to the other's view.
   */
  private AdapterDynamicItemTodoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrow, @NonNull CheckBox checkAfter, @NonNull CheckBox checkBefore,
      @NonNull CustomRichTextView content) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.checkAfter = checkAfter;
    this.checkBefore = checkBefore;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemTodoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_dynamic_item_todo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemTodoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    // id is reassigned before each lookup so that after a break it holds exactly the ID that
    // failed. For example, if both checkBefore and content are missing, the search stops at
    // checkBefore and only that ID is reported.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.checkAfter;
      CheckBox checkAfter = ViewBindings.findChildViewById(rootView, id);
      if (checkAfter == null) {
        break missingId;
      }

      id = R.id.checkBefore;
      CheckBox checkBefore = ViewBindings.findChildViewById(rootView, id);
      if (checkBefore == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new AdapterDynamicItemTodoBinding((ConstraintLayout) rootView, arrow, checkAfter,
          checkBefore, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
