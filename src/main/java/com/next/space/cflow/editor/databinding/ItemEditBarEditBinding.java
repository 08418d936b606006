package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundImageView;

/**
 * A view binding class for the layout: res/layout/item_edit_bar_edit.xml
 */
public final class ItemEditBarEditBinding implements ViewBinding {
  /**
   * Holds the layout root, under which the four child views are looked up.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The view restored from the layout res/layout/item_edit_bar_edit.xml with id: divider
   */
  @NonNull
  public final View divider;

  /**
   * The view restored from the layout res/layout/item_edit_bar_edit.xml with id: eventImage
   */
  @NonNull
  public final AppCompatImageView eventImage;

  /**
   * The view restored from the layout res/layout/item_edit_bar_edit.xml with id: select_bg
   */
  @NonNull
  public final XXFRoundImageView selectBg;

  /**
   * The view restored from the layout res/layout/item_edit_bar_edit.xml with id: tv_color
   */
  @NonNull
  public final TextView tvColor;

  /**
   * Only bind calls this, and only after all four lookups succeed, so no argument is null.
   */
  private ItemEditBarEditBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull AppCompatImageView eventImage, @NonNull XXFRoundImageView selectBg,
      @NonNull TextView tvColor) {
    this.rootView = rootView;
    this.divider = divider;
    this.eventImage = eventImage;
    this.selectBg = selectBg;
    this.tvColor = tvColor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditBarEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditBarEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching, so the returned root is the inflated
    // view and not the parent.
    View root = inflater.inflate(R.layout.item_edit_bar_edit, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditBarEditBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Lookups run divider, eventImage, select_bg, tv_color, and stop at the first miss with id set
    // to it.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.eventImage;
      AppCompatImageView eventImage = ViewBindings.findChildViewById(rootView, id);
      if (eventImage == null) {
        break missingId;
      }

      id = R.id.select_bg;
      // The view found for select_bg must be an XXFRoundImageView or the assignment throws
      // ClassCastException.
      XXFRoundImageView selectBg = ViewBindings.findChildViewById(rootView, id);
      if (selectBg == null) {
        break missingId;
      }

      id = R.id.tv_color;
      TextView tvColor = ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new ItemEditBarEditBinding((FrameLayout) rootView, divider, eventImage, selectBg,
          tvColor);
    }
    // This is reached only after a break, so id names exactly one missing view even if several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
