/*
 * Binds the user rewards layout to typed fields: two XXFRoundTextViews, two TextViews and an
 * ImageView under a ConstraintLayout root. Every instance is made by bind, called either directly
 * on an existing view or through inflate. bind returns a binding only after finding all five
 * children by id. The instance just holds those references and keeps no other state.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class UserFragmentUserRewardsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundTextView button;

  @NonNull
  public final XXFRoundTextView buttonCancel;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind with views already checked, which keeps every public field non-null.
   */
  private UserFragmentUserRewardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView button, @NonNull XXFRoundTextView buttonCancel,
      @NonNull TextView desc, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.buttonCancel = buttonCancel;
    this.desc = desc;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentUserRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentUserRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only. The view joins it on the next lines,
    // and only when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.user_fragment_user_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentUserRewardsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so the first missing view can be reported by name.
    int id;
    // Lookups run button, buttonCancel, desc, image, title; the first miss breaks out, skipping
    // the rest and the constructor.
    missingId: {
      id = R.id.button;
      XXFRoundTextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      XXFRoundTextView buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException even
      // though every child was found.
      return new UserFragmentUserRewardsBinding((ConstraintLayout) rootView, button, buttonCancel,
          desc, image, title);
    }
    // Example: if only image is missing, the first three lookups succeed and id ends as
    // R.id.image, so title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
