/*
 * Binds item_board_property_manage_card_type: a root LinearLayout, also exposed as
 * cardPreviewContainer, and a TextView for the preview type. Both inflate overloads create the
 * tree unattached and pass it to bind. bind resolves the single child or throws a
 * NullPointerException naming it.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * A view binding class for the layout: res/layout/item_board_property_manage_card_type.xml
 */
public final class ItemBoardPropertyManageCardTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view restored from the layout res/layout/item_board_property_manage_card_type.xml with id:
   * card_preview_container
   */
  @NonNull
  public final LinearLayout cardPreviewContainer;

  /**
   * The view restored from the layout res/layout/item_board_property_manage_card_type.xml with id:
   * tv_card_preview_type
   */
  @NonNull
  public final TextView tvCardPreviewType;

  private ItemBoardPropertyManageCardTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardPreviewContainer, @NonNull TextView tvCardPreviewType) {
    this.rootView = rootView;
    this.cardPreviewContainer = cardPreviewContainer;
    this.tvCardPreviewType = tvCardPreviewType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardPropertyManageCardTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardPropertyManageCardTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation. The view is attached below only
    // when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_board_property_manage_card_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardPropertyManageCardTypeBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      // card_preview_container is the root, so cardPreviewContainer aliases rootView and needs no
      // lookup. A root that is not a LinearLayout throws ClassCastException here, before the child
      // search.
      LinearLayout cardPreviewContainer = (LinearLayout) rootView;

      // Only tv_card_preview_type can trigger the missing-id error. The search is done by
      // ViewBindings.findChildViewById under the root.
      id = R.id.tv_card_preview_type;
      TextView tvCardPreviewType = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPreviewType == null) {
        break missingId;
      }

      return new ItemBoardPropertyManageCardTypeBinding((LinearLayout) rootView,
          cardPreviewContainer, tvCardPreviewType);
    }
    // This line is reached only through the break, while id still holds tv_card_preview_type, so
    // the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
