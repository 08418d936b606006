/*
 * Holds typed references to the views of the adapter_block_type_equation layout, whose root is a
 * GroupBackgroundView around ten required children. inflate builds the layout, attaches it only on
 * request and passes the root to bind. bind looks up the children in a fixed order and stops at
 * the first one that is absent, throwing a NullPointerException that names its id. The root fills
 * two fields, groupRoot and indentView, and is what getRoot returns. The public rootView field is
 * a different view: the ConstraintLayout child whose id is rootView.
 */
package com.next.space.cflow.editor.databinding;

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

import com.calreren.katexview.KatexView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundImageView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterBlockTypeEquationBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView groupRoot;

  @NonNull
  public final View addEquation;

  @NonNull
  public final View clickView;

  @NonNull
  public final XXFRoundTextView errorText;

  /**
   * The same object as groupRoot, because bind passes the root for both.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final XXFRoundImageView inlineRootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final BlockMenuMoreLayout ivMore2;

  @NonNull
  public final KatexView katexView;

  @NonNull
  public final TextView normalText;

  /**
   * This is the child with id rootView, not the layout root, so callers who want the outermost
   * view must use getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  private AdapterBlockTypeEquationBinding(@NonNull GroupBackgroundView groupRoot,
      @NonNull View addEquation, @NonNull View clickView, @NonNull XXFRoundTextView errorText,
      @NonNull GroupBackgroundView indentView, @NonNull XXFRoundImageView inlineRootView,
      @NonNull ImageView ivIcon, @NonNull ImageView ivMore, @NonNull BlockMenuMoreLayout ivMore2,
      @NonNull KatexView katexView, @NonNull TextView normalText,
      @NonNull ConstraintLayout rootView) {
    this.groupRoot = groupRoot;
    this.addEquation = addEquation;
    this.clickView = clickView;
    this.errorText = errorText;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.ivMore2 = ivMore2;
    this.katexView = katexView;
    this.normalText = normalText;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return groupRoot;
  }

  @NonNull
  public static AdapterBlockTypeEquationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeEquationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root, so bind gets the
    // GroupBackgroundView. The optional attach is done afterwards by addView.
    View root = inflater.inflate(R.layout.adapter_block_type_equation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeEquationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Ids are checked from addEquation through rootView, and only the first missing one reaches
    // the error message.
    missingId: {
      id = R.id.addEquation;
      View addEquation = ViewBindings.findChildViewById(rootView, id);
      if (addEquation == null) {
        break missingId;
      }

      id = R.id.clickView;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.error_text;
      XXFRoundTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since findChildViewById only looks below
      // rootView. A root of another type throws ClassCastException here, before inlineRootView and
      // the later children are checked.
      GroupBackgroundView groupRoot = (GroupBackgroundView) rootView;

      id = R.id.inlineRootView;
      XXFRoundImageView inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivMore2;
      BlockMenuMoreLayout ivMore2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMore2 == null) {
        break missingId;
      }

      id = R.id.katexView;
      KatexView katexView = ViewBindings.findChildViewById(rootView, id);
      if (katexView == null) {
        break missingId;
      }

      id = R.id.normal_text;
      TextView normalText = ViewBindings.findChildViewById(rootView, id);
      if (normalText == null) {
        break missingId;
      }

      id = R.id.rootView;
      // The trailing underscore separates this child ConstraintLayout from the parameter rootView,
      // which holds the layout root.
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      // groupRoot is passed twice, filling both the private root field and indentView.
      return new AdapterBlockTypeEquationBinding(groupRoot, addEquation, clickView, errorText,
          groupRoot, inlineRootView, ivIcon, ivMore, ivMore2, katexView, normalText, rootView_);
    }
    // getResourceName maps the remembered id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
