/*
 * Binds the single required TextView of the adapter_header_note_edit_template_center layout, whose
 * root must be a FrameLayout. Inflating leads straight to bind, which fails at once if
 * create_by_template is absent and otherwise wraps the root and that view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterHeaderNoteEditTemplateCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView createByTemplate;

  private AdapterHeaderNoteEditTemplateCenterBinding(@NonNull FrameLayout rootView,
      @NonNull TextView createByTemplate) {
    this.rootView = rootView;
    this.createByTemplate = createByTemplate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHeaderNoteEditTemplateCenterBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterHeaderNoteEditTemplateCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. Attaching is done below, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.adapter_header_note_edit_template_center, parent, false);
    // parent must not be null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHeaderNoteEditTemplateCenterBinding bind(@NonNull View rootView) {
    // With only one lookup there is no labelled block. The missing id is reported right where the
    // lookup fails.
    int id = R.id.create_by_template;
    TextView createByTemplate = ViewBindings.findChildViewById(rootView, id);
    if (createByTemplate == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The FrameLayout cast comes after the lookup, so a root of another type that still contains
    // the view fails here with ClassCastException.
    return new AdapterHeaderNoteEditTemplateCenterBinding((FrameLayout) rootView, createByTemplate);
  }
}
