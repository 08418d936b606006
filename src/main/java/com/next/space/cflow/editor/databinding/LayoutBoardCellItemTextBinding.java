/*
 * Binds layout_board_cell_item_text: a LinearLayout root holding an ImageView and a rich text
 * view. inflate creates the root and optionally attaches it, then bind finds both children by id.
 * bind either returns the holder or throws, naming the missing child.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutBoardCellItemTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Must be a CustomRichTextView; a different view type under tv_content fails at the assignment
   * in bind with a ClassCastException.
   */
  @NonNull
  public final CustomRichTextView tvContent;

  private LayoutBoardCellItemTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull CustomRichTextView tvContent) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardCellItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardCellItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by the addView below, so bind
    // always gets the inflated LinearLayout.
    View root = inflater.inflate(R.layout.layout_board_cell_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardCellItemTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // iv_icon is checked before tv_content, so if both are missing only iv_icon is named.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      CustomRichTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new LayoutBoardCellItemTextBinding((LinearLayout) rootView, ivIcon, tvContent);
    }
    // Reached only after a break. The message carries the resource name of the id found missing,
    // so it ends in id/iv_icon or id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
