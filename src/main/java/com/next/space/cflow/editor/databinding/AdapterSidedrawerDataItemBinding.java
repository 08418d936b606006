/*
 * Binds the side-drawer data item. Its root is a round relative layout holding an icon view, a
 * gray layout, three image buttons, a round linear layout and a round page-name text. inflate
 * loads the resource without attaching, adds it to the parent by hand when asked, and hands the
 * root to bind. bind resolves the seven children in a fixed order and stops at the first absent
 * one, throwing with its name. Otherwise it returns a holder whose public final fields callers use
 * directly, and the private constructor leaves bind as the only way to build one.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.SideDrawerBlockIconView;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundLinearLayout;
import com.zenrorel.view.round.XXFRoundRelativeLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterSidedrawerDataItemBinding implements ViewBinding {
  @NonNull
  private final XXFRoundRelativeLayout rootView;

  @NonNull
  public final SideDrawerBlockIconView blockIcon;

  @NonNull
  public final LinearLayout grayLayout;

  @NonNull
  public final ImageButton ivCreate;

  @NonNull
  public final ImageButton ivMore;

  @NonNull
  public final ImageButton ivTriangle;

  @NonNull
  public final XXFRoundLinearLayout titleItemChild;

  @NonNull
  public final XXFRoundTextView tvPageName;

  private AdapterSidedrawerDataItemBinding(@NonNull XXFRoundRelativeLayout rootView,
      @NonNull SideDrawerBlockIconView blockIcon, @NonNull LinearLayout grayLayout,
      @NonNull ImageButton ivCreate, @NonNull ImageButton ivMore, @NonNull ImageButton ivTriangle,
      @NonNull XXFRoundLinearLayout titleItemChild, @NonNull XXFRoundTextView tvPageName) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.grayLayout = grayLayout;
    this.ivCreate = ivCreate;
    this.ivMore = ivMore;
    this.ivTriangle = ivTriangle;
    this.titleItemChild = titleItemChild;
    this.tvPageName = tvPageName;
  }

  @Override
  @NonNull
  public XXFRoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSidedrawerDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's size and margins come from the
    // layout alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSidedrawerDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. A true attachToParent with a null
    // parent would fail at addView.
    View root = inflater.inflate(R.layout.adapter_sidedrawer_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSidedrawerDataItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // First of seven lookups, checked in the same order as the fields. The earliest missing id
      // is the one reported, even when later ones are missing too.
      id = R.id.block_icon;
      SideDrawerBlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.gray_layout;
      LinearLayout grayLayout = ViewBindings.findChildViewById(rootView, id);
      if (grayLayout == null) {
        break missingId;
      }

      id = R.id.iv_create;
      ImageButton ivCreate = ViewBindings.findChildViewById(rootView, id);
      if (ivCreate == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageButton ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivTriangle;
      ImageButton ivTriangle = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangle == null) {
        break missingId;
      }

      id = R.id.title_item_child;
      XXFRoundLinearLayout titleItemChild = ViewBindings.findChildViewById(rootView, id);
      if (titleItemChild == null) {
        break missingId;
      }

      id = R.id.tvPageName;
      XXFRoundTextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      // All seven children were non-null to get here. The root cast assumes the layout root is an
      // XXFRoundRelativeLayout and throws ClassCastException otherwise.
      return new AdapterSidedrawerDataItemBinding((XXFRoundRelativeLayout) rootView, blockIcon,
          grayLayout, ivCreate, ivMore, ivTriangle, titleItemChild, tvPageName);
    }
    // Example: if gray_layout and iv_more are both absent, the block breaks at gray_layout. id
    // then holds R.id.gray_layout, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
