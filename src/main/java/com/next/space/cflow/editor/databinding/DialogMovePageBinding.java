/*
 * Gives typed access to the move-page dialog layout: a LinearLayout root holding a search EditText
 * with a clear button, a cancel text, a title, a SlidingTabLayout with a BottomSheetViewPager, a
 * RecyclerView and an XXFListStateLayout. The inflate overloads inflate R.layout.dialog_move_page
 * and delegate to bind. bind resolves all eight children by ID before it calls the private
 * constructor, so every public field is non-null once an instance exists.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.BottomSheetViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class DialogMovePageBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnEditClear;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SlidingTabLayout tableLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText tvSearch;

  @NonNull
  public final BottomSheetViewPager viewPager;

  /**
   * Called only from bind, after every view lookup has succeeded.
   */
  private DialogMovePageBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnEditClear,
      @NonNull TextView cancel, @NonNull XXFListStateLayout listStateLayout,
      @NonNull RecyclerView recyclerView, @NonNull SlidingTabLayout tableLayout,
      @NonNull TextView title, @NonNull EditText tvSearch, @NonNull BottomSheetViewPager viewPager) {
    this.rootView = rootView;
    this.btnEditClear = btnEditClear;
    this.cancel = cancel;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.tableLayout = tableLayout;
    this.title = title;
    this.tvSearch = tvSearch;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMovePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMovePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so the returned view is
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_move_page, parent, false);
    // attachToParent true with a null parent would fail here, since addView is called on parent
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are searched in field order and the search stops at the first miss. For example, if
   * tvSearch is the only absent view, the first six lookups succeed, id is left at R.id.tvSearch,
   * and viewPager is never searched for.
   */
  @NonNull
  public static DialogMovePageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.btnEditClear;
      ImageButton btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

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

      id = R.id.tableLayout;
      SlidingTabLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      EditText tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.viewPager;
      BottomSheetViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException rather
      // than the missing-view error.
      return new DialogMovePageBinding((LinearLayout) rootView, btnEditClear, cancel,
          listStateLayout, recyclerView, tableLayout, title, tvSearch, viewPager);
    }
    // Converts the integer ID of the first missing view into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
