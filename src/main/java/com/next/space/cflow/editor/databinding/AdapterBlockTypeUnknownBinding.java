/*
 * Binds a fallback block layout in which the root is a GroupBackgroundView holding one required
 * TextView. inflate builds the tree and passes the root to bind. bind reuses the root as the
 * indent view and searches only for the text child, throwing if it is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeUnknownBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  /**
   * Points to the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final TextView tvUnknown;

  private AdapterBlockTypeUnknownBinding(@NonNull GroupBackgroundView rootView,
      @NonNull GroupBackgroundView indentView, @NonNull TextView tvUnknown) {
    this.rootView = rootView;
    this.indentView = indentView;
    this.tvUnknown = tvUnknown;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeUnknownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeUnknownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.adapter_block_type_unknown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeUnknownBinding bind(@NonNull View rootView) {
    // The root view itself serves as the indent view
    GroupBackgroundView indentView = (GroupBackgroundView) rootView;

    // With a single child to find, the check throws inline instead of using a labeled block.
    int id = R.id.tv_unknown;
    // The search covers only descendants of the root, which is why the indent view cannot be
    // looked up by id and is taken from the root instead.
    TextView tvUnknown = ViewBindings.findChildViewById(rootView, id);
    if (tvUnknown == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a GroupBackgroundView fails at the cast before the lookup above, with
    // ClassCastException rather than the missing-id message.
    return new AdapterBlockTypeUnknownBinding((GroupBackgroundView) rootView, indentView, tvUnknown);
  }
}
