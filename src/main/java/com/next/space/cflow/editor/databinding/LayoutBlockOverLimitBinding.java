/*
 * Binds the layout_block_over_limit layout, whose ConstraintLayout root is also exposed as
 * blockOverLimit, alongside an image view, a text view and a rich text view found by id. bind
 * checks the three looked-up children in order and throws on the first absent one. Both inflate
 * methods delegate to bind after the optional attachment.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutBlockOverLimitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView blockClose;

  /**
   * This is the same object that getRoot returns; it is taken from the root, not looked up.
   */
  @NonNull
  public final ConstraintLayout blockOverLimit;

  @NonNull
  public final TextView blockUpAction;

  @NonNull
  public final CustomRichTextView overLimitDescription;

  private LayoutBlockOverLimitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView blockClose, @NonNull ConstraintLayout blockOverLimit,
      @NonNull TextView blockUpAction, @NonNull CustomRichTextView overLimitDescription) {
    this.rootView = rootView;
    this.blockClose = blockClose;
    this.blockOverLimit = blockOverLimit;
    this.blockUpAction = blockUpAction;
    this.overLimitDescription = overLimitDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlockOverLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlockOverLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_block_over_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlockOverLimitBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.blockClose;
      ImageView blockClose = ViewBindings.findChildViewById(rootView, id);
      if (blockClose == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is reused by cast. id still holds
      // R.id.blockClose at this point, which has no effect, because the next break can only follow
      // a new assignment to id.
      ConstraintLayout blockOverLimit = (ConstraintLayout) rootView;

      id = R.id.blockUpAction;
      TextView blockUpAction = ViewBindings.findChildViewById(rootView, id);
      if (blockUpAction == null) {
        break missingId;
      }

      id = R.id.overLimitDescription;
      CustomRichTextView overLimitDescription = ViewBindings.findChildViewById(rootView, id);
      if (overLimitDescription == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so both fields end up referring to
      // the one ConstraintLayout.
      return new LayoutBlockOverLimitBinding((ConstraintLayout) rootView, blockClose,
          blockOverLimit, blockUpAction, overLimitDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
