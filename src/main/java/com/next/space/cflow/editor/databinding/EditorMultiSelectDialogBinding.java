/*
 * Binds the editor_multi_select_dialog layout, whose LinearLayout root holds a RecyclerView found
 * by id. Because there is only one required child, bind checks it directly instead of using a
 * labelled block. The binding then stores the root twice, once privately and once as a public
 * field.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class EditorMultiSelectDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as the public rootView field.
   */
  private final LinearLayout root;

  public final RecyclerView options;

  /**
   * Public handle on the root itself, set from the same cast as root. It is never a child looked
   * up by id.
   */
  public final LinearLayout rootView;

  private EditorMultiSelectDialogBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView options, @NonNull LinearLayout rootView) {
    this.root = root;
    this.options = options;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EditorMultiSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMultiSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_multi_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMultiSelectDialogBinding bind(@NonNull View rootView) {
    // options is the only lookup, so a null result is reported immediately, with no later ids to
    // check.
    int id = R.id.options;
    RecyclerView options = ViewBindings.findChildViewById(rootView, id);
    if (options == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView0 and the first constructor argument are the same LinearLayout, so root and rootView
    // end up identical. A non-LinearLayout root throws ClassCastException here.
    LinearLayout rootView0 = (LinearLayout) rootView;

    return new EditorMultiSelectDialogBinding((LinearLayout) rootView, options, rootView0);
  }
}
