/*
 * Binds the popup_window_inline_page layout: a ConstraintLayout root with two TextViews,
 * createInlinePage and createRefInlinePage, and a RecyclerView. inflate creates the views and
 * hands the root to bind, which resolves the three children in fixed order and returns a binding
 * only if every one exists; otherwise it throws naming the first missing id. The public fields
 * then stay fixed for the binding's life.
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

import com.next.space.cflow.editor.R;

@SuppressWarnings("all")
public final class PopupWindowInlinePageBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot, which narrows the ViewBinding return
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createInlinePage;

  @NonNull
  public final TextView createRefInlinePage;

  @NonNull
  public final RecyclerView recyclerView;

  private PopupWindowInlinePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createInlinePage, @NonNull TextView createRefInlinePage,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.createInlinePage = createInlinePage;
    this.createRefInlinePage = createRefInlinePage;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowInlinePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowInlinePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_window_inline_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowInlinePageBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it in the error.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both createInlinePage and recyclerView are
      // absent, the error names createInlinePage.
      id = R.id.createInlinePage;
      TextView createInlinePage = ViewBindings.findChildViewById(rootView, id);
      if (createInlinePage == null) {
        break missingId;
      }

      id = R.id.createRefInlinePage;
      TextView createRefInlinePage = ViewBindings.findChildViewById(rootView, id);
      if (createRefInlinePage == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // findChildViewById searches the root's children and their subtrees, not the root itself; a
      // view found with this id but of another class makes the assignment throw
      // ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new PopupWindowInlinePageBinding((ConstraintLayout) rootView, createInlinePage,
          createRefInlinePage, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
