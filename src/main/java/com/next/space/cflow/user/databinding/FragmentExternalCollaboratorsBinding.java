/*
 * Binds the external-collaborators screen layout to typed fields. Both inflate overloads build the
 * view tree from R.layout.fragment_external_collaborators and pass its root to bind. A caller can
 * also hand an already-built tree to bind directly. bind finds eight child views by id and stores
 * them, with the ConstraintLayout root, in a new instance. Because every path ends in bind, a
 * layout lacking any of the eight ids fails the same way: a NullPointerException that names the
 * first absent id.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.loading.XXFListStateLayout;

/**
 * The constructor is private, so instances come only from bind. The public view fields are final
 * and set once, so a binding refers to the views of one inflated tree for its whole life.
 */
public final class FragmentExternalCollaboratorsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView guestsSizeTv;

  @NonNull
  public final ConstraintLayout headerLl;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final LinearLayout noticeLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView upgradeBtn;

  @NonNull
  public final TextView workspaceNoticeTv;

  private FragmentExternalCollaboratorsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView guestsSizeTv, @NonNull ConstraintLayout headerLl,
      @NonNull XXFListStateLayout listStateLayout, @NonNull LinearLayout noticeLayout,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar, @NonNull TextView upgradeBtn,
      @NonNull TextView workspaceNoticeTv) {
    this.rootView = rootView;
    this.guestsSizeTv = guestsSizeTv;
    this.headerLl = headerLl;
    this.listStateLayout = listStateLayout;
    this.noticeLayout = noticeLayout;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.upgradeBtn = upgradeBtn;
    this.workspaceNoticeTv = workspaceNoticeTv;
  }

  /**
   * Returns the root with its concrete ConstraintLayout type, narrower than the View declared by
   * ViewBinding, so callers can use layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExternalCollaboratorsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the root's layout attributes from XML into
    // LayoutParams. The caller gets a detached root and must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExternalCollaboratorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build LayoutParams for the root while
    // leaving it unattached. Attaching is done afterwards by addView, which appends the root after
    // the parent's existing children. Setting attachToParent to true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_external_collaborators, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so both inflate paths give the same
    // lookups and the same error.
    return bind(root);
  }

  @NonNull
  public static FragmentExternalCollaboratorsBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // A lookup that returns null breaks out of this labelled block, skipping the constructor and
    // landing on the error path. findChildViewById searches the views below rootView. The order of
    // lookups decides which id is reported when several are missing.
    missingId: {
      id = R.id.guests_size_tv;
      TextView guestsSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (guestsSizeTv == null) {
        break missingId;
      }

      id = R.id.header_ll;
      ConstraintLayout headerLl = ViewBindings.findChildViewById(rootView, id);
      if (headerLl == null) {
        break missingId;
      }

      id = R.id.listStateLayout;
      XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.notice_layout;
      LinearLayout noticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.upgrade_btn;
      TextView upgradeBtn = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBtn == null) {
        break missingId;
      }

      id = R.id.workspace_notice_tv;
      TextView workspaceNoticeTv = ViewBindings.findChildViewById(rootView, id);
      if (workspaceNoticeTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type throws
      // ClassCastException here.
      return new FragmentExternalCollaboratorsBinding((ConstraintLayout) rootView, guestsSizeTv,
          headerLl, listStateLayout, noticeLayout, recyclerView, titleBar, upgradeBtn,
          workspaceNoticeTv);
    }
    // Example: if header_ll is absent, id still holds R.id.header_ll. getResourceName turns it
    // into a full name of the form package:id/header_ll, and the message becomes "Missing required
    // view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
