package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the editor_dialog_simple_table_handle layout: a LinearLayout root; ids: tv_update_by (TextView), tv_update_at (TextView), recycler_view (RecyclerView).
 */
public final class EditorDialogSimpleTableHandleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvUpdateBy;

  @NonNull
  public final TextView tvUpdateAt;

  @NonNull
  public final RecyclerView recyclerView;

  private EditorDialogSimpleTableHandleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvUpdateBy, @NonNull TextView tvUpdateAt, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.tvUpdateBy = tvUpdateBy;
    this.tvUpdateAt = tvUpdateAt;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorDialogSimpleTableHandleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorDialogSimpleTableHandleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_dialog_simple_table_handle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorDialogSimpleTableHandleBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tv_update_by;
      TextView tvUpdateBy = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateBy == null) {
        break missingId;
      }

      id = R.id.tv_update_at;
      TextView tvUpdateAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateAt == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new EditorDialogSimpleTableHandleBinding((LinearLayout) rootView, tvUpdateBy, tvUpdateAt, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
