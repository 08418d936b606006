/*
 * Inflates or wraps the adapter_comments_draft layout and exposes its rich-text comment field,
 * content container and user icon as fields. Both inflate overloads end in bind. bind looks up
 * each required child by id in a fixed order, then either builds the binding or throws naming the
 * first id it could not find.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterCommentsDraftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomRichTextView commentText;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatImageView userIcon;

  private AdapterCommentsDraftBinding(@NonNull FrameLayout rootView,
      @NonNull CustomRichTextView commentText, @NonNull ConstraintLayout content,
      @NonNull AppCompatImageView userIcon) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.content = content;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCommentsDraftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCommentsDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and parent only provides layout params.
    // Attaching is then done by hand, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_comments_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCommentsDraftBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A break leaves this labeled block with id still holding the failed lookup, skipping the
    // return and reaching the throw below; e.g. if userIcon is absent, id is R.id.userIcon when
    // control arrives there.
    missingId: {
      id = R.id.commentText;
      CustomRichTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.userIcon;
      AppCompatImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws ClassCastException after every
      // child lookup has passed.
      return new AdapterCommentsDraftBinding((FrameLayout) rootView, commentText, content, userIcon
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
