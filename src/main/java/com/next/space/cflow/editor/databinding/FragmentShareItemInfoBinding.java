/*
 * Binds the share-item-info layout, a ConstraintLayout root containing a round background view, a
 * round text view for changePermission, and a constraint Flow named list. It also holds seven
 * pairs of a TextView icon and a CheckedTextView status: copy, download, lock, money, seo,
 * subscription and url. Callers either inflate the layout or pass an existing root to bind, which
 * resolves all seventeen children in alphabetical field order. The holder is built only when every
 * child is present, and the first absent id in that order is the one named in the thrown
 * exception.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.round.XXFRoundView;

public final class FragmentShareItemInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundView bgLayer;

  @NonNull
  public final XXFRoundTextView changePermission;

  /**
   * Each CheckedTextView status keeps a checked state in addition to its text, unlike the plain
   * TextView icon that pairs with it.
   */
  @NonNull
  public final CheckedTextView copyStatus;

  @NonNull
  public final CheckedTextView downloadStatus;

  @NonNull
  public final TextView iconCopy;

  @NonNull
  public final TextView iconDownload;

  @NonNull
  public final TextView iconLock;

  @NonNull
  public final TextView iconMoney;

  @NonNull
  public final TextView iconSeo;

  @NonNull
  public final TextView iconSubscription;

  @NonNull
  public final TextView iconUrl;

  /**
   * A constraint Flow helper, found by id like any other child. The layout must contain it for
   * bind to succeed.
   */
  @NonNull
  public final Flow list;

  @NonNull
  public final CheckedTextView lockStatus;

  @NonNull
  public final CheckedTextView moneyStatus;

  @NonNull
  public final CheckedTextView seoStatus;

  @NonNull
  public final CheckedTextView subscriptionStatus;

  @NonNull
  public final CheckedTextView urlStatus;

  /**
   * Private, so instances come only from bind, which has already checked that all seventeen views
   * are non-null.
   */
  private FragmentShareItemInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundView bgLayer, @NonNull XXFRoundTextView changePermission,
      @NonNull CheckedTextView copyStatus, @NonNull CheckedTextView downloadStatus,
      @NonNull TextView iconCopy, @NonNull TextView iconDownload, @NonNull TextView iconLock,
      @NonNull TextView iconMoney, @NonNull TextView iconSeo, @NonNull TextView iconSubscription,
      @NonNull TextView iconUrl, @NonNull Flow list, @NonNull CheckedTextView lockStatus,
      @NonNull CheckedTextView moneyStatus, @NonNull CheckedTextView seoStatus,
      @NonNull CheckedTextView subscriptionStatus, @NonNull CheckedTextView urlStatus) {
    this.rootView = rootView;
    this.bgLayer = bgLayer;
    this.changePermission = changePermission;
    this.copyStatus = copyStatus;
    this.downloadStatus = downloadStatus;
    this.iconCopy = iconCopy;
    this.iconDownload = iconDownload;
    this.iconLock = iconLock;
    this.iconMoney = iconMoney;
    this.iconSeo = iconSeo;
    this.iconSubscription = iconSubscription;
    this.iconUrl = iconUrl;
    this.list = list;
    this.lockStatus = lockStatus;
    this.moneyStatus = moneyStatus;
    this.seoStatus = seoStatus;
    this.subscriptionStatus = subscriptionStatus;
    this.urlStatus = urlStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params for the root. Attachment is done separately
    // so the call returns the root itself.
    View root = inflater.inflate(R.layout.fragment_share_item_info, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareItemInfoBinding bind(@NonNull View rootView) {
    int id;
    // Seventeen lookups share one exit. Each assigns id before searching, so after a break id
    // names the failed child. For example, if both iconSeo and urlStatus are missing, iconSeo is
    // reported because it is looked up first.
    missingId: {
      id = R.id.bgLayer;
      XXFRoundView bgLayer = ViewBindings.findChildViewById(rootView, id);
      if (bgLayer == null) {
        break missingId;
      }

      id = R.id.changePermission;
      XXFRoundTextView changePermission = ViewBindings.findChildViewById(rootView, id);
      if (changePermission == null) {
        break missingId;
      }

      id = R.id.copyStatus;
      CheckedTextView copyStatus = ViewBindings.findChildViewById(rootView, id);
      if (copyStatus == null) {
        break missingId;
      }

      id = R.id.downloadStatus;
      CheckedTextView downloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (downloadStatus == null) {
        break missingId;
      }

      id = R.id.iconCopy;
      TextView iconCopy = ViewBindings.findChildViewById(rootView, id);
      if (iconCopy == null) {
        break missingId;
      }

      id = R.id.iconDownload;
      TextView iconDownload = ViewBindings.findChildViewById(rootView, id);
      if (iconDownload == null) {
        break missingId;
      }

      id = R.id.iconLock;
      TextView iconLock = ViewBindings.findChildViewById(rootView, id);
      if (iconLock == null) {
        break missingId;
      }

      id = R.id.iconMoney;
      TextView iconMoney = ViewBindings.findChildViewById(rootView, id);
      if (iconMoney == null) {
        break missingId;
      }

      id = R.id.iconSeo;
      TextView iconSeo = ViewBindings.findChildViewById(rootView, id);
      if (iconSeo == null) {
        break missingId;
      }

      id = R.id.iconSubscription;
      TextView iconSubscription = ViewBindings.findChildViewById(rootView, id);
      if (iconSubscription == null) {
        break missingId;
      }

      id = R.id.iconUrl;
      TextView iconUrl = ViewBindings.findChildViewById(rootView, id);
      if (iconUrl == null) {
        break missingId;
      }

      id = R.id.list;
      // The Flow is typed like any other child here. If a view with id list has a different type,
      // the assignment fails with ClassCastException, not the missing-id exception.
      Flow list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.lockStatus;
      CheckedTextView lockStatus = ViewBindings.findChildViewById(rootView, id);
      if (lockStatus == null) {
        break missingId;
      }

      id = R.id.moneyStatus;
      CheckedTextView moneyStatus = ViewBindings.findChildViewById(rootView, id);
      if (moneyStatus == null) {
        break missingId;
      }

      id = R.id.seoStatus;
      CheckedTextView seoStatus = ViewBindings.findChildViewById(rootView, id);
      if (seoStatus == null) {
        break missingId;
      }

      id = R.id.subscriptionStatus;
      CheckedTextView subscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatus == null) {
        break missingId;
      }

      id = R.id.urlStatus;
      CheckedTextView urlStatus = ViewBindings.findChildViewById(rootView, id);
      if (urlStatus == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentShareItemInfoBinding((ConstraintLayout) rootView, bgLayer,
          changePermission, copyStatus, downloadStatus, iconCopy, iconDownload, iconLock, iconMoney,
          iconSeo, iconSubscription, iconUrl, list, lockStatus, moneyStatus, seoStatus,
          subscriptionStatus, urlStatus);
    }
    // getResourceName returns the full package:type/entry name, which is appended to the fixed
    // message before the NullPointerException is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
