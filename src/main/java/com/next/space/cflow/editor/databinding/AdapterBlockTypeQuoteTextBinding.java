/*
 * Connects the quote block layout to typed fields for its root LinearLayout and four children: the
 * comment text, the indent view, the more icon and the rich edit text. inflate builds the tree and
 * always hands its root to bind, which finds each child in a fixed order and throws on the first
 * one it cannot find. Every field is final and assigned once in the private constructor, so a
 * binding stays tied to the tree it was made from.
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

public final class AdapterBlockTypeQuoteTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final CustomRichEditText text;

  private AdapterBlockTypeQuoteTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commentText, @NonNull GroupBackgroundView indentView,
      @NonNull ImageView ivMore, @NonNull CustomRichEditText text) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.indentView = indentView;
    this.ivMore = ivMore;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeQuoteTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeQuoteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching is left to the explicit addView so the
    // returned root is always the layout's own view that bind expects.
    View root = inflater.inflate(R.layout.adapter_block_type_quote_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeQuoteTextBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      // indentView is a child found by id here, not the root, so getRoot() and indentView are
      // different views.
      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new AdapterBlockTypeQuoteTextBinding((LinearLayout) rootView, commentText, indentView,
          ivMore, text);
    }
    // The reported name comes from the id of the failed lookup, e.g. a missing iv_more gives
    // "Missing required view with ID: <package>:id/iv_more".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
