/*
 * Binds the editor_item_add_member_header layout, whose root is a FrameLayout that contains a
 * ConstraintLayout and a TextView. inflate hands the new tree to bind. bind looks up the two
 * children in order and throws, naming the first one missing, if either is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class EditorItemAddMemberHeaderBinding implements ViewBinding {
  /**
   * Outer FrameLayout returned by getRoot. It is a different view from rootLayout, which is a
   * child looked up by id.
   */
  private final FrameLayout rootView;

  public final ConstraintLayout rootLayout;

  public final TextView title;

  private EditorItemAddMemberHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorItemAddMemberHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorItemAddMemberHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root is returned. When attachToParent is true,
    // parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.editor_item_add_member_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorItemAddMemberHeaderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing child; its id is reported below.
    int id;
    missingId: {
      id = R.id.rootLayout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when both rootLayout and title were found.
      return new EditorItemAddMemberHeaderBinding((FrameLayout) rootView, rootLayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
