/*
 * Wraps the text block layout, whose root is itself a CustomRichTextView. The binding therefore
 * holds just that one view, exposed both through getRoot and as summary.
 */
package com.next.space.cflow.message.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.message.R;

public final class MessageLayoutBlockTextBinding implements ViewBinding {
  @NonNull
  private final CustomRichTextView rootView;

  /**
   * The same object as the root: bind fills it from the root by cast, with no child lookup.
   */
  @NonNull
  public final CustomRichTextView summary;

  private MessageLayoutBlockTextBinding(@NonNull CustomRichTextView rootView,
      @NonNull CustomRichTextView summary) {
    this.rootView = rootView;
    this.summary = summary;
  }

  @Override
  @NonNull
  public CustomRichTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutBlockTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutBlockTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_layout_block_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutBlockTextBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, and casting null would succeed. Without this
    // check, a null argument would yield a binding whose views are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CustomRichTextView summary = (CustomRichTextView) rootView;

    return new MessageLayoutBlockTextBinding((CustomRichTextView) rootView, summary);
  }
}
