/*
 * Wraps the view tree of the dialog_select_page layout. It exposes a title, a cancel text, an
 * EditText search field with a clear button, and a page list inside a SmartRefreshLayout. inflate
 * builds the tree and passes it to bind. bind finds all six children by id in a fixed order and
 * throws, naming the first one absent. Only when every child is found does the private constructor
 * store them with the ConstraintLayout root.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Each public field is final and set once, in the constructor, from views found under the same
 * root.
 */
public final class DialogSelectPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnEditClear;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final RecyclerView pageList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView title;

  /**
   * Here tvSearch is a plain EditText, whereas the search page binding in this package uses a
   * SearchBox under the same id name. The two bindings therefore are not interchangeable for the
   * search field.
   */
  @NonNull
  public final EditText tvSearch;

  private DialogSelectPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnEditClear, @NonNull TextView cancel, @NonNull RecyclerView pageList,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView title,
      @NonNull EditText tvSearch) {
    this.rootView = rootView;
    this.btnEditClear = btnEditClear;
    this.cancel = cancel;
    this.pageList = pageList;
    this.refreshLayout = refreshLayout;
    this.title = title;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the layout root as the returned view. Attaching,
    // when requested, happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectPageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out of the block and is reported by its id below.
    int id;
    // Lookups run in field order. The first null result stops the search, so later ids are not
    // checked.
    missingId: {
      id = R.id.btnEditClear;
      ImageView btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.pageList;
      RecyclerView pageList = ViewBindings.findChildViewById(rootView, id);
      if (pageList == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      // Assigning to an EditText casts the found view, so a different view class under
      // R.id.tvSearch throws ClassCastException.
      EditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // All six children are non-null at this point. The cast requires the layout's root element
      // to be a ConstraintLayout.
      return new DialogSelectPageBinding((ConstraintLayout) rootView, btnEditClear, cancel, pageList,
          refreshLayout, title, tvSearch);
    }
    // id still holds the id that was not found, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
