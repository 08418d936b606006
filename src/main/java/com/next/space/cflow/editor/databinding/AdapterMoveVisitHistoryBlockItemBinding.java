/*
 * Gives typed access to the two looked-up children of the visit-history item layout, plus the
 * root, which is exposed a second time as titleItemChild. Inflation goes through bind, which
 * checks block_icon and then tvPageName and throws naming the first absent one. Otherwise it
 * returns a holder whose fields all point into the one view tree.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.SideDrawerBlockIconView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterMoveVisitHistoryBlockItemBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLinearLayout rootView;

  @NonNull
  public final SideDrawerBlockIconView blockIcon;

  @NonNull
  public final XXFRoundLinearLayout titleItemChild;

  @NonNull
  public final XXFRoundTextView tvPageName;

  private AdapterMoveVisitHistoryBlockItemBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull SideDrawerBlockIconView blockIcon, @NonNull XXFRoundLinearLayout titleItemChild,
      @NonNull XXFRoundTextView tvPageName) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.titleItemChild = titleItemChild;
    this.tvPageName = tvPageName;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMoveVisitHistoryBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMoveVisitHistoryBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the inflated root's layout parameters here; adding the root to the
    // parent happens in the next step when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_move_visit_history_block_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMoveVisitHistoryBlockItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.block_icon;
      SideDrawerBlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      // No lookup is needed: the root is cast and reused, so this entry cannot cause the
      // missing-view exception, though a root of another type throws ClassCastException.
      XXFRoundLinearLayout titleItemChild = (XXFRoundLinearLayout) rootView;

      id = R.id.tvPageName;
      XXFRoundTextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      return new AdapterMoveVisitHistoryBlockItemBinding((XXFRoundLinearLayout) rootView, blockIcon,
          titleItemChild, tvPageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException with the resource name appended; a layout lacking
    // tvPageName fails here after block_icon was found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
