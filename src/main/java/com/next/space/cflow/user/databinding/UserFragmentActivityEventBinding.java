/*
 * Wraps the inflated user_fragment_activity_event layout, holding typed references to its rolling
 * counters, labels, header and list-title containers, footers, guidelines, tabs, RecyclerView and
 * title bar. The two inflate overloads create the view tree and pass its root to bind. bind
 * resolves all twenty-four ids in a fixed order and either returns a filled holder or throws on
 * the first absent id. After that the object only hands out the stored references and the root.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundView;
import com.yy.mobile.rollingtextview.RollingTextView;

/**
 * Every reference is final and non-null once built, so callers can read any field without checking
 * for null.
 */
public final class UserFragmentActivityEventBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayoutCompat, so a layout with a different top
   * element fails with ClassCastException before any field is set.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView activationCardName;

  /**
   * The activationCardNumber, gainAmount and total fields share the RollingTextView type and are
   * found by id like the plain TextViews.
   */
  @NonNull
  public final RollingTextView activationCardNumber;

  @NonNull
  public final XXFRoundView cardNew;

  /**
   * Typed as plain View, so only View members are reachable; the lookup accepts whatever class the
   * layout declares under this id. gainView, pointView and both footers follow the same rule.
   */
  @NonNull
  public final View couponsView;

  @NonNull
  public final TextView expirationReminder;

  @NonNull
  public final RollingTextView gainAmount;

  @NonNull
  public final TextView gainName;

  @NonNull
  public final View gainView;

  @NonNull
  public final TextView guideDescription;

  @NonNull
  public final View guideListFooter;

  @NonNull
  public final ConstraintLayout guideListTitle;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView otherListDescription;

  @NonNull
  public final View otherListFooter;

  @NonNull
  public final ConstraintLayout otherListTitle;

  @NonNull
  public final View pointView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * ConstraintLayout Guidelines are not drawn, yet bind still requires both to exist in the tree
   * or it throws.
   */
  @NonNull
  public final Guideline splitLine1;

  @NonNull
  public final Guideline splitLine2;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView today;

  @NonNull
  public final RollingTextView total;

  @NonNull
  public final TextView totalDescription;

  /**
   * Private, so only bind can call it, after every argument has been checked for null.
   */
  private UserFragmentActivityEventBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView activationCardName, @NonNull RollingTextView activationCardNumber,
      @NonNull XXFRoundView cardNew, @NonNull View couponsView,
      @NonNull TextView expirationReminder, @NonNull RollingTextView gainAmount,
      @NonNull TextView gainName, @NonNull View gainView, @NonNull TextView guideDescription,
      @NonNull View guideListFooter, @NonNull ConstraintLayout guideListTitle,
      @NonNull ConstraintLayout header, @NonNull TextView otherListDescription,
      @NonNull View otherListFooter, @NonNull ConstraintLayout otherListTitle,
      @NonNull View pointView, @NonNull RecyclerView recyclerView, @NonNull Guideline splitLine1,
      @NonNull Guideline splitLine2, @NonNull TabLayout tabs, @NonNull TitleBar titleBar,
      @NonNull TextView today, @NonNull RollingTextView total,
      @NonNull TextView totalDescription) {
    this.rootView = rootView;
    this.activationCardName = activationCardName;
    this.activationCardNumber = activationCardNumber;
    this.cardNew = cardNew;
    this.couponsView = couponsView;
    this.expirationReminder = expirationReminder;
    this.gainAmount = gainAmount;
    this.gainName = gainName;
    this.gainView = gainView;
    this.guideDescription = guideDescription;
    this.guideListFooter = guideListFooter;
    this.guideListTitle = guideListTitle;
    this.header = header;
    this.otherListDescription = otherListDescription;
    this.otherListFooter = otherListFooter;
    this.otherListTitle = otherListTitle;
    this.pointView = pointView;
    this.recyclerView = recyclerView;
    this.splitLine1 = splitLine1;
    this.splitLine2 = splitLine2;
    this.tabs = tabs;
    this.titleBar = titleBar;
    this.today = today;
    this.total = total;
    this.totalDescription = totalDescription;
  }

  /**
   * Covariant override of ViewBinding.getRoot that returns the stored root without any further
   * lookup.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root receives no layout params from a
   * container.
   */
  @NonNull
  public static UserFragmentActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, a null parent causes addView to be called on null, so callers
   * that attach must pass a container.
   */
  @NonNull
  public static UserFragmentActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's own root while still using
    // parent to create its layout params. Attaching happens on the next lines.
    View root = inflater.inflate(R.layout.user_fragment_activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentActivityEventBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the throw below always names the id whose lookup failed.
    int id;
    // Any failed lookup breaks out of this labeled block. Falling through to the return means all
    // ids were found.
    missingId: {
      // The order of these checks decides which id is reported. For example, if tabs and today are
      // both absent, tabs is named, because it is checked first.
      id = R.id.activationCardName;
      TextView activationCardName = ViewBindings.findChildViewById(rootView, id);
      if (activationCardName == null) {
        break missingId;
      }

      id = R.id.activationCardNumber;
      RollingTextView activationCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (activationCardNumber == null) {
        break missingId;
      }

      id = R.id.cardNew;
      XXFRoundView cardNew = ViewBindings.findChildViewById(rootView, id);
      if (cardNew == null) {
        break missingId;
      }

      id = R.id.couponsView;
      View couponsView = ViewBindings.findChildViewById(rootView, id);
      if (couponsView == null) {
        break missingId;
      }

      id = R.id.expiration_reminder;
      TextView expirationReminder = ViewBindings.findChildViewById(rootView, id);
      if (expirationReminder == null) {
        break missingId;
      }

      id = R.id.gainAmount;
      RollingTextView gainAmount = ViewBindings.findChildViewById(rootView, id);
      if (gainAmount == null) {
        break missingId;
      }

      id = R.id.gainName;
      TextView gainName = ViewBindings.findChildViewById(rootView, id);
      if (gainName == null) {
        break missingId;
      }

      id = R.id.gainView;
      View gainView = ViewBindings.findChildViewById(rootView, id);
      if (gainView == null) {
        break missingId;
      }

      id = R.id.guide_description;
      TextView guideDescription = ViewBindings.findChildViewById(rootView, id);
      if (guideDescription == null) {
        break missingId;
      }

      id = R.id.guide_list_footer;
      View guideListFooter = ViewBindings.findChildViewById(rootView, id);
      if (guideListFooter == null) {
        break missingId;
      }

      id = R.id.guide_list_title;
      ConstraintLayout guideListTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideListTitle == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.other_list_description;
      TextView otherListDescription = ViewBindings.findChildViewById(rootView, id);
      if (otherListDescription == null) {
        break missingId;
      }

      id = R.id.other_list_footer;
      View otherListFooter = ViewBindings.findChildViewById(rootView, id);
      if (otherListFooter == null) {
        break missingId;
      }

      id = R.id.other_list_title;
      ConstraintLayout otherListTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherListTitle == null) {
        break missingId;
      }

      id = R.id.pointView;
      View pointView = ViewBindings.findChildViewById(rootView, id);
      if (pointView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.splitLine1;
      Guideline splitLine1 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine1 == null) {
        break missingId;
      }

      id = R.id.splitLine2;
      Guideline splitLine2 = ViewBindings.findChildViewById(rootView, id);
      if (splitLine2 == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      id = R.id.total;
      RollingTextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.total_description;
      TextView totalDescription = ViewBindings.findChildViewById(rootView, id);
      if (totalDescription == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeeded. The arguments follow the
      // constructor's parameter order exactly.
      return new UserFragmentActivityEventBinding((LinearLayoutCompat) rootView, activationCardName,
          activationCardNumber, cardNew, couponsView, expirationReminder, gainAmount, gainName,
          gainView, guideDescription, guideListFooter, guideListTitle, header,
          otherListDescription, otherListFooter, otherListTitle, pointView, recyclerView,
          splitLine1, splitLine2, tabs, titleBar, today, total, totalDescription);
    }
    // Converts the numeric id into its package:type/entry resource name using the root's
    // resources, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resolved name appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
