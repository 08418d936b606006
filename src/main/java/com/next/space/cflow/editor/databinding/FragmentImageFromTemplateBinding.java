/*
 * Wraps the fragment_image_from_template layout, whose FrameLayout root holds one included list
 * layout, and exposes that include as a nested BaseLayoutListBinding. Both inflate overloads end
 * in bind. Callers that already hold the root view can call bind directly. bind checks the single
 * required child and throws an exception naming it, so it never returns a binding with a null
 * field.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutListBinding;

public final class FragmentImageFromTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BaseLayoutListBinding listLayout;

  private FragmentImageFromTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull BaseLayoutListBinding listLayout) {
    this.rootView = rootView;
    this.listLayout = listLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageFromTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageFromTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take its layout params from parent without being
    // added to it; a true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_image_from_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageFromTemplateBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.list_layout;
      View listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        // Leaving the block with id still holding list_layout makes the message below name this
        // view.
        break missingId;
      }
      BaseLayoutListBinding binding_listLayout = BaseLayoutListBinding.bind(listLayout);

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new FragmentImageFromTemplateBinding((FrameLayout) rootView, binding_listLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
