/*
 * Holds typed references to the edit button and the CustomRichEditText content of the
 * layout_property_hyperlinks layout, under a LinearLayout root. inflate creates the tree and
 * passes it to bind, and bind finds both children by id before building the holder. If either
 * child is absent, bind throws a NullPointerException naming the first missing id, so a returned
 * binding always has both fields set.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

public final class LayoutPropertyHyperlinksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final CustomRichEditText content;

  private LayoutPropertyHyperlinksBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnEdit, @NonNull CustomRichEditText content) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPropertyHyperlinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPropertyHyperlinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so layout params come from the parent, then added only if
    // attachToParent is true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_property_hyperlinks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPropertyHyperlinksBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // btnEdit is checked before content. When both are missing, btnEdit is the id reported.
      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichEditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutPropertyHyperlinksBinding((LinearLayout) rootView, btnEdit, content);
    }
    // Converts the id left in id by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
