/*
 * Binds a layout whose root is a LinearLayout and which has one required child with ID empty_view,
 * exposed as emptyView. Both inflate overloads call bind. bind throws NullPointerException with
 * the resource name if that view is absent, so a constructed binding never holds null.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterFooterNoteEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View emptyView;

  private AdapterFooterNoteEditBinding(@NonNull LinearLayout rootView, @NonNull View emptyView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFooterNoteEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFooterNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root, not the parent, is returned. The parent only
    // shapes layout params, and a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_footer_note_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFooterNoteEditBinding bind(@NonNull View rootView) {
    // The resource name uses an underscore (empty_view) while the field is emptyView; the error
    // message shows the resource form.
    View emptyView = ViewBindings.findChildViewById(rootView, R.id.empty_view);
    if (emptyView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.empty_view)));
    }

    // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
    return new AdapterFooterNoteEditBinding((LinearLayout) rootView, emptyView);
  }
}
