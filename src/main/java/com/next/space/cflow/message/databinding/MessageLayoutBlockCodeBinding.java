/*
 * Binds the code block layout. inflate creates the view tree under a ConstraintLayout root, and
 * bind pulls out the CustomRichTextView caption and the EditorCodeMirrorView, returning a binding
 * that holds both together with the root. If either is absent from the layout, bind throws an
 * exception naming it.
 */
package com.next.space.cflow.message.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.ui.widget.EditorCodeMirrorView;
import com.next.space.cflow.message.R;

public final class MessageLayoutBlockCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRichTextView caption;

  @NonNull
  public final EditorCodeMirrorView codemirror;

  /**
   * Private, so instances come only from bind, after both children were found.
   */
  private MessageLayoutBlockCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRichTextView caption, @NonNull EditorCodeMirrorView codemirror) {
    this.rootView = rootView;
    this.caption = caption;
    this.codemirror = codemirror;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutBlockCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutBlockCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value; attaching, if requested, is done
    // by the addView below.
    View root = inflater.inflate(R.layout.message_layout_block_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutBlockCodeBinding bind(@NonNull View rootView) {
    int id;
    // caption is searched first. When both views are missing, the message names caption and
    // codemirror is never looked up.
    missingId: {
      id = R.id.caption;
      CustomRichTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.codemirror;
      EditorCodeMirrorView codemirror = ViewBindings.findChildViewById(rootView, id);
      if (codemirror == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind receives a view that is not a
      // ConstraintLayout.
      return new MessageLayoutBlockCodeBinding((ConstraintLayout) rootView, caption, codemirror);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
