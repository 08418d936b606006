/*
 * Holds typed references to the views of the adapter_block_type_equation_image layout, whose root
 * is a GroupBackgroundView around ten required children. It follows the same shape as the equation
 * binding above, but it has an ImageView latexView and a HorizontalScrollView latexScrollView
 * where that one has katexView, and it has no clickView. inflate builds the layout, attaches it
 * only when asked and passes the root to bind. bind resolves the children by id in a fixed order
 * and throws a NullPointerException naming the first id that is absent. The root fills both
 * groupRoot and indentView, while the public rootView field is the ConstraintLayout child with
 * that id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundImageView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterBlockTypeEquationImageBinding implements ViewBinding {
  /**
   * Outer view returned by getRoot; bind stores the same object in indentView.
   */
  @NonNull
  private final GroupBackgroundView groupRoot;

  @NonNull
  public final View addEquation;

  @NonNull
  public final XXFRoundTextView errorText;

  /**
   * Not looked up by id: bind passes the root cast to GroupBackgroundView.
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
  public final HorizontalScrollView latexScrollView;

  @NonNull
  public final ImageView latexView;

  @NonNull
  public final TextView normalText;

  /**
   * Child ConstraintLayout with id rootView, distinct from the layout root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  private AdapterBlockTypeEquationImageBinding(@NonNull GroupBackgroundView groupRoot,
      @NonNull View addEquation, @NonNull XXFRoundTextView errorText,
      @NonNull GroupBackgroundView indentView, @NonNull XXFRoundImageView inlineRootView,
      @NonNull ImageView ivIcon, @NonNull ImageView ivMore, @NonNull BlockMenuMoreLayout ivMore2,
      @NonNull HorizontalScrollView latexScrollView, @NonNull ImageView latexView,
      @NonNull TextView normalText, @NonNull ConstraintLayout rootView) {
    this.groupRoot = groupRoot;
    this.addEquation = addEquation;
    this.errorText = errorText;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.ivMore2 = ivMore2;
    this.latexScrollView = latexScrollView;
    this.latexView = latexView;
    this.normalText = normalText;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return groupRoot;
  }

  @NonNull
  public static AdapterBlockTypeEquationImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeEquationImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself. The parent, when
    // given, still shapes its layout params, and attaching is done by addView only on request.
    View root = inflater.inflate(R.layout.adapter_block_type_equation_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeEquationImageBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Ids are checked in a fixed order from addEquation to rootView, so when several are absent
    // the message names only the earliest.
    missingId: {
      id = R.id.addEquation;
      // findChildViewById searches the views beneath rootView, never rootView itself.
      View addEquation = ViewBindings.findChildViewById(rootView, id);
      if (addEquation == null) {
        break missingId;
      }

      id = R.id.error_text;
      XXFRoundTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // The root is taken by a cast because the lookups cannot return it. A root of another type
      // throws ClassCastException at this point, before inlineRootView and the later children are
      // checked.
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

      id = R.id.latexScrollView;
      HorizontalScrollView latexScrollView = ViewBindings.findChildViewById(rootView, id);
      if (latexScrollView == null) {
        break missingId;
      }

      id = R.id.latexView;
      ImageView latexView = ViewBindings.findChildViewById(rootView, id);
      if (latexView == null) {
        break missingId;
      }

      id = R.id.normal_text;
      TextView normalText = ViewBindings.findChildViewById(rootView, id);
      if (normalText == null) {
        break missingId;
      }

      id = R.id.rootView;
      // The underscore keeps this child apart from the parameter rootView, which is the layout
      // root.
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      // groupRoot appears twice in the argument list, once for the private root and once for
      // indentView.
      return new AdapterBlockTypeEquationImageBinding(groupRoot, addEquation, errorText, groupRoot,
          inlineRootView, ivIcon, ivMore, ivMore2, latexScrollView, latexView, normalText,
          rootView_);
    }
    // The id left over from the failed lookup becomes its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
