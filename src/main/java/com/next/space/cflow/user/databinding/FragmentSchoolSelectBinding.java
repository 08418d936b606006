/*
 * Binds the school selection layout. inflate builds the tree from R.layout.fragment_school_select
 * and hands its root to bind. bind resolves five views by id: a clear button, a
 * SmartRefreshLayout, the result RecyclerView, the TitleBar and the search EditText. It stores
 * them with the LinearLayout root in a new instance. Any one of the five missing makes bind throw
 * a NullPointerException carrying that id's resource name, so a binding never holds a null view.
 */
package com.next.space.cflow.user.databinding;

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

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The constructor is private and all fields are final, so a binding is built once by bind and
 * never rewired to other views.
 */
public final class FragmentSchoolSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnEditClear;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final EditText tvSearch;

  private FragmentSchoolSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnEditClear, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView searchRecyclerView, @NonNull TitleBar titleBar,
      @NonNull EditText tvSearch) {
    this.rootView = rootView;
    this.btnEditClear = btnEditClear;
    this.refreshLayout = refreshLayout;
    this.searchRecyclerView = searchRecyclerView;
    this.titleBar = titleBar;
    this.tvSearch = tvSearch;
  }

  /**
   * Returns the root typed as LinearLayout instead of plain View, saving callers a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchoolSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its XML attributes and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchoolSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root afterwards keeps the parent's LayoutParams.
    // attachToParent true calls addView on parent, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_school_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchoolSelectBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Each failed lookup leaves its id in id and breaks out of this block. The lookup order
    // (btnEditClear, refreshLayout, search_recyclerView, title_bar, tvSearch) decides which id is
    // reported when more than one is absent.
    missingId: {
      id = R.id.btnEditClear;
      ImageButton btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_recyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      EditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view error.
      return new FragmentSchoolSelectBinding((LinearLayout) rootView, btnEditClear, refreshLayout,
          searchRecyclerView, titleBar, tvSearch);
    }
    // Example: a layout without tvSearch passes the first four lookups. It then reaches this line
    // with id equal to R.id.tvSearch, and the message names the resource in package:id/tvSearch
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
