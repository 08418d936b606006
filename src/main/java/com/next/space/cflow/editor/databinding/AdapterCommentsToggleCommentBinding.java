/*
 * Wraps the adapter_comments_toggle_comment layout, exposing its icon and title views on a
 * ConstraintLayout root. Callers either inflate a new tree or bind an existing one. Both paths end
 * in bind, which checks icon, then title, and throws for the first one missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterCommentsToggleCommentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView icon;

  public final TextView title;

  private AdapterCommentsToggleCommentBinding(ConstraintLayout rootView, ImageView icon,
      TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AdapterCommentsToggleCommentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdapterCommentsToggleCommentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; a true attachToParent adds the root with addView, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_comments_toggle_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdapterCommentsToggleCommentBinding bind(View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // If both views are missing, the icon id is the one reported, since the break happens at the
    // first failed lookup.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached after icon and title are found; the root must be a ConstraintLayout for this
      // cast to pass.
      return new AdapterCommentsToggleCommentBinding((ConstraintLayout) rootView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
