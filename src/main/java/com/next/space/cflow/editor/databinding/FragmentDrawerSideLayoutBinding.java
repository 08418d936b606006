/*
 * Binds the side-drawer layout, whose root may be any View and whose children split into six
 * required views and fourteen optional ones. The inflate overloads build the tree and pass it to
 * bind, which looks up every id in one pass. Optional views are stored even when null, while a
 * missing required view aborts the pass and throws with its resource name. The resulting object
 * carries the workspace header, refreshable list and new-message icon as guaranteed references.
 * The buttons and badges are fields that callers must null-check before use.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.editor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Unlike bindings with a typed root, no cast is applied, so this binding accepts whatever view
 * type the layout declares at its top.
 */
public final class FragmentDrawerSideLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final LinearLayout bottomLayout;

  @Nullable
  public final RelativeLayout btnAI;

  @Nullable
  public final LinearLayout createBtn;

  @Nullable
  public final View drawerStatusBar;

  @Nullable
  public final ImageView feedBackBtn;

  @Nullable
  public final TextView knowledgeBases;

  @Nullable
  public final ImageView moreBadgeDot;

  @Nullable
  public final ImageView moreIcon;

  @Nullable
  public final ImageView moreIv;

  @NonNull
  public final ImageView newMessage;

  @Nullable
  public final RelativeLayout preferencesBtn;

  @NonNull
  public final HookRecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @Nullable
  public final FrameLayout searchBtn;

  @Nullable
  public final ImageView spaceMore;

  @Nullable
  public final TextView templateCenterBtn;

  @Nullable
  public final ImageView trashBtn;

  @NonNull
  public final TextView tvWorkspaceName;

  @NonNull
  public final UserIconView workspaceIcon;

  @NonNull
  public final View workspaceLayout;

  private FragmentDrawerSideLayoutBinding(@NonNull View rootView,
      @Nullable LinearLayout bottomLayout, @Nullable RelativeLayout btnAI,
      @Nullable LinearLayout createBtn, @Nullable View drawerStatusBar,
      @Nullable ImageView feedBackBtn, @Nullable TextView knowledgeBases,
      @Nullable ImageView moreBadgeDot, @Nullable ImageView moreIcon, @Nullable ImageView moreIv,
      @NonNull ImageView newMessage, @Nullable RelativeLayout preferencesBtn,
      @NonNull HookRecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @Nullable FrameLayout searchBtn, @Nullable ImageView spaceMore,
      @Nullable TextView templateCenterBtn, @Nullable ImageView trashBtn,
      @NonNull TextView tvWorkspaceName, @NonNull UserIconView workspaceIcon,
      @NonNull View workspaceLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.btnAI = btnAI;
    this.createBtn = createBtn;
    this.drawerStatusBar = drawerStatusBar;
    this.feedBackBtn = feedBackBtn;
    this.knowledgeBases = knowledgeBases;
    this.moreBadgeDot = moreBadgeDot;
    this.moreIcon = moreIcon;
    this.moreIv = moreIv;
    this.newMessage = newMessage;
    this.preferencesBtn = preferencesBtn;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchBtn = searchBtn;
    this.spaceMore = spaceMore;
    this.templateCenterBtn = templateCenterBtn;
    this.trashBtn = trashBtn;
    this.tvWorkspaceName = tvWorkspaceName;
    this.workspaceIcon = workspaceIcon;
    this.workspaceLayout = workspaceLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerSideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerSideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation with attach set to false, so a caller passing true
    // must also supply a parent.
    View root = inflater.inflate(R.layout.fragment_drawer_side_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerSideLayoutBinding bind(@NonNull View rootView) {
    // Optional views may be null; the id of the first missing required view is reported.
    int id;
    // id is overwritten before every lookup, optional or not, but only required lookups break out.
    // The thrown message therefore always names a required view, never an optional one.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btnAI;
      RelativeLayout btnAI = ViewBindings.findChildViewById(rootView, id);

      id = R.id.create_btn;
      LinearLayout createBtn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.drawerStatusBar;
      View drawerStatusBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.feed_back_btn;
      ImageView feedBackBtn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.knowledge_bases;
      TextView knowledgeBases = ViewBindings.findChildViewById(rootView, id);

      id = R.id.more_badge_dot;
      ImageView moreBadgeDot = ViewBindings.findChildViewById(rootView, id);

      id = R.id.more_icon;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);

      id = R.id.more_iv;
      ImageView moreIv = ViewBindings.findChildViewById(rootView, id);

      // First required check: if both bottomLayout and new_message are missing, bottomLayout is
      // simply left null and the exception names new_message.
      id = R.id.new_message;
      ImageView newMessage = ViewBindings.findChildViewById(rootView, id);
      if (newMessage == null) {
        break missingId;
      }

      id = R.id.preferences_btn;
      RelativeLayout preferencesBtn = ViewBindings.findChildViewById(rootView, id);

      // recyclerView and refreshLayout are both required, so a missing list or refresh wrapper
      // stops the pass here, before the remaining optional buttons are looked up.
      id = R.id.recyclerView;
      HookRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.search_btn;
      FrameLayout searchBtn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spaceMore;
      ImageView spaceMore = ViewBindings.findChildViewById(rootView, id);

      id = R.id.templateCenterBtn;
      TextView templateCenterBtn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.trash_btn;
      ImageView trashBtn = ViewBindings.findChildViewById(rootView, id);

      // The last three required views belong to the workspace header. A layout missing only
      // workspace_layout still runs every earlier lookup and reports workspace_layout at the end.
      id = R.id.tvWorkspaceName;
      TextView tvWorkspaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkspaceName == null) {
        break missingId;
      }

      id = R.id.workspace_icon;
      UserIconView workspaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (workspaceIcon == null) {
        break missingId;
      }

      id = R.id.workspace_layout;
      View workspaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (workspaceLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the field declaration
      // order. Swapping two same-typed optional views such as moreIcon and moreIv would compile
      // yet bind the wrong widgets.
      return new FragmentDrawerSideLayoutBinding(rootView, bottomLayout, btnAI, createBtn,
          drawerStatusBar, feedBackBtn, knowledgeBases, moreBadgeDot, moreIcon, moreIv, newMessage,
          preferencesBtn, recyclerView, refreshLayout, searchBtn, spaceMore, templateCenterBtn,
          trashBtn, tvWorkspaceName, workspaceIcon, workspaceLayout);
    }
    // Resolving the name from the failing id turns an integer into a readable resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
