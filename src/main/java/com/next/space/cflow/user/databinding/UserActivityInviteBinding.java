/*
 * Binds the root LinearLayout of the user_activity_invite layout and eleven of its children to
 * final fields. inflate builds the tree from the layout and can add it to a parent, then calls
 * bind. bind looks up each child by id in a fixed order and throws NullPointerException naming the
 * first id it cannot find. Each lookup result is cast to its field's declared type when it is
 * assigned. So a view whose class does not match its field fails with ClassCastException there,
 * rather than being reported as missing.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenrorel.view.round.XXFRoundImageView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class UserActivityInviteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnInvite;

  @NonNull
  public final TextView btnPosterInvite;

  @NonNull
  public final XXFRoundImageView inviteMailer;

  @NonNull
  public final LinearLayout listQa;

  /**
   * Declared as a plain View, so callers only get View methods unless they cast it themselves.
   */
  @NonNull
  public final View mainArea;

  /**
   * Pull-to-refresh container from the SmartRefreshLayout library. Like every child here it is
   * found by searching below the root, never by matching the root itself.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Also a plain View; bind only checks that some view with this id exists in the layout.
   */
  @NonNull
  public final View sharePic;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvInvitePrimary;

  @NonNull
  public final AppCompatTextView tvInviteSecond;

  @NonNull
  public final XXFRoundTextView tvTips;

  private UserActivityInviteBinding(@NonNull LinearLayout rootView, @NonNull TextView btnInvite,
      @NonNull TextView btnPosterInvite, @NonNull XXFRoundImageView inviteMailer,
      @NonNull LinearLayout listQa, @NonNull View mainArea, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull View sharePic, @NonNull TitleBar titleBar, @NonNull AppCompatTextView tvInvitePrimary,
      @NonNull AppCompatTextView tvInviteSecond, @NonNull XXFRoundTextView tvTips) {
    this.rootView = rootView;
    this.btnInvite = btnInvite;
    this.btnPosterInvite = btnPosterInvite;
    this.inviteMailer = inviteMailer;
    this.listQa = listQa;
    this.mainArea = mainArea;
    this.refreshLayout = refreshLayout;
    this.sharePic = sharePic;
    this.titleBar = titleBar;
    this.tvInvitePrimary = tvInvitePrimary;
    this.tvInviteSecond = tvInviteSecond;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, leaving the caller to place getRoot into a
    // window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that bind gets the layout's own root rather than the parent.
    // With attachToParent true the parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.user_activity_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityInviteBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Lookups run in the order the fields are declared. When several views are missing, only the
    // first one in this order is reported.
    missingId: {
      id = R.id.btnInvite;
      TextView btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.btnPosterInvite;
      TextView btnPosterInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnPosterInvite == null) {
        break missingId;
      }

      id = R.id.inviteMailer;
      XXFRoundImageView inviteMailer = ViewBindings.findChildViewById(rootView, id);
      if (inviteMailer == null) {
        break missingId;
      }

      id = R.id.list_qa;
      LinearLayout listQa = ViewBindings.findChildViewById(rootView, id);
      if (listQa == null) {
        break missingId;
      }

      id = R.id.main_area;
      View mainArea = ViewBindings.findChildViewById(rootView, id);
      if (mainArea == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.sharePic;
      View sharePic = ViewBindings.findChildViewById(rootView, id);
      if (sharePic == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_invite_primary;
      AppCompatTextView tvInvitePrimary = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitePrimary == null) {
        break missingId;
      }

      id = R.id.tv_invite_second;
      AppCompatTextView tvInviteSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteSecond == null) {
        break missingId;
      }

      id = R.id.tvTips;
      XXFRoundTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Only reached once all eleven lookups have returned a view. The root cast throws if the
      // root is not a LinearLayout.
      return new UserActivityInviteBinding((LinearLayout) rootView, btnInvite, btnPosterInvite,
          inviteMailer, listQa, mainArea, refreshLayout, sharePic, titleBar, tvInvitePrimary,
          tvInviteSecond, tvTips);
    }
    // id still holds the last id tried, which is the one that was not found. Its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
