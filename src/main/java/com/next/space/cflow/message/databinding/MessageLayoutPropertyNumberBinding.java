/*
 * Gives typed access to the number property row: a LinearLayout root containing a number-format
 * ImageView and a CustomRichTextView showing the value. inflate creates the view tree and
 * delegates to bind, which fetches each child by id. The resulting object only keeps the three
 * references; callers read the public fields and add getRoot to a container when they did not ask
 * inflate to attach it.
 */
package com.next.space.cflow.message.databinding;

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

import com.next.space.cflow.message.R;

public final class MessageLayoutPropertyNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnNumberFormat;

  @NonNull
  public final CustomRichTextView content;

  private MessageLayoutPropertyNumberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnNumberFormat, @NonNull CustomRichTextView content) {
    this.rootView = rootView;
    this.btnNumberFormat = btnNumberFormat;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutPropertyNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutPropertyNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here, even when not attaching, lets its layout params size the root.
    View root = inflater.inflate(R.layout.message_layout_property_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutPropertyNumberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves the labeled block before the constructor and falls to the error path, which
    // turns the last id tried into a readable name.
    missingId: {
      id = R.id.btn_number_format;
      ImageView btnNumberFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnNumberFormat == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new MessageLayoutPropertyNumberBinding((LinearLayout) rootView, btnNumberFormat,
          content);
    }
    // getResourceName returns the package:type/entry form, so a missing content view reports a
    // name ending in id/content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
