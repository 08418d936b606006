/*
 * Binds the adapter_block_type_line layout, whose root is a LinearLayout, to its two children: a
 * GroupBackgroundView indentView and a plain View named line. inflate creates the tree and passes
 * the root to bind, which finds both children by id and throws naming whichever is absent first.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupBackgroundView indentView;

  /**
   * Typed only as View, so callers need a cast to use any subclass methods.
   */
  @NonNull
  public final View line;

  private AdapterBlockTypeLineBinding(@NonNull LinearLayout rootView,
      @NonNull GroupBackgroundView indentView, @NonNull View line) {
    this.rootView = rootView;
    this.indentView = indentView;
    this.line = line;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so bind gets this layout's own root; a true attachToParent needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.adapter_block_type_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeLineBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Unlike in the two folder layouts, indentView here is a child searched by id, so its
      // absence is reported; without it the message names R.id.indentView before line is even
      // tried.
      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when both
      // children were found.
      return new AdapterBlockTypeLineBinding((LinearLayout) rootView, indentView, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
