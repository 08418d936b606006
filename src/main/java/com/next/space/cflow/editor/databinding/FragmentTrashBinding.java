/*
 * Inflates the fragment_trash layout and exposes its LinearLayout root and eight children as typed
 * fields, one of them wrapped in a nested BaseLayoutListBinding. Both inflate overloads end in
 * bind. bind looks each child up by id and stops at the first one that is absent; otherwise it
 * hands every view to the private constructor. Since only bind reaches that constructor, a built
 * instance has every field set, and the fields are final.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutListBinding;

public final class FragmentTrashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView batchDelete;

  @NonNull
  public final ImageButton btnEditClear;

  @NonNull
  public final TextView countBtn;

  /**
   * Holds the nested binding, not the raw view: bind passes the view found under the listLayout id
   * to BaseLayoutListBinding.bind and stores what that returns.
   */
  @NonNull
  public final BaseLayoutListBinding listLayout;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final LinearLayout searchNoticeLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final EditText tvSearch;

  private FragmentTrashBinding(@NonNull LinearLayout rootView, @NonNull ImageView batchDelete,
      @NonNull ImageButton btnEditClear, @NonNull TextView countBtn,
      @NonNull BaseLayoutListBinding listLayout, @NonNull TextView listTitle,
      @NonNull LinearLayout searchNoticeLayout, @NonNull TitleBar titleBar,
      @NonNull EditText tvSearch) {
    this.rootView = rootView;
    this.batchDelete = batchDelete;
    this.btnEditClear = btnEditClear;
    this.countBtn = countBtn;
    this.listLayout = listLayout;
    this.listTitle = listTitle;
    this.searchNoticeLayout = searchNoticeLayout;
    this.titleBar = titleBar;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrashBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root is built without a container's layout params and stays
    // detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated root rather than parent,
    // which only lends layout params; attaching is done by hand below and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_trash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so a break leaves it on the first missing view; lookups
    // run in field order, so if btnEditClear and tvSearch are both absent only btnEditClear is
    // reported.
    missingId: {
      id = R.id.batchDelete;
      ImageView batchDelete = ViewBindings.findChildViewById(rootView, id);
      if (batchDelete == null) {
        break missingId;
      }

      id = R.id.btnEditClear;
      ImageButton btnEditClear = ViewBindings.findChildViewById(rootView, id);
      if (btnEditClear == null) {
        break missingId;
      }

      id = R.id.count_btn;
      TextView countBtn = ViewBindings.findChildViewById(rootView, id);
      if (countBtn == null) {
        break missingId;
      }

      id = R.id.listLayout;
      View listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      BaseLayoutListBinding binding_listLayout = BaseLayoutListBinding.bind(listLayout);

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.search_notice_layout;
      LinearLayout searchNoticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchNoticeLayout == null) {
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

      // Reached only when all eight lookups succeed; a root that is not a LinearLayout fails here
      // with ClassCastException instead of the exception below.
      return new FragmentTrashBinding((LinearLayout) rootView, batchDelete, btnEditClear, countBtn,
          binding_listLayout, listTitle, searchNoticeLayout, titleBar, tvSearch);
    }
    // Turns the numeric id into its package:type/entry name so the message names the absent view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
