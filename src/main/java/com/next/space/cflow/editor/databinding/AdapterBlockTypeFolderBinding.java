/*
 * Binds the adapter_block_type_folder layout, whose root is a GroupBackgroundView, to typed fields
 * for its icon, name, size label, menu icon and line container. inflate creates the tree and
 * passes its root to bind, which finds each child by id and throws naming the first id it cannot
 * find. The root view also serves as indentView, so that field and getRoot return the same object.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundImageView;

public final class AdapterBlockTypeFolderBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final ImageView iconMore;

  /**
   * Same object as the root held in rootView, so anything done through indentView applies to the
   * whole block.
   */
  @NonNull
  public final GroupBackgroundView indentView;

  @NonNull
  public final XXFRoundImageView inlineRootView;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final CustomRichTextView tvName;

  @NonNull
  public final TextView tvSize;

  private AdapterBlockTypeFolderBinding(@NonNull GroupBackgroundView rootView,
      @NonNull BlockIconView blockIcon, @NonNull ImageView iconMore,
      @NonNull GroupBackgroundView indentView, @NonNull XXFRoundImageView inlineRootView,
      @NonNull LinearLayout lineLayout, @NonNull CustomRichTextView tvName,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.lineLayout = lineLayout;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params and never attached by the inflater, so the
    // returned view is the layout's own root; attaching, if asked, happens on the next line and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_block_type_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeFolderBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id naming the missing view; for
      // example, without a lineLayout child the message reports R.id.lineLayout.
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.icon_more;
      ImageView iconMore = ViewBindings.findChildViewById(rootView, id);
      if (iconMore == null) {
        break missingId;
      }

      // Taken from the root itself rather than searched for, so it needs no null check and can
      // never trigger the missing-id path; the cast throws ClassCastException if the root is not a
      // GroupBackgroundView.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.inlineRootView;
      XXFRoundImageView inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.lineLayout;
      LinearLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.tv_name;
      CustomRichTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      return new AdapterBlockTypeFolderBinding((GroupBackgroundView) rootView, blockIcon, iconMore,
          indentView, inlineRootView, lineLayout, tvName, tvSize);
    }
    // Converts the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
