package com.next.space.cflow.editor.databinding;

import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.next.space.cflow.editor.R;

/**
 * Binds the fragment_block_select layout: a LinearLayout root; ids: title_bar (TitleBar), new_clipper_table (TextView), recycler_view (RecyclerView), tv_search (EditText), btn_edit_clear (ImageButton).
 */
public final class FragmentBlockSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView newClipperTable;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText tvSearch;

  @NonNull
  public final ImageButton btnEditClear;

  private FragmentBlockSelectBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView newClipperTable, @NonNull RecyclerView recyclerView, @NonNull EditText tvSearch, @NonNull ImageButton btnEditClear) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.newClipperTable = newClipperTable;
    this.recyclerView = recyclerView;
    this.tvSearch = tvSearch;
    this.btnEditClear = btnEditClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_block_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockSelectBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.new_clipper_table;
      TextView newClipperTable = ViewBindings.findChildViewById(rootView, id);
      if (newClipperTable == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_search;
      EditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.btn_edit_clear;
      ImageButton btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      return new FragmentBlockSelectBinding((LinearLayout) rootView, titleBar, newClipperTable, recyclerView, tvSearch, btnEditClear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
