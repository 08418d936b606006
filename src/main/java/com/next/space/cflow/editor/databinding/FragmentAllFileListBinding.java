package com.next.space.cflow.editor.databinding;

import com.zenrorel.view.view.SoftKeyboardSizeWatchLayout;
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

/**
 * Binds the fragment_all_file_list layout: a LinearLayout root; ids: recycler_view (RecyclerView), floating_panel (the included layout_file_list_floating_panel), add_btn (View), softKayWatch (SoftKeyboardSizeWatchLayout).
 */
public final class FragmentAllFileListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LayoutFileListFloatingPanelBinding floatingPanel;

  @NonNull
  public final View addBtn;

  @NonNull
  public final SoftKeyboardSizeWatchLayout softKayWatch;

  private FragmentAllFileListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull LayoutFileListFloatingPanelBinding floatingPanel, @NonNull View addBtn, @NonNull SoftKeyboardSizeWatchLayout softKayWatch) {
    this.softKayWatch = softKayWatch;
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.floatingPanel = floatingPanel;
    this.addBtn = addBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_all_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllFileListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.floating_panel;
      View floatingPanel = ViewBindings.findChildViewById(rootView, id);
      if (floatingPanel == null) {
        break missingId;
      }
      LayoutFileListFloatingPanelBinding binding_floatingPanel = LayoutFileListFloatingPanelBinding.bind(floatingPanel);

      id = R.id.add_btn;
      View addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.softKayWatch;
      SoftKeyboardSizeWatchLayout softKayWatch = ViewBindings.findChildViewById(rootView, id);
      if (softKayWatch == null) {
        break missingId;
      }

      return new FragmentAllFileListBinding((LinearLayout) rootView, recyclerView, binding_floatingPanel, addBtn, softKayWatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
