/*
 * Binds the dialog_guide_upgrade_discount layout to typed view references. inflate builds the view
 * tree, adds it to a parent only when asked, and passes the root to bind. bind looks up the
 * background view and four TextViews by ID. A missing view stops bind with an exception, so any
 * instance it returns has every field set.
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

import com.next.space.cflow.editor.R;

public final class DialogGuideUpgradeDiscountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView upgrade;

  private DialogGuideUpgradeDiscountBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull TextView content, @NonNull TextView icon,
      @NonNull TextView title, @NonNull TextView upgrade) {
    this.rootView = rootView;
    this.background = background;
    this.content = content;
    this.icon = icon;
    this.title = title;
    this.upgrade = upgrade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideUpgradeDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideUpgradeDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is forced to false, so the inflater can take layout
    // parameters from the parent. Adding happens separately below, and a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_guide_upgrade_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideUpgradeDiscountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id on the first absent view. If icon
    // is missing, id is R.id.icon, and title and upgrade are never checked.
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      TextView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.upgrade;
      TextView upgrade = ViewBindings.findChildViewById(rootView, id);
      if (upgrade == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogGuideUpgradeDiscountBinding((ConstraintLayout) rootView, background,
          content, icon, title, upgrade);
    }
    // Only reached through a break; the numeric ID becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
