/*
 * Binds base_next_space_empty_pagehistory, whose MaxOrMinLayout root carries an image view, a text
 * view and a page_history_desc text view. bind checks them in that order. It either returns a
 * binding holding all three or throws a NullPointerException naming the first ID it could not
 * find. The inflate overloads only produce a root view for bind and optionally attach it, so the
 * checks always run.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class BaseNextSpaceEmptyPagehistoryBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final ImageView alphaEmptyViewIv;

  @NonNull
  public final TextView alphaEmptyViewTv;

  @NonNull
  public final TextView pageHistoryDesc;

  private BaseNextSpaceEmptyPagehistoryBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull ImageView alphaEmptyViewIv, @NonNull TextView alphaEmptyViewTv,
      @NonNull TextView pageHistoryDesc) {
    this.rootView = rootView;
    this.alphaEmptyViewIv = alphaEmptyViewIv;
    this.alphaEmptyViewTv = alphaEmptyViewTv;
    this.pageHistoryDesc = pageHistoryDesc;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseNextSpaceEmptyPagehistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is inflated without a parent and returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseNextSpaceEmptyPagehistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_next_space_empty_pagehistory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNextSpaceEmptyPagehistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alpha_empty_view_iv;
      ImageView alphaEmptyViewIv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewIv == null) {
        break missingId;
      }

      id = R.id.alpha_empty_view_tv;
      TextView alphaEmptyViewTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewTv == null) {
        break missingId;
      }

      // This third lookup is what sets this binding apart from BaseNextSpaceEmptyBinding, which
      // checks the same first two IDs. If the layout loses this view, every bind call throws.
      id = R.id.page_history_desc;
      TextView pageHistoryDesc = ViewBindings.findChildViewById(rootView, id);
      if (pageHistoryDesc == null) {
        break missingId;
      }

      return new BaseNextSpaceEmptyPagehistoryBinding((MaxOrMinLayout) rootView, alphaEmptyViewIv,
          alphaEmptyViewTv, pageHistoryDesc);
    }
    // Here id is whichever lookup failed, for example R.id.page_history_desc when only the
    // description is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
