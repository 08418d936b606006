/*
 * Binds a video block layout whose root is a ConstraintLayout to eight required children. These
 * include an XXFRoundImageView, a LinearLayout, a Space and two TextViews. inflate builds the view
 * tree, and bind resolves the children in declaration order. bind throws on the first one it
 * cannot find. The resulting holder keeps all references final and exposes the root through
 * getRoot.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundImageView;

/**
 * Unlike the text-style bindings, this one has no indentView or commentText, so callers cannot
 * treat it the same way for those views.
 */
public final class AdapterBlockTypeVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View addFileView;

  @NonNull
  public final ImageView iconMore;

  /**
   * inlineRootView is an XXFRoundImageView here, a different type from the containers bound under
   * the same id in other block layouts.
   */
  @NonNull
  public final XXFRoundImageView inlineRootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  private AdapterBlockTypeVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull View addFileView, @NonNull ImageView iconMore,
      @NonNull XXFRoundImageView inlineRootView, @NonNull ImageView ivIcon,
      @NonNull LinearLayout lineLayout, @NonNull Space space, @NonNull TextView tvName,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.addFileView = addFileView;
    this.iconMore = iconMore;
    this.inlineRootView = inlineRootView;
    this.ivIcon = ivIcon;
    this.lineLayout = lineLayout;
    this.space = space;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attach is false; manual attaching below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_block_type_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break carries the first absent id to the throw;
    // for example, if addFileView, icon_more and inlineRootView are found but iv_icon is not, the
    // message names iv_icon and the last four lookups never run.
    missingId: {
      id = R.id.addFileView;
      View addFileView = ViewBindings.findChildViewById(rootView, id);
      if (addFileView == null) {
        break missingId;
      }

      id = R.id.icon_more;
      ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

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

      id = R.id.lineLayout;
      LinearLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.space;
      // The Space must carry this id even though it draws nothing, or bind fails here.
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, otherwise ClassCastException is thrown after
      // all eight lookups succeed.
      return new AdapterBlockTypeVideoBinding((ConstraintLayout) rootView, addFileView, iconMore,
          inlineRootView, ivIcon, lineLayout, space, tvName, tvSize);
    }
    // Only reachable through a break, so the message always names one of the eight ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
