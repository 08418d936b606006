/*
 * Gives typed access to the views of layout_page_info_cooperation, whose root must be a
 * LinearLayout. The views are a Barrier, two Groups, an ImageView and six TextViews. inflate
 * creates the tree and delegates to bind. bind finds all ten children by id in declaration order
 * and stops at the first missing one, throwing with that id's resource name. Only a fully resolved
 * tree yields a binding, so callers can use every field without null checks.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class LayoutPageInfoCooperationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ConstraintLayout helper whose position follows the edge of the views it references. It is
   * still a View found by id, so bind fails if the layout does not contain it.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * ConstraintLayout Group: changing its visibility applies to each view it references. Callers
   * can therefore show or hide a set of views through this one field instead of each view.
   */
  @NonNull
  public final Group groupOuterMembers;

  @NonNull
  public final Group groupSpaceMembers;

  @NonNull
  public final ImageView ivContentHelp;

  @NonNull
  public final TextView labelOuterMembers;

  @NonNull
  public final TextView labelSpaceMembers;

  @NonNull
  public final TextView tvOuterMemberManage;

  @NonNull
  public final TextView tvOuterMembers;

  @NonNull
  public final TextView tvSpaceMemberManage;

  @NonNull
  public final TextView tvSpaceMembers;

  /**
   * Stores the views exactly as bind found them. Being private, it cannot be reached with
   * unchecked or partly null arguments from outside.
   */
  private LayoutPageInfoCooperationBinding(@NonNull LinearLayout rootView,
      @NonNull Barrier barrier, @NonNull Group groupOuterMembers, @NonNull Group groupSpaceMembers,
      @NonNull ImageView ivContentHelp, @NonNull TextView labelOuterMembers,
      @NonNull TextView labelSpaceMembers, @NonNull TextView tvOuterMemberManage,
      @NonNull TextView tvOuterMembers, @NonNull TextView tvSpaceMemberManage,
      @NonNull TextView tvSpaceMembers) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.groupOuterMembers = groupOuterMembers;
    this.groupSpaceMembers = groupSpaceMembers;
    this.ivContentHelp = ivContentHelp;
    this.labelOuterMembers = labelOuterMembers;
    this.labelSpaceMembers = labelSpaceMembers;
    this.tvOuterMemberManage = tvOuterMemberManage;
    this.tvOuterMembers = tvOuterMembers;
    this.tvSpaceMemberManage = tvSpaceMemberManage;
    this.tvSpaceMembers = tvSpaceMembers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageInfoCooperationBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, so the root gets no parent LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageInfoCooperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, because true would return the parent rather than
    // the layout root, and bind must receive the root. The parent, when given, only supplies
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.layout_page_info_cooperation, parent, false);
    // Requires a non-null parent in this case; a null parent here ends in a NullPointerException
    // from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageInfoCooperationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Barrier and Groups are checked before the ImageView and TextViews. If a helper view is
    // missing, the error names it even if later views are missing too.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.group_outer_members;
      // A view with this id of a type other than Group makes this assignment throw a
      // ClassCastException, not the missing-view exception below.
      Group groupOuterMembers = ViewBindings.findChildViewById(rootView, id);
      if (groupOuterMembers == null) {
        break missingId;
      }

      id = R.id.group_space_members;
      Group groupSpaceMembers = ViewBindings.findChildViewById(rootView, id);
      if (groupSpaceMembers == null) {
        break missingId;
      }

      id = R.id.iv_content_help;
      ImageView ivContentHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivContentHelp == null) {
        break missingId;
      }

      id = R.id.label_outer_members;
      TextView labelOuterMembers = ViewBindings.findChildViewById(rootView, id);
      if (labelOuterMembers == null) {
        break missingId;
      }

      id = R.id.label_space_members;
      TextView labelSpaceMembers = ViewBindings.findChildViewById(rootView, id);
      if (labelSpaceMembers == null) {
        break missingId;
      }

      id = R.id.tv_outer_member_manage;
      TextView tvOuterMemberManage = ViewBindings.findChildViewById(rootView, id);
      if (tvOuterMemberManage == null) {
        break missingId;
      }

      id = R.id.tv_outer_members;
      TextView tvOuterMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvOuterMembers == null) {
        break missingId;
      }

      id = R.id.tv_space_member_manage;
      TextView tvSpaceMemberManage = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceMemberManage == null) {
        break missingId;
      }

      id = R.id.tv_space_members;
      TextView tvSpaceMembers = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceMembers == null) {
        break missingId;
      }

      // All ten views are non-null here. The remaining check is the cast, which throws a
      // ClassCastException if the root is not a LinearLayout.
      return new LayoutPageInfoCooperationBinding((LinearLayout) rootView, barrier,
          groupOuterMembers, groupSpaceMembers, ivContentHelp, labelOuterMembers, labelSpaceMembers,
          tvOuterMemberManage, tvOuterMembers, tvSpaceMemberManage, tvSpaceMembers);
    }
    // For example, if only tv_space_members is missing, every earlier lookup succeeds, and id ends
    // as R.id.tv_space_members. The message names it in the form package:id/tv_space_members.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
