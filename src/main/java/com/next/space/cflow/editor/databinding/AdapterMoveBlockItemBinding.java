/*
 * Holds typed references to the views of the block item layout, including its icon, more button,
 * triangle button and page name text. The inflate overloads build the tree and delegate to bind,
 * which finds each child by id in order and reuses the root itself as titleItemChild. It throws on
 * the first id that is missing, so a returned holder never has a null field.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.SideDrawerBlockIconView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterMoveBlockItemBinding implements ViewBinding {
  /**
   * The same object as titleItemChild; bind assigns both from the root view.
   */
  @NonNull
  private final XXFRoundLinearLayout rootView;

  @NonNull
  public final SideDrawerBlockIconView blockIcon;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageButton ivTriangle;

  @NonNull
  public final XXFRoundLinearLayout titleItemChild;

  @NonNull
  public final XXFRoundTextView tvPageName;

  private AdapterMoveBlockItemBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull SideDrawerBlockIconView blockIcon, @NonNull ImageView btnMore,
      @NonNull ImageButton ivTriangle, @NonNull XXFRoundLinearLayout titleItemChild,
      @NonNull XXFRoundTextView tvPageName) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.btnMore = btnMore;
    this.ivTriangle = ivTriangle;
    this.titleItemChild = titleItemChild;
    this.tvPageName = tvPageName;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMoveBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given parent-specific
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMoveBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_move_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMoveBlockItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.block_icon;
      // Checks run in field order, so if both block_icon and btnMore are absent only block_icon is
      // reported.
      SideDrawerBlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.ivTriangle;
      ImageButton ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      // titleItemChild comes from the cast root rather than a lookup; findChildViewById searches
      // only below the root, and this step cannot break out.
      XXFRoundLinearLayout titleItemChild = (XXFRoundLinearLayout) rootView;

      id = R.id.tvPageName;
      XXFRoundTextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      return new AdapterMoveBlockItemBinding((XXFRoundLinearLayout) rootView, blockIcon, btnMore,
          ivTriangle, titleItemChild, tvPageName);
    }
    // Resolves the numeric id recorded at the point of failure into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
