package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

/**
 * Binds the editor_fragment_add_members layout: a LinearLayout root; ids: title_bar (TitleBar), tv_search (EditText), search_close_btn (ImageView), recycler_view (RecyclerView), list_group (Group).
 */
public final class EditorFragmentAddMembersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final EditText tvSearch;

  @NonNull
  public final ImageView searchCloseBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Group listGroup;

  private EditorFragmentAddMembersBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull EditText tvSearch, @NonNull ImageView searchCloseBtn, @NonNull RecyclerView recyclerView, @NonNull Group listGroup) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvSearch = tvSearch;
    this.searchCloseBtn = searchCloseBtn;
    this.recyclerView = recyclerView;
    this.listGroup = listGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFragmentAddMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFragmentAddMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_fragment_add_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorFragmentAddMembersBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_search;
      EditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.search_close_btn;
      ImageView searchCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchCloseBtn == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.list_group;
      Group listGroup = ViewBindings.findChildViewById(rootView, id);
      if (listGroup == null) {
        break missingId;
      }

      return new EditorFragmentAddMembersBinding((LinearLayout) rootView, titleBar, tvSearch, searchCloseBtn, recyclerView, listGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
