package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

/**
 * Holds the views of user_activity_workspace_team_create; container hosts the team creation fragment.
 */
public final class UserActivityWorkspaceTeamCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ResponsiveConstraintContentLayout responsiveContentLayout;

  @NonNull
  public final TitleBar titleBar;

  private UserActivityWorkspaceTeamCreateBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull ResponsiveConstraintContentLayout responsiveContentLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.responsiveContentLayout = responsiveContentLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityWorkspaceTeamCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserActivityWorkspaceTeamCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity_workspace_team_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityWorkspaceTeamCreateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.responsive_content_layout;
      ResponsiveConstraintContentLayout responsiveContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (responsiveContentLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new UserActivityWorkspaceTeamCreateBinding((LinearLayout) rootView, container, responsiveContentLayout, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
