/*
 * Wraps the adapter_item_mention_page layout in a holder for its LinearLayout root and six
 * children: two plain views, a BlockIconView, a nested LinearLayout, a TextView and a
 * CustomRichTextView. inflate creates the tree and passes it to bind. bind finds each child by id
 * in a fixed order and throws on the first one that is absent. Fields are final and set once, so a
 * holder always refers to the views of the one tree it was bound to.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

public final class AdapterItemMentionPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View blackView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final View divider;

  /**
   * A LinearLayout child, distinct from the private rootView; getRoot returns the outer one, not
   * this.
   */
  @NonNull
  public final LinearLayout inlineRootView;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final CustomRichTextView tvTitle;

  /**
   * Only bind calls this, after confirming that all six views exist.
   */
  private AdapterItemMentionPageBinding(@NonNull LinearLayout rootView, @NonNull View blackView,
      @NonNull BlockIconView blockIcon, @NonNull View divider, @NonNull LinearLayout inlineRootView,
      @NonNull TextView tvNumber, @NonNull CustomRichTextView tvTitle) {
    this.rootView = rootView;
    this.blackView = blackView;
    this.blockIcon = blockIcon;
    this.divider = divider;
    this.inlineRootView = inlineRootView;
    this.tvNumber = tvNumber;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemMentionPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemMentionPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but attach false; when the flag is set, addView
    // attaches the root below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.adapter_item_mention_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemMentionPageBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.blackView;
      View blackView = ViewBindings.findChildViewById(rootView, id);
      if (blackView == null) {
        break missingId;
      }

      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      LinearLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // The type comes from the field: a view of another class under tv_title throws
      // ClassCastException at this assignment.
      CustomRichTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new AdapterItemMentionPageBinding((LinearLayout) rootView, blackView, blockIcon,
          divider, inlineRootView, tvNumber, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
