/*
 * Binds item_edit_bar_text_color, whose root is a SquareFrameLayout holding the imFontColor
 * ImageView. Both inflate overloads create the tree unattached and call bind. bind finds the image
 * view or throws a NullPointerException naming it.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.media.album.internal.ui.widget.SquareFrameLayout;

/**
 * A view binding class for the layout: res/layout/item_edit_bar_text_color.xml
 */
public final class ItemEditBarTextColorBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  /**
   * The view restored from the layout res/layout/item_edit_bar_text_color.xml with id: imFontColor
   */
  @NonNull
  public final ImageView imFontColor;

  private ItemEditBarTextColorBinding(@NonNull SquareFrameLayout rootView,
      @NonNull ImageView imFontColor) {
    this.rootView = rootView;
    this.imFontColor = imFontColor;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditBarTextColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditBarTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. The view is attached below only on request,
    // and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.item_edit_bar_text_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditBarTextColorBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // There is a single lookup, so any failure reports imFontColor's resource name, taken from the
    // root's Resources.
    missingId: {
      id = R.id.imFontColor;
      ImageView imFontColor = ViewBindings.findChildViewById(rootView, id);
      if (imFontColor == null) {
        break missingId;
      }

      // The root must be a SquareFrameLayout, otherwise the cast throws ClassCastException.
      // getRoot then returns that exact type, so callers need no cast of their own.
      return new ItemEditBarTextColorBinding((SquareFrameLayout) rootView, imFontColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
