/*
 * Exposes the CustomRichTextView content and the edit ImageView of the layout_property_relation
 * layout, whose root is a ConstraintLayout. inflate creates the view and delegates to bind. bind
 * finds content first and edit second, and returns a binding only when both exist. Otherwise it
 * throws a NullPointerException with the resource name of the first absent child.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutPropertyRelationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRichTextView content;

  @NonNull
  public final ImageView edit;

  private LayoutPropertyRelationBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRichTextView content, @NonNull ImageView edit) {
    this.rootView = rootView;
    this.content = content;
    this.edit = edit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPropertyRelationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPropertyRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching follows when attachToParent is true,
    // and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.layout_property_relation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPropertyRelationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // content is checked before edit. If both are missing, the error names content.
      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.edit;
      // The found view is taken as an ImageView, so a view of another type with this id fails with
      // ClassCastException.
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutPropertyRelationBinding((ConstraintLayout) rootView, content, edit);
    }
    // Builds the error text from the id held by the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
