/*
 * View binding for the indent-line layout: inflate creates the layout and passes it to bind. bind
 * looks up the required inlineRootView child and wraps it together with the FrameLayout root.
 */
package android.project.com.editor_provider.databinding;

import android.project.com.editor_provider.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutEditorIndentLineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View inlineRootView;

  private LayoutEditorIndentLineBinding(@NonNull FrameLayout rootView,
      @NonNull View inlineRootView) {
    this.rootView = rootView;
    this.inlineRootView = inlineRootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditorIndentLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditorIndentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means parent only supplies layout params; adding the view
    // afterwards keeps the layout root, not the parent, as the value passed to bind.
    View root = inflater.inflate(R.layout.layout_editor_indent_line, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditorIndentLineBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump straight to the error path, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.inlineRootView;
      View inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout, or a ClassCastException is
      // thrown.
      return new LayoutEditorIndentLineBinding((FrameLayout) rootView, inlineRootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
