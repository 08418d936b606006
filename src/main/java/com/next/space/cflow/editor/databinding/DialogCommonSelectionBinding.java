/*
 * Binds the common selection dialog layout, whose root is a MaxOrMinLayout, to a holder of final
 * view fields covering a title bar, two search inputs, a refreshable list, a flow area and a
 * create-new entry. The inflate overloads produce a root view and hand it to bind. bind checks
 * nine children in a fixed order and returns a holder only when all of them are found. Otherwise
 * it throws a NullPointerException naming the first absent id. Both search boxes are required, so
 * a layout that omits either one cannot be bound.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.SearchBox;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class DialogCommonSelectionBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final TextView createNewItem;

  @NonNull
  public final View divider;

  @NonNull
  public final Flow flow;

  @NonNull
  public final ConstraintLayout flowContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatEditText searchBoxMulti;

  @NonNull
  public final SearchBox searchBoxSingle;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private constructor; bind is the single caller and supplies all nine views after confirming
   * each exists.
   */
  private DialogCommonSelectionBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull TextView createNewItem, @NonNull View divider, @NonNull Flow flow,
      @NonNull ConstraintLayout flowContainer, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull AppCompatEditText searchBoxMulti,
      @NonNull SearchBox searchBoxSingle, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.createNewItem = createNewItem;
    this.divider = divider;
    this.flow = flow;
    this.flowContainer = flowContainer;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchBoxMulti = searchBoxMulti;
    this.searchBoxSingle = searchBoxSingle;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent LayoutParams are produced for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the parent is used only to build
    // LayoutParams, and the view is added below when requested. Passing true together with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_common_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both flow and recyclerView were absent, the
      // message would name flow, because it is checked first.
      id = R.id.create_new_item;
      TextView createNewItem = ViewBindings.findChildViewById(rootView, id);
      if (createNewItem == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.flow_container;
      ConstraintLayout flowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_box_multi;
      AppCompatEditText searchBoxMulti = ViewBindings.findChildViewById(rootView, id);
      if (searchBoxMulti == null) {
        break missingId;
      }

      id = R.id.search_box_single;
      SearchBox searchBoxSingle = ViewBindings.findChildViewById(rootView, id);
      if (searchBoxSingle == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Cast to MaxOrMinLayout; a layout with a different root element throws a ClassCastException
      // here instead of binding.
      return new DialogCommonSelectionBinding((MaxOrMinLayout) rootView, createNewItem, divider,
          flow, flowContainer, recyclerView, refreshLayout, searchBoxMulti, searchBoxSingle,
          titleBar);
    }
    // id still holds the id whose lookup returned null; getResourceName converts it into a
    // readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
