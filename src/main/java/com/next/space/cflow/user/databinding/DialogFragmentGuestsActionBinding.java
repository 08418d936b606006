/*
 * Binds the guest-actions dialog layout: a title, three action rows for delete, look-page and
 * upgrade-member, two divider views and an included top bar. bind resolves the seven ids in
 * declaration order and wraps the included top bar in BaseLayoutTopBarBinding. Only then does it
 * call the constructor, so no instance exists with a field unset. Both inflate overloads build the
 * view tree and hand it to bind, which is also the entry point for an already-inflated view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;
import com.next.space.cflow.user.R;

public final class DialogFragmentGuestsActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout deleteLayout;

  /**
   * Typed as plain View, so any widget under this id passes the lookup.
   */
  @NonNull
  public final View dividerLookPageLayout;

  @NonNull
  public final View dividerUpgradeMemberLayout;

  @NonNull
  public final LinearLayout lookPageLayout;

  @NonNull
  public final TextView titleTv;

  /**
   * The nested binding for the included top bar; its own child views are reached through it rather
   * than through this class.
   */
  @NonNull
  public final BaseLayoutTopBarBinding topLine;

  @NonNull
  public final LinearLayout upgradeMemberLayout;

  private DialogFragmentGuestsActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout deleteLayout, @NonNull View dividerLookPageLayout,
      @NonNull View dividerUpgradeMemberLayout, @NonNull LinearLayout lookPageLayout,
      @NonNull TextView titleTv, @NonNull BaseLayoutTopBarBinding topLine,
      @NonNull LinearLayout upgradeMemberLayout) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.dividerLookPageLayout = dividerLookPageLayout;
    this.dividerUpgradeMemberLayout = dividerUpgradeMemberLayout;
    this.lookPageLayout = lookPageLayout;
    this.titleTv = titleTv;
    this.topLine = topLine;
    this.upgradeMemberLayout = upgradeMemberLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentGuestsActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; the caller decides where to add getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentGuestsActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation, so a caller passing true with a null
    // parent gets a NullPointerException there rather than from the inflater.
    View root = inflater.inflate(R.layout.dialog_fragment_guests_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentGuestsActionBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Ids are checked in this order: delete_layout, divider_look_page_layout,
    // divider_upgrade_member_layout, look_page_layout, title_tv, topLine, upgrade_member_layout.
    // The first absent one is reported.
    missingId: {
      id = R.id.delete_layout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.divider_look_page_layout;
      View dividerLookPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (dividerLookPageLayout == null) {
        break missingId;
      }

      id = R.id.divider_upgrade_member_layout;
      View dividerUpgradeMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (dividerUpgradeMemberLayout == null) {
        break missingId;
      }

      id = R.id.look_page_layout;
      LinearLayout lookPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (lookPageLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }
      // The top bar is wrapped right after its own null check and before upgrade_member_layout is
      // looked up, so the nested bind runs even if upgrade_member_layout turns out to be missing.
      BaseLayoutTopBarBinding binding_topLine = BaseLayoutTopBarBinding.bind(topLine);

      id = R.id.upgrade_member_layout;
      LinearLayout upgradeMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (upgradeMemberLayout == null) {
        break missingId;
      }

      return new DialogFragmentGuestsActionBinding((ConstraintLayout) rootView, deleteLayout,
          dividerLookPageLayout, dividerUpgradeMemberLayout, lookPageLayout, titleTv,
          binding_topLine, upgradeMemberLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
