/*
 * Holds typed references to the views of the adapter_block_type_color_bg_text layout, whose root
 * is a LinearLayout around eight required children. Callers either inflate the layout through one
 * of the two inflate overloads, which both end in bind, or pass an already inflated root straight
 * to bind. bind looks up each child id in a fixed order and builds the instance only when all
 * eight are found. getRoot then hands back the outer LinearLayout, which is kept private.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundImageView;

public final class AdapterBlockTypeColorBgTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final FrameLayout flTitleEmotion;

  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final LinearLayout inlineRootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final XXFRoundImageView selected;

  @NonNull
  public final CustomRichEditText text;

  private AdapterBlockTypeColorBgTextBinding(@NonNull LinearLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull TextView commentText,
      @NonNull FrameLayout flTitleEmotion, @NonNull GroupBackgroundView indentView,
      @NonNull LinearLayout inlineRootView, @NonNull ImageView ivMore,
      @NonNull XXFRoundImageView selected, @NonNull CustomRichEditText text) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.commentText = commentText;
    this.flTitleEmotion = flTitleEmotion;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.ivMore = ivMore;
    this.selected = selected;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeColorBgTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeColorBgTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so inflate returns the layout root itself rather than the
    // parent, which is what bind needs. A given parent still supplies layout params, and attaching
    // happens through addView only when asked.
    View root = inflater.inflate(R.layout.adapter_block_type_color_bg_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeColorBgTextBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    // Lookups run in a fixed order, so when several children are absent only the first one in this
    // order is reported, starting with block_icon and ending with text.
    missingId: {
      id = R.id.block_icon;
      // findChildViewById searches the views below rootView and not rootView itself, so a root
      // that carries one of these ids does not satisfy the lookup.
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.commentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.flTitleEmotion;
      FrameLayout flTitleEmotion = ViewBindings.findChildViewById(rootView, id);
      if (flTitleEmotion == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      id = R.id.inlineRootView;
      LinearLayout inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.selected;
      XXFRoundImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a LinearLayout fails
      // here with a ClassCastException instead of the missing-view error.
      return new AdapterBlockTypeColorBgTextBinding((LinearLayout) rootView, blockIcon, commentText,
          flTitleEmotion, indentView, inlineRootView, ivMore, selected, text);
    }
    // getResourceName turns the int id back into its full resource name, so the message names the
    // view that was not found instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
