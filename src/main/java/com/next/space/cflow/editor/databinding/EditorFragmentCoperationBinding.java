/*
 * Binds the views of the editor_fragment_coperation layout to typed public fields, so callers
 * reach each child without their own id lookups. Callers either inflate the layout, which builds
 * the view tree and hands it to bind, or call bind on a tree they already have. bind looks up
 * fourteen children by id in a fixed order and builds the binding only when all of them are
 * present. Otherwise it throws, naming the first id it did not find. Every field is final, so one
 * binding stays tied to one view tree.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class EditorFragmentCoperationBinding implements ViewBinding {
  /**
   * The top-level ConstraintLayout of the tree. It is private and reached only through getRoot,
   * unlike the child views, which are public fields.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout bottomContainer;

  public final TextView currentInvitedCount;

  public final TextView inviteCountLimitDesc;

  public final LinearLayout inviteCountTipLayout;

  public final ConstraintLayout inviteGroup;

  public final MaterialButton inviteLimitToUpgrade;

  public final TextView inviteLimitToUpgradeBorderless;

  public final XXFRoundTextView linkBtnText;

  public final RecyclerView recyclerView;

  public final TextView resetPermission;

  public final ImageView searchCloseBtn;

  public final TitleBar titleBar;

  public final TextView tvSearch;

  public final CustomRichTextView viewInvitedUsers;

  /**
   * Private, so instances come only from bind, which passes in views it has already checked to be
   * non-null.
   */
  private EditorFragmentCoperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull TextView currentInvitedCount,
      @NonNull TextView inviteCountLimitDesc, @NonNull LinearLayout inviteCountTipLayout,
      @NonNull ConstraintLayout inviteGroup, @NonNull MaterialButton inviteLimitToUpgrade,
      @NonNull TextView inviteLimitToUpgradeBorderless, @NonNull XXFRoundTextView linkBtnText,
      @NonNull RecyclerView recyclerView, @NonNull TextView resetPermission,
      @NonNull ImageView searchCloseBtn, @NonNull TitleBar titleBar, @NonNull TextView tvSearch,
      @NonNull CustomRichTextView viewInvitedUsers) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.currentInvitedCount = currentInvitedCount;
    this.inviteCountLimitDesc = inviteCountLimitDesc;
    this.inviteCountTipLayout = inviteCountTipLayout;
    this.inviteGroup = inviteGroup;
    this.inviteLimitToUpgrade = inviteLimitToUpgrade;
    this.inviteLimitToUpgradeBorderless = inviteLimitToUpgradeBorderless;
    this.linkBtnText = linkBtnText;
    this.recyclerView = recyclerView;
    this.resetPermission = resetPermission;
    this.searchCloseBtn = searchCloseBtn;
    this.titleBar = titleBar;
    this.tvSearch = tvSearch;
    this.viewInvitedUsers = viewInvitedUsers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorFragmentCoperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorFragmentCoperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and inflate returns
    // the layout's own root rather than parent. Attaching happens separately below.
    View root = inflater.inflate(R.layout.editor_fragment_coperation, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If a child is missing, the exception is thrown while the root is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static EditorFragmentCoperationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing child; its id is reported below.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id of the
      // view that was not found. If linkBtnText and tvSearch were both absent, linkBtnText would
      // be reported, because it is checked first.
      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.current_invited_count;
      TextView currentInvitedCount = ViewBindings.findChildViewById(rootView, id);
      if (currentInvitedCount == null) {
        break missingId;
      }

      id = R.id.invite_count_limit_desc;
      TextView inviteCountLimitDesc = ViewBindings.findChildViewById(rootView, id);
      if (inviteCountLimitDesc == null) {
        break missingId;
      }

      id = R.id.invite_count_tip_layout;
      LinearLayout inviteCountTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteCountTipLayout == null) {
        break missingId;
      }

      id = R.id.invite_group;
      ConstraintLayout inviteGroup = ViewBindings.findChildViewById(rootView, id);
      if (inviteGroup == null) {
        break missingId;
      }

      id = R.id.invite_limit_to_upgrade;
      MaterialButton inviteLimitToUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (inviteLimitToUpgrade == null) {
        break missingId;
      }

      id = R.id.invite_limit_to_upgrade_borderless;
      TextView inviteLimitToUpgradeBorderless = ViewBindings.findChildViewById(rootView, id);
      if (inviteLimitToUpgradeBorderless == null) {
        break missingId;
      }

      id = R.id.linkBtnText;
      XXFRoundTextView linkBtnText = ViewBindings.findChildViewById(rootView, id);
      if (linkBtnText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resetPermission;
      TextView resetPermission = ViewBindings.findChildViewById(rootView, id);
      if (resetPermission == null) {
        break missingId;
      }

      id = R.id.search_close_btn;
      ImageView searchCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchCloseBtn == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.view_invited_users;
      CustomRichTextView viewInvitedUsers = ViewBindings.findChildViewById(rootView, id);
      if (viewInvitedUsers == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views.
      return new EditorFragmentCoperationBinding((ConstraintLayout) rootView, bottomContainer,
          currentInvitedCount, inviteCountLimitDesc, inviteCountTipLayout, inviteGroup,
          inviteLimitToUpgrade, inviteLimitToUpgradeBorderless, linkBtnText, recyclerView,
          resetPermission, searchCloseBtn, titleBar, tvSearch, viewInvitedUsers);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so code that wants to catch a layout
    // mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
