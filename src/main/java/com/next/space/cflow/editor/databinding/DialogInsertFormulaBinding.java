/*
 * Gives typed access to the dialog_insert_formula layout: a ConstraintLayout root containing a
 * SelectionChangedEditText, a tip TextView, a RecyclerView and a TitleBar. inflate creates the
 * views and hands them to bind. bind resolves editText, editTip, recyclerView and titleBar in that
 * order, then returns the holder or throws NullPointerException naming the first id that was not
 * found.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.table.ui.view.SelectionChangedEditText;

public final class DialogInsertFormulaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field's type is the custom SelectionChangedEditText, so the view with id editText must be
   * an instance of it (or a subclass) for the binding to be usable.
   */
  @NonNull
  public final SelectionChangedEditText editText;

  @NonNull
  public final TextView editTip;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  private DialogInsertFormulaBinding(@NonNull ConstraintLayout rootView,
      @NonNull SelectionChangedEditText editText, @NonNull TextView editTip,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.editText = editText;
    this.editTip = editTip;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInsertFormulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInsertFormulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root parent-based layout params without
    // adding it. The addView below handles attaching, and it needs parent to be non-null in that
    // case.
    View root = inflater.inflate(R.layout.dialog_insert_formula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInsertFormulaBinding bind(@NonNull View rootView) {
    int id;
    // Example: if editText and editTip exist but recyclerView does not, id is R.id.recyclerView
    // when the block exits. titleBar is never searched, and the exception names recyclerView.
    missingId: {
      id = R.id.editText;
      SelectionChangedEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.editTip;
      TextView editTip = ViewBindings.findChildViewById(rootView, id);
      if (editTip == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // This point is reached only when all four views were found. The cast expects a
      // ConstraintLayout at the layout root.
      return new DialogInsertFormulaBinding((ConstraintLayout) rootView, editText, editTip,
          recyclerView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
