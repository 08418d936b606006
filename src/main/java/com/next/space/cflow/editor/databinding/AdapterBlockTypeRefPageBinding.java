/*
 * Connects the reference-page block layout, whose root also serves as the indent view, to typed
 * fields for the block icon, more icon, item container, reference tag and rich text view. inflate
 * builds the tree and always passes its root to bind. bind fetches six children by id in a fixed
 * order and casts the root for indentView. It returns a binding only when all six are found; the
 * first missing child stops the work and throws with that view's resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundConstraintLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterBlockTypeRefPageBinding implements ViewBinding {
  @NonNull
  private final GroupBackgroundView rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final ImageView iconMore;

  @NonNull
  public final GroupBackgroundView indentView;

  /**
   * Typed as plain View, so this id may sit on any view class in the layout and callers receive no
   * narrower type.
   */
  @NonNull
  public final View inlineRootView;

  @NonNull
  public final XXFRoundConstraintLayout itemView;

  @NonNull
  public final XXFRoundTextView refTag;

  @NonNull
  public final CustomRichTextView text;

  private AdapterBlockTypeRefPageBinding(@NonNull GroupBackgroundView rootView,
      @NonNull BlockIconView blockIcon, @NonNull ImageView iconMore,
      @NonNull GroupBackgroundView indentView, @NonNull View inlineRootView,
      @NonNull XXFRoundConstraintLayout itemView, @NonNull XXFRoundTextView refTag,
      @NonNull CustomRichTextView text) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.iconMore = iconMore;
    this.indentView = indentView;
    this.inlineRootView = inlineRootView;
    this.itemView = itemView;
    this.refTag = refTag;
    this.text = text;
  }

  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeRefPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeRefPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false yields params sized for that parent while
    // returning the layout root; addView then attaches it when asked, and bind always gets the
    // layout root.
    View root = inflater.inflate(R.layout.adapter_block_type_ref_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeRefPageBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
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
      // The child lookup searches below the root, so the root is cast directly; this sits between
      // lookups, so a wrong root type throws ClassCastException only after block_icon and
      // icon_more are found.
      GroupBackgroundView indentView = (GroupBackgroundView) rootView;

      id = R.id.inlineRootView;
      View inlineRootView = ViewBindings.findChildViewById(rootView, id);
      if (inlineRootView == null) {
        break missingId;
      }

      id = R.id.item_view;
      XXFRoundConstraintLayout itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      id = R.id.refTag;
      XXFRoundTextView refTag = ViewBindings.findChildViewById(rootView, id);
      if (refTag == null) {
        break missingId;
      }

      id = R.id.text;
      CustomRichTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new AdapterBlockTypeRefPageBinding((GroupBackgroundView) rootView, blockIcon, iconMore,
          indentView, inlineRootView, itemView, refTag, text);
    }
    // Because id is reassigned before each lookup, a missing refTag with the earlier views present
    // yields "Missing required view with ID: <package>:id/refTag".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
