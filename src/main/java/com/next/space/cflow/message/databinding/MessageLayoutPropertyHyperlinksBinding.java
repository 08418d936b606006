/*
 * Holds the views of the hyperlink property row: a LinearLayout root with an edit ImageView and a
 * CustomRichTextView for the content. Either inflate overload creates the root detached,
 * optionally adds it to the parent, then calls bind. bind looks up both children by id and, if one
 * is absent, throws with that view's resource name.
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

public final class MessageLayoutPropertyHyperlinksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final CustomRichTextView content;

  private MessageLayoutPropertyHyperlinksBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnEdit, @NonNull CustomRichTextView content) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutPropertyHyperlinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutPropertyHyperlinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.message_layout_property_hyperlinks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutPropertyHyperlinksBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, btnEdit then content; the first miss breaks out with id still
    // set to that view's id.
    missingId: {
      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other type throws
      // ClassCastException instead of the missing-view error.
      return new MessageLayoutPropertyHyperlinksBinding((LinearLayout) rootView, btnEdit, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
