/*
 * Binds a header layout rooted in a ConstraintLayout with three required children: an icon, an
 * item count text and a page title text. Both inflate overloads end in bind, which looks the views
 * up in a fixed order and stops at the first one missing. That failure is a NullPointerException
 * naming the ID, so a binding exists only with all three views present.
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

public final class AdapterHeaderBacklinksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconBacklinks;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final TextView pageTitle;

  private AdapterHeaderBacklinksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconBacklinks, @NonNull TextView itemCount, @NonNull TextView pageTitle) {
    this.rootView = rootView;
    this.iconBacklinks = iconBacklinks;
    this.itemCount = itemCount;
    this.pageTitle = pageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHeaderBacklinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHeaderBacklinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the root itself comes back. addView then attaches it when asked,
    // and fails if parent is null.
    View root = inflater.inflate(R.layout.adapter_header_backlinks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHeaderBacklinksBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so that the error after a break names the missing view.
    int id;
    // The return inside this labelled block is reached only when all three lookups succeed. For
    // example, if item_count is absent, id holds R.id.item_count at the break, and pageTitle is
    // never searched.
    missingId: {
      id = R.id.icon_backlinks;
      ImageView iconBacklinks = ViewBindings.findChildViewById(rootView, id);
      if (iconBacklinks == null) {
        break missingId;
      }

      id = R.id.item_count;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      // This ID is camel-case (pageTitle) while the two before it use underscores; each must match
      // the layout exactly.
      id = R.id.pageTitle;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root element is not a ConstraintLayout.
      return new AdapterHeaderBacklinksBinding((ConstraintLayout) rootView, iconBacklinks, itemCount,
          pageTitle);
    }
    // Resolves the integer ID into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
