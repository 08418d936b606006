/*
 * Wraps the page-reference item layout so callers get its views as typed fields. inflate builds
 * the view tree from the layout resource and hands the root to bind. bind looks up the icon, emoji
 * frame, nested list and page-name text under the root and stores them in final fields. The root
 * is a round constraint layout that also serves as itemView, so those two references point at one
 * object. The constructor is private, so bind is the only way an instance is created.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundConstraintLayout;

public final class AdapterRefrencePageItemBinding implements ViewBinding {
  @NonNull
  private final XXFRoundConstraintLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final FrameLayout flEmoji;

  @NonNull
  public final XXFRoundConstraintLayout itemView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvPageName;

  private AdapterRefrencePageItemBinding(@NonNull XXFRoundConstraintLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull FrameLayout flEmoji,
      @NonNull XXFRoundConstraintLayout itemView, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvPageName) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.flEmoji = flEmoji;
    this.itemView = itemView;
    this.recyclerView = recyclerView;
    this.tvPageName = tvPageName;
  }

  @Override
  @NonNull
  public XXFRoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRefrencePageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRefrencePageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params for the root, and
    // attaching is done by hand below. Passing true for attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.adapter_refrence_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRefrencePageItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.flEmoji;
      FrameLayout flEmoji = ViewBindings.findChildViewById(rootView, id);
      if (flEmoji == null) {
        break missingId;
      }

      // No id is set before this step because the root itself is used. A root of another type
      // throws ClassCastException instead of reaching the missing-id report.
      XXFRoundConstraintLayout itemView = (XXFRoundConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvPageName;
      TextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      return new AdapterRefrencePageItemBinding((XXFRoundConstraintLayout) rootView, blockIcon,
          flEmoji, itemView, recyclerView, tvPageName);
    }
    // Reached only through a break, so id holds the first lookup in this order that came back
    // null. For example, with block_icon found but flEmoji absent, the message names flEmoji.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
