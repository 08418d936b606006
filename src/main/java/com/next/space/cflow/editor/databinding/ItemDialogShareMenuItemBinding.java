/*
 * Binds item_dialog_share_menu_item: a root ConstraintLayout, an icon ImageView, an
 * ImageFilterView layer and a title TextView. Both inflate overloads produce the tree unattached
 * and call bind. bind looks up the three children in order and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * A view binding class for the layout: res/layout/item_dialog_share_menu_item.xml
 */
public final class ItemDialogShareMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view restored from the layout res/layout/item_dialog_share_menu_item.xml with id: icon
   */
  @NonNull
  public final ImageView icon;

  /**
   * The view restored from the layout res/layout/item_dialog_share_menu_item.xml with id: imageLayer
   */
  @NonNull
  public final ImageFilterView imageLayer;

  /**
   * The view restored from the layout res/layout/item_dialog_share_menu_item.xml with id: title
   */
  @NonNull
  public final TextView title;

  private ItemDialogShareMenuItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageFilterView imageLayer, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.imageLayer = imageLayer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogShareMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogShareMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attaching happens separately
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_dialog_share_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogShareMenuItemBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this block with id set to the view just tried. For example,
    // if icon is found and imageLayer is missing, the message names imageLayer and title is never
    // searched.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.imageLayer;
      // The found view is cast to the variable's type on assignment. A view with this id that is
      // not an ImageFilterView therefore throws ClassCastException rather than the missing-id
      // error.
      ImageFilterView imageLayer = ViewBindings.findChildViewById(rootView, id);
      if (imageLayer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All three children exist here. The root cast fails with ClassCastException if the layout's
      // root is not a ConstraintLayout.
      return new ItemDialogShareMenuItemBinding((ConstraintLayout) rootView, icon, imageLayer,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
