/*
 * Wraps the dialog_select_progress_color layout, a LinearLayout with a RecyclerView and an
 * included top bar. inflate builds the tree and hands it to bind. bind finds the list and the top
 * bar's root by id. It then wraps the top bar in its own BaseLayoutTopBarBinding, so the views of
 * the included bar are reached through titleLine.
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
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;

public final class DialogSelectProgressColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds a nested binding rather than a view. Callers reach the bar's views through titleLine and
   * its root through titleLine.getRoot.
   */
  @NonNull
  public final BaseLayoutTopBarBinding titleLine;

  private DialogSelectProgressColorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull BaseLayoutTopBarBinding titleLine) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleLine = titleLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectProgressColorBinding inflate(@NonNull LayoutInflater inflater) {
    // The overload without a parent gives a detached tree, with the root's layout parameters
    // unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectProgressColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the returned root is the layout's own root.
    // Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_progress_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectProgressColorBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The top bar is looked up as a plain View, because only its root is needed to build the
      // nested binding.
      id = R.id.titleLine;
      View titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }
      // The found view is passed to BaseLayoutTopBarBinding.bind. The returned object, not the
      // view, is what the titleLine field stores.
      BaseLayoutTopBarBinding binding_titleLine = BaseLayoutTopBarBinding.bind(titleLine);

      // The cast requires the layout's root element to be a LinearLayout.
      return new DialogSelectProgressColorBinding((LinearLayout) rootView, recyclerView,
          binding_titleLine);
    }
    // If recyclerView is missing, the titleLine lookup is never reached, and the message names
    // recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
