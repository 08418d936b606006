/*
 * Wraps a layout whose root is a single TextView, exposed both as getRoot() and as text. inflate
 * inflates without attaching, adds the view to the parent on request, then bind null-checks and
 * casts the root.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutFormLogicItemTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private LayoutFormLogicItemTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFormLogicItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFormLogicItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_form_logic_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFormLogicItemTextBinding bind(@NonNull View rootView) {
    // bind has no child lookups that could fail first, so a null root is caught here and gets a
    // NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; both casts throw ClassCastException if the layout root is not a
    // TextView.
    TextView text = (TextView) rootView;

    return new LayoutFormLogicItemTextBinding((TextView) rootView, text);
  }
}
