/*
 * Wraps the view tree of the dialog_search_page layout. It exposes a search box, a cancel text, a
 * title, filter and sort texts, a refreshable list of search results and a separate history list,
 * each inside its own LinearLayout. inflate builds the tree from the layout and passes the root to
 * bind. bind finds the ten children by id in a fixed order and throws, naming the first id that is
 * absent. The private constructor runs only after every lookup has succeeded, so no public field
 * of a returned instance is null.
 */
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

import com.next.space.cflow.arch.widget.SearchBox;
import com.next.space.cflow.editor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The root is a LinearLayout. Its children are exposed as final fields, so the fields keep
 * pointing at the same views for the whole life of the binding.
 */
public final class DialogSearchPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout contentHistoryLayout;

  @NonNull
  public final LinearLayout contentSearchLayout;

  @NonNull
  public final TextView filterTv;

  @NonNull
  public final RecyclerView historyRecyclerView;

  /**
   * Typed as SmartRefreshLayout from the scwang refresh library. The search results list is looked
   * up separately as searchRecyclerView and is not reached through this field.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final TextView sortTypeTv;

  @NonNull
  public final TextView title;

  /**
   * Typed as the project's SearchBox widget, so callers get that widget's own methods rather than
   * a plain EditText.
   */
  @NonNull
  public final SearchBox tvSearch;

  private DialogSearchPageBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout contentHistoryLayout, @NonNull LinearLayout contentSearchLayout,
      @NonNull TextView filterTv, @NonNull RecyclerView historyRecyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView searchRecyclerView,
      @NonNull TextView sortTypeTv, @NonNull TextView title, @NonNull SearchBox tvSearch) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.contentHistoryLayout = contentHistoryLayout;
    this.contentSearchLayout = contentSearchLayout;
    this.filterTv = filterTv;
    this.historyRecyclerView = historyRecyclerView;
    this.refreshLayout = refreshLayout;
    this.searchRecyclerView = searchRecyclerView;
    this.sortTypeTv = sortTypeTv;
    this.title = title;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller is then responsible for adding
    // getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflate returns the layout's root rather than the
    // parent. The optional attach is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_search_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchPageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    // Every lookup goes through ViewBindings.findChildViewById, which searches the descendants of
    // rootView and not rootView itself.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.content_history_layout;
      LinearLayout contentHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentHistoryLayout == null) {
        break missingId;
      }

      id = R.id.content_search_layout;
      LinearLayout contentSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentSearchLayout == null) {
        break missingId;
      }

      id = R.id.filter_tv;
      TextView filterTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTv == null) {
        break missingId;
      }

      // history_recyclerView and search_recyclerView are distinct ids, so the two lists are bound
      // to separate RecyclerView fields.
      id = R.id.history_recyclerView;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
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

      id = R.id.sort_type_tv;
      TextView sortTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (sortTypeTv == null) {
        break missingId;
      }

      id = R.id.title;
      // Assigning to a TextView local casts the found view. A view of another class registered
      // under R.id.title throws ClassCastException rather than breaking out to the missing-id
      // report.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      SearchBox tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast requires the layout's top element to
      // be a LinearLayout.
      return new DialogSearchPageBinding((LinearLayout) rootView, cancel, contentHistoryLayout,
          contentSearchLayout, filterTv, historyRecyclerView, refreshLayout, searchRecyclerView,
          sortTypeTv, title, tvSearch);
    }
    // id holds the first id in lookup order that was not found. For example, if both filter_tv and
    // title are absent, only filter_tv is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
