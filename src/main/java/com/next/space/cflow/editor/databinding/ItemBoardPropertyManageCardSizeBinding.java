/*
 * Binds item_board_property_manage_card_size: a root ConstraintLayout that doubles as
 * cardSizeContainer, plus a TextSwitchViewGroup and a name TextView inside it. Both inflate
 * overloads inflate the layout without attaching it and call bind. bind resolves the two children
 * in order and throws a NullPointerException on the first one missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TextSwitchViewGroup;
import com.next.space.cflow.editor.R;

/**
 * A view binding class for the layout: res/layout/item_board_property_manage_card_size.xml
 */
public final class ItemBoardPropertyManageCardSizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view restored from the layout res/layout/item_board_property_manage_card_size.xml with id:
   * card_size_container
   */
  @NonNull
  public final ConstraintLayout cardSizeContainer;

  /**
   * The view restored from the layout res/layout/item_board_property_manage_card_size.xml with id:
   * size_switch
   */
  @NonNull
  public final TextSwitchViewGroup sizeSwitch;

  /**
   * The view restored from the layout res/layout/item_board_property_manage_card_size.xml with id:
   * tvItemName
   */
  @NonNull
  public final TextView tvItemName;

  private ItemBoardPropertyManageCardSizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardSizeContainer, @NonNull TextSwitchViewGroup sizeSwitch,
      @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.cardSizeContainer = cardSizeContainer;
    this.sizeSwitch = sizeSwitch;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardPropertyManageCardSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardPropertyManageCardSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done below only on request and
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_board_property_manage_card_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardPropertyManageCardSizeBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      // card_size_container is the root itself, so it needs no lookup and cardSizeContainer is the
      // same object as rootView. A root that is not a ConstraintLayout throws ClassCastException
      // before any child is searched.
      ConstraintLayout cardSizeContainer = (ConstraintLayout) rootView;

      // Lookups run in order. If both children are absent the error names size_switch, and
      // tvItemName is searched only after size_switch is found.
      id = R.id.size_switch;
      TextSwitchViewGroup sizeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sizeSwitch == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      return new ItemBoardPropertyManageCardSizeBinding((ConstraintLayout) rootView,
          cardSizeContainer, sizeSwitch, tvItemName);
    }
    // getResourceName turns the int id into its full package:type/entry resource name, so the
    // message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
