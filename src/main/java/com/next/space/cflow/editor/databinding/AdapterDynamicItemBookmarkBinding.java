/*
 * Binds the adapter_dynamic_item_bookmark layout, a rounded LinearLayout root holding six required
 * child views, among them a detail ConstraintLayout and a linkGroup LinearLayout. Both inflate
 * overloads end in bind. bind looks up describe, detail, icon, link, link_group and title in that
 * order and throws for the first one missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;

public final class AdapterDynamicItemBookmarkBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLinearLayout rootView;

  @NonNull
  public final TextView describe;

  @NonNull
  public final ConstraintLayout detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView link;

  @NonNull
  public final LinearLayout linkGroup;

  @NonNull
  public final TextView title;

  private AdapterDynamicItemBookmarkBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull TextView describe, @NonNull ConstraintLayout detail, @NonNull ImageView icon,
      @NonNull TextView link, @NonNull LinearLayout linkGroup, @NonNull TextView title) {
    this.rootView = rootView;
    this.describe = describe;
    this.detail = detail;
    this.icon = icon;
    this.link = link;
    this.linkGroup = linkGroup;
    this.title = title;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, with parent used just for layout params; the manual
    // addView attaches on request and throws if parent is null.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemBookmarkBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Because the lookups run in a fixed sequence, a layout missing both link and title is
    // reported as missing link.
    missingId: {
      id = R.id.describe;
      // findChildViewById searches only the root's descendants, so an id placed on the root view
      // itself would not be found.
      TextView describe = ViewBindings.findChildViewById(rootView, id);
      if (describe == null) {
        break missingId;
      }

      id = R.id.detail;
      ConstraintLayout detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.link_group;
      LinearLayout linkGroup = ViewBindings.findChildViewById(rootView, id);
      if (linkGroup == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All six children exist at this point; the cast requires the root to be an
      // XXFRoundLinearLayout, otherwise ClassCastException is thrown.
      return new AdapterDynamicItemBookmarkBinding((XXFRoundLinearLayout) rootView, describe,
          detail, icon, link, linkGroup, title);
    }
    // getResourceName yields the full resource name, so the exception message carries a readable
    // entry name rather than a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
