/*
 * Links the user_fragment_create_team_workspace layout to six typed fields under a MaxOrMinLayout
 * root. inflate builds the tree and delegates to bind. bind looks up each child by id in the order
 * written and stops at the first one that is absent. Fields are final, so the binding reflects the
 * views present at bind time.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.DropdownButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class UserFragmentCreateTeamWorkspaceBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final TextView commit;

  /**
   * industry and size share the DropdownButton type and differ only by the id used for each in
   * bind.
   */
  @NonNull
  public final DropdownButton industry;

  @NonNull
  public final EditText scene;

  @NonNull
  public final DropdownButton size;

  @NonNull
  public final EditText teamName;

  @NonNull
  public final TitleBar titleBar;

  private UserFragmentCreateTeamWorkspaceBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull TextView commit, @NonNull DropdownButton industry, @NonNull EditText scene,
      @NonNull DropdownButton size, @NonNull EditText teamName, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.commit = commit;
    this.industry = industry;
    this.scene = scene;
    this.size = size;
    this.teamName = teamName;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentCreateTeamWorkspaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentCreateTeamWorkspaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation; the root is added by hand below when asked. That step
    // needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.user_fragment_create_team_workspace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentCreateTeamWorkspaceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it points at the missing child.
      // A view of the wrong class under this id throws ClassCastException.
      id = R.id.commit;
      TextView commit = ViewBindings.findChildViewById(rootView, id);
      if (commit == null) {
        break missingId;
      }

      id = R.id.industry;
      DropdownButton industry = ViewBindings.findChildViewById(rootView, id);
      if (industry == null) {
        break missingId;
      }

      id = R.id.scene;
      EditText scene = ViewBindings.findChildViewById(rootView, id);
      if (scene == null) {
        break missingId;
      }

      id = R.id.size;
      DropdownButton size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.team_name;
      EditText teamName = ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Runs only when all six lookups found a view. The cast requires the root to be a
      // MaxOrMinLayout.
      return new UserFragmentCreateTeamWorkspaceBinding((MaxOrMinLayout) rootView, commit, industry,
          scene, size, teamName, titleBar);
    }
    // getResourceName turns the id into package:id/entry. For example, if team_name is the first
    // missing view, the message ends in package:id/team_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
