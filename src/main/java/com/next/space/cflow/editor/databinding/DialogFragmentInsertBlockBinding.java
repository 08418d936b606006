/*
 * Binds the dialog_fragment_insert_block layout, a LinearLayout root holding a toolbar, a
 * RecyclerView and a list-state layout, to three typed fields. inflate creates the tree and hands
 * its root to bind, which resolves all three children or throws an exception naming the missing
 * one.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class DialogFragmentInsertBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  private DialogFragmentInsertBlockBinding(@NonNull LinearLayout rootView,
      @NonNull XXFListStateLayout listStateLayout, @NonNull RecyclerView recyclerView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentInsertBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root layout params from the XML are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentInsertBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps root as the layout's own view for bind; attaching afterwards needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_insert_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentInsertBlockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order listStateLayout, recyclerView, toolbar; for example, if both
    // recyclerView and toolbar are absent, only recyclerView is reported, because the block exits
    // at the first null.
    missingId: {
      id = R.id.listStateLayout;
      XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // have passed.
      return new DialogFragmentInsertBlockBinding((LinearLayout) rootView, listStateLayout,
          recyclerView, toolbar);
    }
    // Converts the failed id to its resource name, so the exception message identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
