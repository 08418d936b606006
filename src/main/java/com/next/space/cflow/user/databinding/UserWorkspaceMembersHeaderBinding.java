/*
 * Binds the workspace members list header: an invite button, a members count, and a limitation
 * group containing its text and an upgrade text. inflate produces the view tree and bind resolves
 * all five children in field order, throwing with the missing id's name on the first absence.
 * Every field is final and non-null, so callers can toggle visibility of the limitation group and
 * set the count text directly.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.user.R;

public final class UserWorkspaceMembersHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton invite;

  @NonNull
  public final TextView membersCount;

  @NonNull
  public final TextView spaceLimitation;

  /**
   * A ConstraintLayout nested under the root ConstraintLayout; callers can show or hide this
   * section as a single view.
   */
  @NonNull
  public final ConstraintLayout spaceLimitationGroup;

  @NonNull
  public final TextView spaceUpgrade;

  private UserWorkspaceMembersHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton invite, @NonNull TextView membersCount,
      @NonNull TextView spaceLimitation, @NonNull ConstraintLayout spaceLimitationGroup,
      @NonNull TextView spaceUpgrade) {
    this.rootView = rootView;
    this.invite = invite;
    this.membersCount = membersCount;
    this.spaceLimitation = spaceLimitation;
    this.spaceLimitationGroup = spaceLimitationGroup;
    this.spaceUpgrade = spaceUpgrade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserWorkspaceMembersHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached header, as when the caller adds it to a list adapter later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserWorkspaceMembersHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_workspace_members_header, parent, false);
    // Attaching requires a non-null parent; passing false with a null parent is the detached case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserWorkspaceMembersHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.invite;
      // MaterialButton is assigned through the generic lookup, so an ordinary Button under this id
      // throws ClassCastException instead of the missing-view error.
      MaterialButton invite = ViewBindings.findChildViewById(rootView, id);
      if (invite == null) {
        break missingId;
      }

      id = R.id.members_count;
      TextView membersCount = ViewBindings.findChildViewById(rootView, id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.space_limitation;
      TextView spaceLimitation = ViewBindings.findChildViewById(rootView, id);
      if (spaceLimitation == null) {
        break missingId;
      }

      id = R.id.space_limitation_group;
      // findChildViewById searches descendants of the root's children, so this nested group is
      // found even when it is not a direct child of the root.
      ConstraintLayout spaceLimitationGroup = ViewBindings.findChildViewById(rootView, id);
      if (spaceLimitationGroup == null) {
        break missingId;
      }

      id = R.id.space_upgrade;
      TextView spaceUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (spaceUpgrade == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the root cast requires the layout's top
      // element to be a ConstraintLayout.
      return new UserWorkspaceMembersHeaderBinding((ConstraintLayout) rootView, invite, membersCount,
          spaceLimitation, spaceLimitationGroup, spaceUpgrade);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException with the resource name, for example one ending
    // in id/space_upgrade when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
