/*
 * Exposes three views of the layout_property_with_textview layout under a ConstraintLayout root: a
 * CustomRichTextView content and two TableProgressView children, progressCircular and
 * progressView. inflate creates the tree and passes the root to bind. bind looks up content,
 * progressCircular and progressView in that order and leaves at the first null. Only a complete
 * set of three produces a binding; otherwise a NullPointerException names the missing id.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.table.ui.view.TableProgressView;

public final class LayoutPropertyWithTextviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRichTextView content;

  @NonNull
  public final TableProgressView progressCircular;

  @NonNull
  public final TableProgressView progressView;

  private LayoutPropertyWithTextviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRichTextView content, @NonNull TableProgressView progressCircular,
      @NonNull TableProgressView progressView) {
    this.rootView = rootView;
    this.content = content;
    this.progressCircular = progressCircular;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPropertyWithTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPropertyWithTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false sizes the root from the parent's layout params without attaching
    // it. addView runs only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_property_with_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPropertyWithTextviewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // content is looked up first, so it is the one reported when it and either progress view are
      // both missing.
      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progressCircular;
      // progressCircular and progressView have the same class and differ only by id. If the ids
      // were swapped, the views would still bind with no type error.
      TableProgressView progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.progressView;
      TableProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root must be a ConstraintLayout, or
      // this cast throws ClassCastException.
      return new LayoutPropertyWithTextviewBinding((ConstraintLayout) rootView, content,
          progressCircular, progressView);
    }
    // id still holds the lookup that failed, and it is resolved to a resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
