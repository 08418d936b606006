/*
 * Binds the create-table dialog layout, a LinearLayout root containing a RecyclerView and an
 * included top bar. bind finds the list, then finds the top bar's root view and wraps it in its
 * own BaseLayoutTopBarBinding, so callers reach the top bar's views through that nested binding. A
 * missing child stops construction with a NullPointerException naming its id.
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

public final class DialogCreateTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView blockList;

  @NonNull
  public final BaseLayoutTopBarBinding titleLine;

  /**
   * titleLine is stored as a nested binding rather than a view, and is set once along with the
   * other fields.
   */
  private DialogCreateTableBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView blockList, @NonNull BaseLayoutTopBarBinding titleLine) {
    this.rootView = rootView;
    this.blockList = blockList;
    this.titleLine = titleLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateTableBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned view has no parent LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView below does that on request, and it throws a
    // NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.dialog_create_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateTableBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.blockList;
      RecyclerView blockList = ViewBindings.findChildViewById(rootView, id);
      if (blockList == null) {
        break missingId;
      }

      id = R.id.titleLine;
      // Looked up as a plain View because it is the root of an included layout, not a single
      // widget.
      View titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }
      // Runs only after titleLine is found, so the nested bind receives a non-null view; its own
      // checks then apply to the top bar's children.
      BaseLayoutTopBarBinding binding_titleLine = BaseLayoutTopBarBinding.bind(titleLine);

      return new DialogCreateTableBinding((LinearLayout) rootView, blockList, binding_titleLine);
    }
    // id names whichever of the two lookups failed, in order: blockList first, then titleLine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
