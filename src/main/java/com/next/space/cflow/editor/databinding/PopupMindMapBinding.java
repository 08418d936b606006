/*
 * Gives typed access to the views of the popup_mind_map layout, whose root is a LinearLayout. bind
 * finds five child views by id, in declaration order, and stops at the first one that is missing
 * with a NullPointerException naming it. The root is cast to LinearLayout only when the instance
 * is built, after all lookups have succeeded. The inflate overloads create the tree and then pass
 * its root to bind.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class PopupMindMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deleteNode;

  @NonNull
  public final TextView editNode;

  @NonNull
  public final View intoNodeLine;

  @NonNull
  public final TextView shrink;

  @NonNull
  public final View shrinkLine;

  private PopupMindMapBinding(@NonNull LinearLayout rootView, @NonNull TextView deleteNode,
      @NonNull TextView editNode, @NonNull View intoNodeLine, @NonNull TextView shrink,
      @NonNull View shrinkLine) {
    this.rootView = rootView;
    this.deleteNode = deleteNode;
    this.editNode = editNode;
    this.intoNodeLine = intoNodeLine;
    this.shrink = shrink;
    this.shrinkLine = shrinkLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMindMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMindMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which bind searches,
    // while still using parent for layout params.
    View root = inflater.inflate(R.layout.popup_mind_map, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMindMapBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first child view that is missing.
    int id;
    missingId: {
      // Example: if deleteNode and editNode are found but intoNodeLine is not, id stays
      // R.id.intoNodeLine and the message names that view.
      id = R.id.deleteNode;
      TextView deleteNode = ViewBindings.findChildViewById(rootView, id);
      if (deleteNode == null) {
        break missingId;
      }

      id = R.id.editNode;
      TextView editNode = ViewBindings.findChildViewById(rootView, id);
      if (editNode == null) {
        break missingId;
      }

      id = R.id.intoNodeLine;
      View intoNodeLine = ViewBindings.findChildViewById(rootView, id);
      if (intoNodeLine == null) {
        break missingId;
      }

      id = R.id.shrink;
      TextView shrink = ViewBindings.findChildViewById(rootView, id);
      if (shrink == null) {
        break missingId;
      }

      id = R.id.shrinkLine;
      View shrinkLine = ViewBindings.findChildViewById(rootView, id);
      if (shrinkLine == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all five lookups succeed. A missing view is
      // therefore reported before a wrong root type would cause a ClassCastException.
      return new PopupMindMapBinding((LinearLayout) rootView, deleteNode, editNode, intoNodeLine,
          shrink, shrinkLine);
    }
    // Reached only through a break. The id becomes its package:type/entry resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
