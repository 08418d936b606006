/*
 * Holds typed references to the nine children of the user_item_activity_event layout, whose root
 * is a ConstraintLayout. The inflate methods build the layout without attaching it during
 * inflation, optionally add it to the given parent, and then pass the root to bind. bind resolves
 * each child by id in a fixed order and builds the binding only when all of them are present.
 * Otherwise it throws, naming the first absent id.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundImageView;

public final class UserItemActivityEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clientTag;

  @NonNull
  public final TextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView join;

  @NonNull
  public final FrameLayout joinContainer;

  @NonNull
  public final TextView limitedTag;

  @NonNull
  public final ImageView newTag;

  /**
   * Typed as XXFRoundImageView, so the layout's pic element must be that class, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final XXFRoundImageView pic;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after each of the nine lookups has returned non-null.
   */
  private UserItemActivityEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clientTag, @NonNull TextView description, @NonNull View divider,
      @NonNull TextView join, @NonNull FrameLayout joinContainer, @NonNull TextView limitedTag,
      @NonNull ImageView newTag, @NonNull XXFRoundImageView pic, @NonNull TextView title) {
    this.rootView = rootView;
    this.clientTag = clientTag;
    this.description = description;
    this.divider = divider;
    this.join = join;
    this.joinContainer = joinContainer;
    this.limitedTag = limitedTag;
    this.newTag = newTag;
    this.pic = pic;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root comes back with no layout params built from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the returned view is always this layout's root. Passing a
    // container as parent with attachToParent false gives the root proper layout params without
    // adding it to that container.
    View root = inflater.inflate(R.layout.user_item_activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemActivityEventBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // For example, with join present but join_container missing, the break leaves id at
    // R.id.join_container, and the message names that id; limited_tag and the later ids are never
    // looked up.
    missingId: {
      id = R.id.client_tag;
      TextView clientTag = ViewBindings.findChildViewById(rootView, id);
      if (clientTag == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.join;
      TextView join = ViewBindings.findChildViewById(rootView, id);
      if (join == null) {
        break missingId;
      }

      id = R.id.join_container;
      FrameLayout joinContainer = ViewBindings.findChildViewById(rootView, id);
      if (joinContainer == null) {
        break missingId;
      }

      id = R.id.limited_tag;
      TextView limitedTag = ViewBindings.findChildViewById(rootView, id);
      if (limitedTag == null) {
        break missingId;
      }

      id = R.id.new_tag;
      ImageView newTag = ViewBindings.findChildViewById(rootView, id);
      if (newTag == null) {
        break missingId;
      }

      id = R.id.pic;
      XXFRoundImageView pic = ViewBindings.findChildViewById(rootView, id);
      if (pic == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all the children are found, so a
      // wrong root type fails with ClassCastException rather than with the missing-view message.
      return new UserItemActivityEventBinding((ConstraintLayout) rootView, clientTag, description,
          divider, join, joinContainer, limitedTag, newTag, pic, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
