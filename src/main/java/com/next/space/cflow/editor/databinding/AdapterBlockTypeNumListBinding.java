/*
 * Maps the numbered-list block layout to typed fields for its root LinearLayout and six children,
 * among them the number label, the rich edit text and the comment text. inflate builds the tree
 * and always passes its root to bind. bind looks up each child in a fixed order and returns a
 * binding only when every one is found. Unlike the layouts whose root doubles as the indent view,
 * indentView here is a separate child found by id, so it and getRoot() are different views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;

public final class AdapterBlockTypeNumListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final ImageView iconMore;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final LinearLayout inlineRootView;

  @NonNull
  public final CustomRichEditText text;

  @NonNull
  public final TextView tvNum;

  private AdapterBlockTypeNumListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentText, @NonNull ImageView iconMore,
      @NonNull GroupBackgroundView indentView, @NonNull LinearLayout inlineRootView,
      @NonNull CustomRichEditText text, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.text = text;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeNumListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeNumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives correct layout params yet returns the
    // layout root; the manual addView then attaches it, so bind never sees the parent.
    View root = inflater.inflate(R.layout.adapter_block_type_num_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeNumListBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Each step sets id before its lookup, so on break id names the failing view; with several
    // views missing, only the first in this order (commentText, icon_more, indentView,
    // inlineRootView, text, tv_num) is reported.
    missingId: {
      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.icon_more;
      ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      LinearLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.text;
      // findChildViewById is generic, so a view with this id but a different class fails the
      // assignment with ClassCastException instead of breaking out to the missing-view error.
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      return new AdapterBlockTypeNumListBinding((LinearLayout) rootView, commentText, iconMore,
          indentView, inlineRootView, text, tvNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
