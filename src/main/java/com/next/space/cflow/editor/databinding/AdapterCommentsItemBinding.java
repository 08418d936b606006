/*
 * Binds the adapter_comments_item layout, a ConstraintLayout root holding six required child
 * views. The inflate overloads create the view tree and delegate to bind. bind resolves the
 * children in the order they are declared and fails fast on the first one that is absent.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.QuoteTextView;

public final class AdapterCommentsItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView btnMore;

  public final CustomRichTextView commentText;

  public final TextView editTime;

  public final QuoteTextView quoteText;

  public final AppCompatImageView userIcon;

  public final TextView userName;

  private AdapterCommentsItemBinding(ConstraintLayout rootView, ImageView btnMore,
      CustomRichTextView commentText, TextView editTime, QuoteTextView quoteText,
      AppCompatImageView userIcon, TextView userName) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.commentText = commentText;
    this.editTime = editTime;
    this.quoteText = quoteText;
    this.userIcon = userIcon;
    this.userName = userName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AdapterCommentsItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdapterCommentsItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets parent size the layout params without attaching. The
    // manual addView below attaches only on request, and throws if parent is null.
    View root = inflater.inflate(R.layout.adapter_comments_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdapterCommentsItemBinding bind(View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Order matters only for error reporting: when several views are missing, the exception names
    // btnMore before commentText, and so on down to userName.
    missingId: {
      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.commentText;
      CustomRichTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.editTime;
      TextView editTime = ViewBindings.findChildViewById(rootView, id);
      if (editTime == null) {
        break missingId;
      }

      id = R.id.quoteText;
      QuoteTextView quoteText = ViewBindings.findChildViewById(rootView, id);
      if (quoteText == null) {
        break missingId;
      }

      id = R.id.userIcon;
      AppCompatImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the root cast assumes the layout's
      // top element is a ConstraintLayout.
      return new AdapterCommentsItemBinding((ConstraintLayout) rootView, btnMore, commentText,
          editTime, quoteText, userIcon, userName);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; if
    // the id is unknown it throws Resources.NotFoundException instead of the NullPointerException
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
