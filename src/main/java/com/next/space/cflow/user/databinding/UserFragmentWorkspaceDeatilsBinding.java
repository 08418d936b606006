/*
 * Wraps one inflated layout tree in an object that keeps a typed, final reference to each child
 * view the layout must contain. Both inflate overloads inflate
 * R.layout.user_fragment_workspace_deatils and pass the result to bind, which can also be called
 * directly on a tree inflated elsewhere. bind looks up each required id in turn, casts each match
 * to its field's declared type, and passes them all to the private constructor. The first id with
 * no match stops binding with a NullPointerException that names it. The root itself must be a
 * MaxOrMinLayout, and it can be reached both through getRoot and through the fragmentContainer
 * field.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.arch.widget.SlideSelectView;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.view.MaxOrMinLayout;

/**
 * Implementing ViewBinding lets generic code ask any binding for its root view; beyond that
 * contract this class only adds the typed fields. There are no setters, so an instance stays tied
 * to the one tree it was built from, and a fresh tree needs a fresh call to inflate or bind.
 */
public final class UserFragmentWorkspaceDeatilsBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which returns it already typed as
   * MaxOrMinLayout; it holds the same object as fragmentContainer.
   */
  @NonNull
  private final MaxOrMinLayout rootView;

  /**
   * Each public field is final and assigned once in the constructor. The constructor is reached
   * only after bind has found a non-null view for every one of them, so code holding a binding can
   * use any field without a null check. Final fixes only the reference; the views themselves stay
   * fully mutable.
   */
  @NonNull
  public final TextView accountBind;

  @NonNull
  public final ConstraintLayout adContainer;

  @NonNull
  public final TextView adDescription;

  /**
   * Typed as SwitchButton, so checked-state calls go through that class. The layout must place
   * that class or a subclass under ad_switch, or the assignment in bind fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final SwitchButton adSwitch;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final TextView additionalQuotaCapacity;

  @NonNull
  public final TextView alipayAccount;

  @NonNull
  public final TextView baseQuotaCapacity;

  @NonNull
  public final TextView baseResetTimeCapacity;

  /**
   * btnMonday and btnSunday are both declared as TextView, which does not implement Checkable, so
   * neither field carries a checked state of its own.
   */
  @NonNull
  public final TextView btnMonday;

  @NonNull
  public final TextView btnSunday;

  /**
   * The field name is the camel-case form of its id, so buy_capacity becomes buyCapacity:
   * underscores are dropped and the next letter is capitalised, while ids already in camel case
   * keep their spelling.
   */
  @NonNull
  public final TextView buyCapacity;

  @NonNull
  public final ConstraintLayout capacityInfo;

  @NonNull
  public final TextView commentBottom;

  @NonNull
  public final ConstraintLayout commentContainer;

  @NonNull
  public final TextView commentDescription;

  /**
   * Declared as SlideSelectView from the arch widget package, not as SwitchButton like most
   * toggles here, so its selection API is different; dateSwitch shares this type and the two kinds
   * must not be swapped in the layout.
   */
  @NonNull
  public final SlideSelectView commentSwitch;

  @NonNull
  public final TextView commentTitle;

  @NonNull
  public final TextView commentTop;

  @NonNull
  public final ConstraintLayout dateContainer;

  @NonNull
  public final TextView dateDescription;

  @NonNull
  public final SlideSelectView dateSwitch;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final TextView delBtn;

  /**
   * The disable_export, disable_guests and disable_share rows each bind a container, a
   * description, a SwitchButton and a title with a shared id prefix; all four views of a row must
   * exist or bind fails.
   */
  @NonNull
  public final ConstraintLayout disableExportContainer;

  @NonNull
  public final TextView disableExportDescription;

  @NonNull
  public final SwitchButton disableExportSwitch;

  @NonNull
  public final TextView disableExportTitle;

  @NonNull
  public final ConstraintLayout disableGuestsContainer;

  @NonNull
  public final TextView disableGuestsDescription;

  @NonNull
  public final SwitchButton disableGuestsSwitch;

  @NonNull
  public final TextView disableGuestsTitle;

  @NonNull
  public final ConstraintLayout disableShareContainer;

  @NonNull
  public final TextView disableShareDescription;

  @NonNull
  public final SwitchButton disableShareSwitch;

  @NonNull
  public final TextView disableShareTitle;

  @NonNull
  public final ConstraintLayout domainContainer;

  @NonNull
  public final TextView domainDescription;

  @NonNull
  public final ImageView domainEditIcon;

  /**
   * Declared as TextView, so only TextView methods are reachable without a cast, even if the
   * layout puts a subclass under domain_et; nameEt is declared the same way.
   */
  @NonNull
  public final TextView domainEt;

  /**
   * LinearLayoutCompat is not a subclass of the platform LinearLayout used for securityTitle and
   * spaceCapacityLayout, so each layout element must keep the exact container class its field
   * declares.
   */
  @NonNull
  public final LinearLayoutCompat domainHomepageContainer;

  @NonNull
  public final TextView domainHomepageTitle;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is the very object
   * getRoot returns, and a change made through either reference affects the same view.
   */
  @NonNull
  public final MaxOrMinLayout fragmentContainer;

  @NonNull
  public final TextView homepage;

  @NonNull
  public final TextView homepageClear;

  @NonNull
  public final ConstraintLayout homepageContainer;

  @NonNull
  public final TextView homepageDescription;

  @NonNull
  public final ImageView homepageMoreIcon;

  /**
   * The only field typed as XXFRoundTextView, so that class's own methods are available on it
   * without a cast; the layout must use that class or a subclass here.
   */
  @NonNull
  public final XXFRoundTextView homepageUpgradeToPlan;

  @NonNull
  public final ImageView iconEditable;

  @NonNull
  public final ConstraintLayout imageWatermarkContainer;

  @NonNull
  public final TextView imageWatermarkDescription;

  @NonNull
  public final SwitchButton imageWatermarkSwitch;

  @NonNull
  public final TextView imageWatermarkTitle;

  @NonNull
  public final TextView incomeAccountTitle;

  @NonNull
  public final TextView incomeTitle;

  @NonNull
  public final ConstraintLayout inlinePageIconContainer;

  @NonNull
  public final TextView inlinePageIconDescription;

  @NonNull
  public final ImageView inlinePageIconMoreIcon;

  @NonNull
  public final TextView inlinePageIconRightText;

  @NonNull
  public final TextView inlinePageIconTitle;

  @NonNull
  public final TextView leaveBtn;

  @NonNull
  public final TextView managerSpaceFile;

  @NonNull
  public final LinearLayoutCompat memberLayout;

  @NonNull
  public final TextView nameEt;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final TextView notifyDescription;

  @NonNull
  public final SwitchButton notifySwitch;

  @NonNull
  public final TextView notifyTitle;

  @NonNull
  public final LinearLayoutCompat othersContainer;

  @NonNull
  public final TextView othersTitle;

  @NonNull
  public final TextView pendingValue;

  @NonNull
  public final ConstraintLayout publicHomePageLayout;

  @NonNull
  public final TextView publicHomePageTitle;

  /**
   * A SwitchButton rather than a TextView, even though its name extends publicHomePageTitle; the
   * two names refer to separate views with separate ids.
   */
  @NonNull
  public final SwitchButton publicHomePageTitleSwitch;

  @NonNull
  public final ConstraintLayout refContainer;

  @NonNull
  public final TextView refDescription;

  @NonNull
  public final SwitchButton refSwitch;

  @NonNull
  public final TextView refTitle;

  @NonNull
  public final LinearLayoutCompat securityLayer;

  /**
   * A plain LinearLayout, unlike securityLayer above it, which is a LinearLayoutCompat; switching
   * either element's class in the layout makes its cast in bind fail.
   */
  @NonNull
  public final LinearLayout securityTitle;

  @NonNull
  public final TextView securityUpgradeTip;

  @NonNull
  public final ConstraintLayout shareNotifyContainer;

  @NonNull
  public final TextView sharePageItem;

  @NonNull
  public final LinearLayoutCompat sharePageLayer;

  @NonNull
  public final LinearLayoutCompat spaceBlocksLayout;

  @NonNull
  public final TextView spaceBlocksTv;

  @NonNull
  public final TextView spaceBtn;

  @NonNull
  public final LinearLayout spaceCapacityLayout;

  @NonNull
  public final TextView spaceCapacityTv;

  @NonNull
  public final LinearLayoutCompat spaceIncomeStatisticsLayout;

  @NonNull
  public final TextView spaceIncomeStatisticsTitle;

  @NonNull
  public final TextView spaceResourceManager;

  @NonNull
  public final LinearLayoutCompat spaceVersionLayout;

  @NonNull
  public final TextView spaceVersionTv;

  @NonNull
  public final ConstraintLayout spaceWatermarkContainer;

  @NonNull
  public final TextView spaceWatermarkDescription;

  @NonNull
  public final SwitchButton spaceWatermarkSwitch;

  @NonNull
  public final TextView spaceWatermarkTitle;

  @NonNull
  public final TextView spaceWithdraw;

  @NonNull
  public final ConstraintLayout templateContainer;

  @NonNull
  public final TextView templateDescription;

  @NonNull
  public final SwitchButton templateSwitch;

  @NonNull
  public final TextView templateTitle;

  /**
   * TitleBar and UserIconView come from the arch widget package; bind requires title_bar and
   * user_icon to be those classes or subclasses of them.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView upgradeSpaceBlocksTv;

  @NonNull
  public final TextView upgradeSpaceVersionTv;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final ImageView withdrawHelp;

  @NonNull
  public final TextView withdrawing;

  @NonNull
  public final TextView workspaceExternalCollaborators;

  @NonNull
  public final TextView workspaceMembers;

  @NonNull
  public final TextView workspaceMembersTitle;

  @NonNull
  public final TextView workspaceSharePageTitle;

  /**
   * Private and called only from bind, so no instance can exist with a missing view. Many
   * parameters share the TextView type, so the compiler cannot detect two of them swapped. The
   * argument list in bind must keep exactly this order, which follows the field names
   * alphabetically after the root.
   */
  private UserFragmentWorkspaceDeatilsBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull TextView accountBind, @NonNull ConstraintLayout adContainer,
      @NonNull TextView adDescription, @NonNull SwitchButton adSwitch, @NonNull TextView adTitle,
      @NonNull TextView additionalQuotaCapacity, @NonNull TextView alipayAccount,
      @NonNull TextView baseQuotaCapacity, @NonNull TextView baseResetTimeCapacity,
      @NonNull TextView btnMonday, @NonNull TextView btnSunday, @NonNull TextView buyCapacity,
      @NonNull ConstraintLayout capacityInfo, @NonNull TextView commentBottom,
      @NonNull ConstraintLayout commentContainer, @NonNull TextView commentDescription,
      @NonNull SlideSelectView commentSwitch, @NonNull TextView commentTitle,
      @NonNull TextView commentTop, @NonNull ConstraintLayout dateContainer,
      @NonNull TextView dateDescription, @NonNull SlideSelectView dateSwitch,
      @NonNull TextView dateTitle, @NonNull TextView delBtn,
      @NonNull ConstraintLayout disableExportContainer,
      @NonNull TextView disableExportDescription, @NonNull SwitchButton disableExportSwitch,
      @NonNull TextView disableExportTitle, @NonNull ConstraintLayout disableGuestsContainer,
      @NonNull TextView disableGuestsDescription, @NonNull SwitchButton disableGuestsSwitch,
      @NonNull TextView disableGuestsTitle, @NonNull ConstraintLayout disableShareContainer,
      @NonNull TextView disableShareDescription, @NonNull SwitchButton disableShareSwitch,
      @NonNull TextView disableShareTitle, @NonNull ConstraintLayout domainContainer,
      @NonNull TextView domainDescription, @NonNull ImageView domainEditIcon,
      @NonNull TextView domainEt,
      @NonNull LinearLayoutCompat domainHomepageContainer,
      @NonNull TextView domainHomepageTitle, @NonNull MaxOrMinLayout fragmentContainer,
      @NonNull TextView homepage, @NonNull TextView homepageClear,
      @NonNull ConstraintLayout homepageContainer, @NonNull TextView homepageDescription,
      @NonNull ImageView homepageMoreIcon, @NonNull XXFRoundTextView homepageUpgradeToPlan,
      @NonNull ImageView iconEditable, @NonNull ConstraintLayout imageWatermarkContainer,
      @NonNull TextView imageWatermarkDescription, @NonNull SwitchButton imageWatermarkSwitch,
      @NonNull TextView imageWatermarkTitle, @NonNull TextView incomeAccountTitle,
      @NonNull TextView incomeTitle, @NonNull ConstraintLayout inlinePageIconContainer,
      @NonNull TextView inlinePageIconDescription, @NonNull ImageView inlinePageIconMoreIcon,
      @NonNull TextView inlinePageIconRightText, @NonNull TextView inlinePageIconTitle,
      @NonNull TextView leaveBtn, @NonNull TextView managerSpaceFile,
      @NonNull LinearLayoutCompat memberLayout,
      @NonNull TextView nameEt, @NonNull TextView nameTitle,
      @NonNull TextView notifyDescription, @NonNull SwitchButton notifySwitch,
      @NonNull TextView notifyTitle, @NonNull LinearLayoutCompat othersContainer,
      @NonNull TextView othersTitle, @NonNull TextView pendingValue,
      @NonNull ConstraintLayout publicHomePageLayout, @NonNull TextView publicHomePageTitle,
      @NonNull SwitchButton publicHomePageTitleSwitch, @NonNull ConstraintLayout refContainer,
      @NonNull TextView refDescription, @NonNull SwitchButton refSwitch,
      @NonNull TextView refTitle, @NonNull LinearLayoutCompat securityLayer,
      @NonNull LinearLayout securityTitle, @NonNull TextView securityUpgradeTip,
      @NonNull ConstraintLayout shareNotifyContainer, @NonNull TextView sharePageItem,
      @NonNull LinearLayoutCompat sharePageLayer, @NonNull LinearLayoutCompat spaceBlocksLayout,
      @NonNull TextView spaceBlocksTv, @NonNull TextView spaceBtn,
      @NonNull LinearLayout spaceCapacityLayout, @NonNull TextView spaceCapacityTv,
      @NonNull LinearLayoutCompat spaceIncomeStatisticsLayout,
      @NonNull TextView spaceIncomeStatisticsTitle, @NonNull TextView spaceResourceManager,
      @NonNull LinearLayoutCompat spaceVersionLayout, @NonNull TextView spaceVersionTv,
      @NonNull ConstraintLayout spaceWatermarkContainer,
      @NonNull TextView spaceWatermarkDescription, @NonNull SwitchButton spaceWatermarkSwitch,
      @NonNull TextView spaceWatermarkTitle, @NonNull TextView spaceWithdraw,
      @NonNull ConstraintLayout templateContainer, @NonNull TextView templateDescription,
      @NonNull SwitchButton templateSwitch, @NonNull TextView templateTitle,
      @NonNull TitleBar titleBar, @NonNull TextView upgradeSpaceBlocksTv,
      @NonNull TextView upgradeSpaceVersionTv, @NonNull UserIconView userIcon,
      @NonNull ImageView withdrawHelp, @NonNull TextView withdrawing,
      @NonNull TextView workspaceExternalCollaborators, @NonNull TextView workspaceMembers,
      @NonNull TextView workspaceMembersTitle, @NonNull TextView workspaceSharePageTitle) {
    // rootView and fragmentContainer receive the same object from bind. Keeping both lets getRoot
    // meet the ViewBinding contract while the layout's root also appears as a named field.
    this.rootView = rootView;
    this.accountBind = accountBind;
    this.adContainer = adContainer;
    this.adDescription = adDescription;
    this.adSwitch = adSwitch;
    this.adTitle = adTitle;
    this.additionalQuotaCapacity = additionalQuotaCapacity;
    this.alipayAccount = alipayAccount;
    this.baseQuotaCapacity = baseQuotaCapacity;
    this.baseResetTimeCapacity = baseResetTimeCapacity;
    this.btnMonday = btnMonday;
    this.btnSunday = btnSunday;
    this.buyCapacity = buyCapacity;
    this.capacityInfo = capacityInfo;
    this.commentBottom = commentBottom;
    this.commentContainer = commentContainer;
    this.commentDescription = commentDescription;
    this.commentSwitch = commentSwitch;
    this.commentTitle = commentTitle;
    this.commentTop = commentTop;
    this.dateContainer = dateContainer;
    this.dateDescription = dateDescription;
    this.dateSwitch = dateSwitch;
    this.dateTitle = dateTitle;
    this.delBtn = delBtn;
    this.disableExportContainer = disableExportContainer;
    this.disableExportDescription = disableExportDescription;
    this.disableExportSwitch = disableExportSwitch;
    this.disableExportTitle = disableExportTitle;
    this.disableGuestsContainer = disableGuestsContainer;
    this.disableGuestsDescription = disableGuestsDescription;
    this.disableGuestsSwitch = disableGuestsSwitch;
    this.disableGuestsTitle = disableGuestsTitle;
    this.disableShareContainer = disableShareContainer;
    this.disableShareDescription = disableShareDescription;
    this.disableShareSwitch = disableShareSwitch;
    this.disableShareTitle = disableShareTitle;
    this.domainContainer = domainContainer;
    this.domainDescription = domainDescription;
    this.domainEditIcon = domainEditIcon;
    this.domainEt = domainEt;
    this.domainHomepageContainer = domainHomepageContainer;
    this.domainHomepageTitle = domainHomepageTitle;
    this.fragmentContainer = fragmentContainer;
    this.homepage = homepage;
    this.homepageClear = homepageClear;
    this.homepageContainer = homepageContainer;
    this.homepageDescription = homepageDescription;
    this.homepageMoreIcon = homepageMoreIcon;
    this.homepageUpgradeToPlan = homepageUpgradeToPlan;
    this.iconEditable = iconEditable;
    this.imageWatermarkContainer = imageWatermarkContainer;
    this.imageWatermarkDescription = imageWatermarkDescription;
    this.imageWatermarkSwitch = imageWatermarkSwitch;
    this.imageWatermarkTitle = imageWatermarkTitle;
    this.incomeAccountTitle = incomeAccountTitle;
    this.incomeTitle = incomeTitle;
    this.inlinePageIconContainer = inlinePageIconContainer;
    this.inlinePageIconDescription = inlinePageIconDescription;
    this.inlinePageIconMoreIcon = inlinePageIconMoreIcon;
    this.inlinePageIconRightText = inlinePageIconRightText;
    this.inlinePageIconTitle = inlinePageIconTitle;
    this.leaveBtn = leaveBtn;
    this.managerSpaceFile = managerSpaceFile;
    this.memberLayout = memberLayout;
    this.nameEt = nameEt;
    this.nameTitle = nameTitle;
    this.notifyDescription = notifyDescription;
    this.notifySwitch = notifySwitch;
    this.notifyTitle = notifyTitle;
    this.othersContainer = othersContainer;
    this.othersTitle = othersTitle;
    this.pendingValue = pendingValue;
    this.publicHomePageLayout = publicHomePageLayout;
    this.publicHomePageTitle = publicHomePageTitle;
    this.publicHomePageTitleSwitch = publicHomePageTitleSwitch;
    this.refContainer = refContainer;
    this.refDescription = refDescription;
    this.refSwitch = refSwitch;
    this.refTitle = refTitle;
    this.securityLayer = securityLayer;
    this.securityTitle = securityTitle;
    this.securityUpgradeTip = securityUpgradeTip;
    this.shareNotifyContainer = shareNotifyContainer;
    this.sharePageItem = sharePageItem;
    this.sharePageLayer = sharePageLayer;
    this.spaceBlocksLayout = spaceBlocksLayout;
    this.spaceBlocksTv = spaceBlocksTv;
    this.spaceBtn = spaceBtn;
    this.spaceCapacityLayout = spaceCapacityLayout;
    this.spaceCapacityTv = spaceCapacityTv;
    this.spaceIncomeStatisticsLayout = spaceIncomeStatisticsLayout;
    this.spaceIncomeStatisticsTitle = spaceIncomeStatisticsTitle;
    this.spaceResourceManager = spaceResourceManager;
    this.spaceVersionLayout = spaceVersionLayout;
    this.spaceVersionTv = spaceVersionTv;
    this.spaceWatermarkContainer = spaceWatermarkContainer;
    this.spaceWatermarkDescription = spaceWatermarkDescription;
    this.spaceWatermarkSwitch = spaceWatermarkSwitch;
    this.spaceWatermarkTitle = spaceWatermarkTitle;
    this.spaceWithdraw = spaceWithdraw;
    this.templateContainer = templateContainer;
    this.templateDescription = templateDescription;
    this.templateSwitch = templateSwitch;
    this.templateTitle = templateTitle;
    this.titleBar = titleBar;
    this.upgradeSpaceBlocksTv = upgradeSpaceBlocksTv;
    this.upgradeSpaceVersionTv = upgradeSpaceVersionTv;
    this.userIcon = userIcon;
    this.withdrawHelp = withdrawHelp;
    this.withdrawing = withdrawing;
    this.workspaceExternalCollaborators = workspaceExternalCollaborators;
    this.workspaceMembers = workspaceMembers;
    this.workspaceMembersTitle = workspaceMembersTitle;
    this.workspaceSharePageTitle = workspaceSharePageTitle;
  }

  /**
   * Narrows ViewBinding's View return type to MaxOrMinLayout. This holds because bind casts the
   * root to that class before any instance is constructed; this is the view a caller places on
   * screen.
   */
  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no ViewGroup from which to build layout
   * parameters for the root. Whoever later adds getRoot to a container supplies those parameters
   * at that point.
   */
  @NonNull
  public static UserFragmentWorkspaceDeatilsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If parent is non-null and attachToParent is false, parent only provides layout parameters and
   * the root is not added to it. If attachToParent is true, parent must be non-null, because the
   * root is then added with parent.addView.
   */
  @NonNull
  public static UserFragmentWorkspaceDeatilsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is requested as false here even when the caller wants it. With true,
    // LayoutInflater.inflate returns the parent instead of the inflated root, and bind would then
    // search from the wrong view and cast it to MaxOrMinLayout.
    View root = inflater.inflate(R.layout.user_fragment_workspace_deatils, parent, false);
    if (attachToParent) {
      // addView without an index appends the root as the parent's last child. A null parent
      // combined with attachToParent true throws NullPointerException here, before bind runs.
      parent.addView(root);
    }
    // bind throws when the layout lacks a required id. With attachToParent true, that exception
    // arrives after the root has already been added to parent in the step above.
    return bind(root);
  }

  /**
   * Accepts any view, not only one produced by inflate, but expects the MaxOrMinLayout root of
   * this layout. Passing a child view or a root of another class makes bind throw, either
   * NullPointerException for an id it cannot find or ClassCastException on the root cast.
   */
  @NonNull
  public static UserFragmentWorkspaceDeatilsBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error below.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call straight to the
    // error code. When every lookup succeeds, the block ends in a return, so the code after it
    // runs only after a break.
    missingId: {
      // id is overwritten before each lookup, so at any break it still holds the id that failed.
      // Lookups run in alphabetical field order, and only the first missing id in that order is
      // reported. For example, if accountBind exists but ad_container and ad_switch are both
      // missing, the message names ad_container only.
      id = R.id.accountBind;
      // findChildViewById searches the root's children and their descendants, but not the root
      // itself, and returns null when nothing matches. Its generic result is cast by this
      // assignment, so a view of an unrelated class under this id throws ClassCastException here
      // rather than breaking out.
      TextView accountBind = ViewBindings.findChildViewById(rootView, id);
      // Null is the only failure checked. A found view of the right type is accepted wherever it
      // sits below the root, and if two views share an id, the first one reached through the
      // root's children is bound.
      if (accountBind == null) {
        // Leaving by break abandons the views already found; nothing is stored until every lookup
        // has passed.
        break missingId;
      }

      // ad_container, ad_description, ad_switch and ad_title are checked one after another, so a
      // layout that drops the whole row fails at ad_container, the first of them.
      id = R.id.ad_container;
      ConstraintLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_description;
      TextView adDescription = ViewBindings.findChildViewById(rootView, id);
      if (adDescription == null) {
        break missingId;
      }

      id = R.id.ad_switch;
      SwitchButton adSwitch = ViewBindings.findChildViewById(rootView, id);
      if (adSwitch == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.additionalQuotaCapacity;
      TextView additionalQuotaCapacity = ViewBindings.findChildViewById(rootView, id);
      if (additionalQuotaCapacity == null) {
        break missingId;
      }

      id = R.id.alipayAccount;
      TextView alipayAccount = ViewBindings.findChildViewById(rootView, id);
      if (alipayAccount == null) {
        break missingId;
      }

      id = R.id.baseQuotaCapacity;
      TextView baseQuotaCapacity = ViewBindings.findChildViewById(rootView, id);
      if (baseQuotaCapacity == null) {
        break missingId;
      }

      id = R.id.baseResetTimeCapacity;
      TextView baseResetTimeCapacity = ViewBindings.findChildViewById(rootView, id);
      if (baseResetTimeCapacity == null) {
        break missingId;
      }

      id = R.id.btnMonday;
      TextView btnMonday = ViewBindings.findChildViewById(rootView, id);
      if (btnMonday == null) {
        break missingId;
      }

      id = R.id.btnSunday;
      TextView btnSunday = ViewBindings.findChildViewById(rootView, id);
      if (btnSunday == null) {
        break missingId;
      }

      // Id styles are mixed: btnSunday above is camel case, while buy_capacity here uses
      // underscores. The R.id name in each lookup is the exact name to search for in the layout.
      id = R.id.buy_capacity;
      TextView buyCapacity = ViewBindings.findChildViewById(rootView, id);
      if (buyCapacity == null) {
        break missingId;
      }

      id = R.id.capacityInfo;
      ConstraintLayout capacityInfo = ViewBindings.findChildViewById(rootView, id);
      if (capacityInfo == null) {
        break missingId;
      }

      id = R.id.comment_bottom;
      TextView commentBottom = ViewBindings.findChildViewById(rootView, id);
      if (commentBottom == null) {
        break missingId;
      }

      id = R.id.comment_container;
      ConstraintLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentContainer == null) {
        break missingId;
      }

      id = R.id.comment_description;
      TextView commentDescription = ViewBindings.findChildViewById(rootView, id);
      if (commentDescription == null) {
        break missingId;
      }

      // commentSwitch keeps camel case while its neighbours comment_title and comment_top use
      // underscores, so one prefix search does not find all of the comment ids.
      id = R.id.commentSwitch;
      SlideSelectView commentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (commentSwitch == null) {
        break missingId;
      }

      id = R.id.comment_title;
      TextView commentTitle = ViewBindings.findChildViewById(rootView, id);
      if (commentTitle == null) {
        break missingId;
      }

      id = R.id.comment_top;
      TextView commentTop = ViewBindings.findChildViewById(rootView, id);
      if (commentTop == null) {
        break missingId;
      }

      // The date ids are all camel case, unlike most of the comment ids above, and the group again
      // includes a SlideSelectView at dateSwitch.
      id = R.id.dateContainer;
      ConstraintLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.dateDescription;
      TextView dateDescription = ViewBindings.findChildViewById(rootView, id);
      if (dateDescription == null) {
        break missingId;
      }

      id = R.id.dateSwitch;
      SlideSelectView dateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dateSwitch == null) {
        break missingId;
      }

      id = R.id.dateTitle;
      TextView dateTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      // Bound as TextView; the layout may use a Button there, since Button extends TextView, but
      // only TextView and View methods are reachable through the field. leave_btn is bound the
      // same way.
      id = R.id.del_btn;
      TextView delBtn = ViewBindings.findChildViewById(rootView, id);
      if (delBtn == null) {
        break missingId;
      }

      // Each disable_* row is checked in the order container, description, switch, title, so a row
      // removed entirely from the layout is reported by its container id.
      id = R.id.disable_export_container;
      ConstraintLayout disableExportContainer = ViewBindings.findChildViewById(rootView, id);
      if (disableExportContainer == null) {
        break missingId;
      }

      id = R.id.disable_export_description;
      TextView disableExportDescription = ViewBindings.findChildViewById(rootView, id);
      if (disableExportDescription == null) {
        break missingId;
      }

      id = R.id.disable_export_switch;
      SwitchButton disableExportSwitch = ViewBindings.findChildViewById(rootView, id);
      if (disableExportSwitch == null) {
        break missingId;
      }

      id = R.id.disable_export_title;
      TextView disableExportTitle = ViewBindings.findChildViewById(rootView, id);
      if (disableExportTitle == null) {
        break missingId;
      }

      id = R.id.disable_guests_container;
      ConstraintLayout disableGuestsContainer = ViewBindings.findChildViewById(rootView, id);
      if (disableGuestsContainer == null) {
        break missingId;
      }

      id = R.id.disable_guests_description;
      TextView disableGuestsDescription = ViewBindings.findChildViewById(rootView, id);
      if (disableGuestsDescription == null) {
        break missingId;
      }

      id = R.id.disable_guests_switch;
      SwitchButton disableGuestsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (disableGuestsSwitch == null) {
        break missingId;
      }

      id = R.id.disable_guests_title;
      TextView disableGuestsTitle = ViewBindings.findChildViewById(rootView, id);
      if (disableGuestsTitle == null) {
        break missingId;
      }

      id = R.id.disable_share_container;
      ConstraintLayout disableShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (disableShareContainer == null) {
        break missingId;
      }

      id = R.id.disable_share_description;
      TextView disableShareDescription = ViewBindings.findChildViewById(rootView, id);
      if (disableShareDescription == null) {
        break missingId;
      }

      id = R.id.disable_share_switch;
      SwitchButton disableShareSwitch = ViewBindings.findChildViewById(rootView, id);
      if (disableShareSwitch == null) {
        break missingId;
      }

      id = R.id.disable_share_title;
      TextView disableShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (disableShareTitle == null) {
        break missingId;
      }

      // The domain ids share the domain_ prefix, including domain_homepage_container and
      // domain_homepage_title. Those two are found by prefix along with the rest, not with the
      // homepage_ ids further down.
      id = R.id.domain_container;
      ConstraintLayout domainContainer = ViewBindings.findChildViewById(rootView, id);
      if (domainContainer == null) {
        break missingId;
      }

      id = R.id.domain_description;
      TextView domainDescription = ViewBindings.findChildViewById(rootView, id);
      if (domainDescription == null) {
        break missingId;
      }

      id = R.id.domain_edit_icon;
      ImageView domainEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (domainEditIcon == null) {
        break missingId;
      }

      id = R.id.domain_et;
      TextView domainEt = ViewBindings.findChildViewById(rootView, id);
      if (domainEt == null) {
        break missingId;
      }

      // Cast to LinearLayoutCompat, which extends ViewGroup directly and not the platform
      // LinearLayout, so a platform LinearLayout under this id fails the cast.
      id = R.id.domain_homepage_container;
      LinearLayoutCompat domainHomepageContainer = ViewBindings.findChildViewById(rootView, id);
      if (domainHomepageContainer == null) {
        break missingId;
      }

      id = R.id.domain_homepage_title;
      TextView domainHomepageTitle = ViewBindings.findChildViewById(rootView, id);
      if (domainHomepageTitle == null) {
        break missingId;
      }

      // The root is cast directly instead of being looked up, because findChildViewById never
      // matches the root itself. A root of any other class throws ClassCastException here, after
      // the lookups above have already run and before the ones below.
      MaxOrMinLayout fragmentContainer = (MaxOrMinLayout) rootView;

      // homepage through homepage_upgrade_to_plan form the next block. Of these,
      // homepage_upgrade_to_plan is the only lookup cast to XXFRoundTextView, and
      // homepage_more_icon is cast to ImageView.
      id = R.id.homepage;
      TextView homepage = ViewBindings.findChildViewById(rootView, id);
      if (homepage == null) {
        break missingId;
      }

      id = R.id.homepage_clear;
      TextView homepageClear = ViewBindings.findChildViewById(rootView, id);
      if (homepageClear == null) {
        break missingId;
      }

      id = R.id.homepage_container;
      ConstraintLayout homepageContainer = ViewBindings.findChildViewById(rootView, id);
      if (homepageContainer == null) {
        break missingId;
      }

      id = R.id.homepage_description;
      TextView homepageDescription = ViewBindings.findChildViewById(rootView, id);
      if (homepageDescription == null) {
        break missingId;
      }

      id = R.id.homepage_more_icon;
      ImageView homepageMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (homepageMoreIcon == null) {
        break missingId;
      }

      id = R.id.homepage_upgrade_to_plan;
      XXFRoundTextView homepageUpgradeToPlan = ViewBindings.findChildViewById(rootView, id);
      if (homepageUpgradeToPlan == null) {
        break missingId;
      }

      id = R.id.icon_editable;
      ImageView iconEditable = ViewBindings.findChildViewById(rootView, id);
      if (iconEditable == null) {
        break missingId;
      }

      id = R.id.image_watermark_container;
      ConstraintLayout imageWatermarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageWatermarkContainer == null) {
        break missingId;
      }

      id = R.id.image_watermark_description;
      TextView imageWatermarkDescription = ViewBindings.findChildViewById(rootView, id);
      if (imageWatermarkDescription == null) {
        break missingId;
      }

      id = R.id.image_watermark_switch;
      SwitchButton imageWatermarkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (imageWatermarkSwitch == null) {
        break missingId;
      }

      id = R.id.image_watermark_title;
      TextView imageWatermarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageWatermarkTitle == null) {
        break missingId;
      }

      // incomeAccountTitle and incomeTitle use camel-case ids, while the inline_page_icon ids that
      // follow use underscores.
      id = R.id.incomeAccountTitle;
      TextView incomeAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (incomeAccountTitle == null) {
        break missingId;
      }

      id = R.id.incomeTitle;
      TextView incomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (incomeTitle == null) {
        break missingId;
      }

      id = R.id.inline_page_icon_container;
      ConstraintLayout inlinePageIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (inlinePageIconContainer == null) {
        break missingId;
      }

      id = R.id.inline_page_icon_description;
      TextView inlinePageIconDescription = ViewBindings.findChildViewById(rootView, id);
      if (inlinePageIconDescription == null) {
        break missingId;
      }

      id = R.id.inline_page_icon_more_icon;
      ImageView inlinePageIconMoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (inlinePageIconMoreIcon == null) {
        break missingId;
      }

      id = R.id.inline_page_icon_right_text;
      TextView inlinePageIconRightText = ViewBindings.findChildViewById(rootView, id);
      if (inlinePageIconRightText == null) {
        break missingId;
      }

      id = R.id.inline_page_icon_title;
      TextView inlinePageIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (inlinePageIconTitle == null) {
        break missingId;
      }

      id = R.id.leave_btn;
      TextView leaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (leaveBtn == null) {
        break missingId;
      }

      id = R.id.managerSpaceFile;
      TextView managerSpaceFile = ViewBindings.findChildViewById(rootView, id);
      if (managerSpaceFile == null) {
        break missingId;
      }

      id = R.id.member_layout;
      LinearLayoutCompat memberLayout = ViewBindings.findChildViewById(rootView, id);
      if (memberLayout == null) {
        break missingId;
      }

      // name_et is bound as TextView like domain_et, so a subclass placed there is accepted but
      // reached only through TextView methods.
      id = R.id.name_et;
      TextView nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.notifyDescription;
      TextView notifyDescription = ViewBindings.findChildViewById(rootView, id);
      if (notifyDescription == null) {
        break missingId;
      }

      id = R.id.notifySwitch;
      SwitchButton notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.notifyTitle;
      TextView notifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (notifyTitle == null) {
        break missingId;
      }

      id = R.id.others_container;
      LinearLayoutCompat othersContainer = ViewBindings.findChildViewById(rootView, id);
      if (othersContainer == null) {
        break missingId;
      }

      id = R.id.others_title;
      TextView othersTitle = ViewBindings.findChildViewById(rootView, id);
      if (othersTitle == null) {
        break missingId;
      }

      id = R.id.pendingValue;
      TextView pendingValue = ViewBindings.findChildViewById(rootView, id);
      if (pendingValue == null) {
        break missingId;
      }

      // publicHomePageLayout, publicHomePageTitle and publicHomePageTitleSwitch use camel-case
      // ids. The switch's id contains the title's id as a prefix, so a search for
      // publicHomePageTitle in the layout matches both.
      id = R.id.publicHomePageLayout;
      ConstraintLayout publicHomePageLayout = ViewBindings.findChildViewById(rootView, id);
      if (publicHomePageLayout == null) {
        break missingId;
      }

      id = R.id.publicHomePageTitle;
      TextView publicHomePageTitle = ViewBindings.findChildViewById(rootView, id);
      if (publicHomePageTitle == null) {
        break missingId;
      }

      id = R.id.publicHomePageTitleSwitch;
      SwitchButton publicHomePageTitleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publicHomePageTitleSwitch == null) {
        break missingId;
      }

      // The ref row follows the container, description, SwitchButton, title pattern with
      // underscore ids.
      id = R.id.ref_container;
      ConstraintLayout refContainer = ViewBindings.findChildViewById(rootView, id);
      if (refContainer == null) {
        break missingId;
      }

      id = R.id.ref_description;
      TextView refDescription = ViewBindings.findChildViewById(rootView, id);
      if (refDescription == null) {
        break missingId;
      }

      id = R.id.ref_switch;
      SwitchButton refSwitch = ViewBindings.findChildViewById(rootView, id);
      if (refSwitch == null) {
        break missingId;
      }

      id = R.id.ref_title;
      TextView refTitle = ViewBindings.findChildViewById(rootView, id);
      if (refTitle == null) {
        break missingId;
      }

      // securityLayer is cast to LinearLayoutCompat and security_title just below to plain
      // LinearLayout. The two classes are unrelated, so each element in the layout must keep its
      // own class for both casts to pass.
      id = R.id.securityLayer;
      LinearLayoutCompat securityLayer = ViewBindings.findChildViewById(rootView, id);
      if (securityLayer == null) {
        break missingId;
      }

      id = R.id.security_title;
      LinearLayout securityTitle = ViewBindings.findChildViewById(rootView, id);
      if (securityTitle == null) {
        break missingId;
      }

      id = R.id.security_upgrade_tip;
      TextView securityUpgradeTip = ViewBindings.findChildViewById(rootView, id);
      if (securityUpgradeTip == null) {
        break missingId;
      }

      id = R.id.shareNotifyContainer;
      ConstraintLayout shareNotifyContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareNotifyContainer == null) {
        break missingId;
      }

      id = R.id.sharePageItem;
      TextView sharePageItem = ViewBindings.findChildViewById(rootView, id);
      if (sharePageItem == null) {
        break missingId;
      }

      id = R.id.sharePageLayer;
      LinearLayoutCompat sharePageLayer = ViewBindings.findChildViewById(rootView, id);
      if (sharePageLayer == null) {
        break missingId;
      }

      id = R.id.space_blocks_layout;
      LinearLayoutCompat spaceBlocksLayout = ViewBindings.findChildViewById(rootView, id);
      if (spaceBlocksLayout == null) {
        break missingId;
      }

      id = R.id.space_blocks_tv;
      TextView spaceBlocksTv = ViewBindings.findChildViewById(rootView, id);
      if (spaceBlocksTv == null) {
        break missingId;
      }

      id = R.id.spaceBtn;
      TextView spaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (spaceBtn == null) {
        break missingId;
      }

      // Another plain LinearLayout, while its neighbours space_blocks_layout and
      // space_version_layout are LinearLayoutCompat; each of the three must keep its own class.
      id = R.id.space_capacity_layout;
      LinearLayout spaceCapacityLayout = ViewBindings.findChildViewById(rootView, id);
      if (spaceCapacityLayout == null) {
        break missingId;
      }

      id = R.id.space_capacity_tv;
      TextView spaceCapacityTv = ViewBindings.findChildViewById(rootView, id);
      if (spaceCapacityTv == null) {
        break missingId;
      }

      id = R.id.spaceIncomeStatisticsLayout;
      LinearLayoutCompat spaceIncomeStatisticsLayout = ViewBindings.findChildViewById(rootView, id);
      if (spaceIncomeStatisticsLayout == null) {
        break missingId;
      }

      id = R.id.spaceIncomeStatisticsTitle;
      TextView spaceIncomeStatisticsTitle = ViewBindings.findChildViewById(rootView, id);
      if (spaceIncomeStatisticsTitle == null) {
        break missingId;
      }

      id = R.id.spaceResourceManager;
      TextView spaceResourceManager = ViewBindings.findChildViewById(rootView, id);
      if (spaceResourceManager == null) {
        break missingId;
      }

      id = R.id.space_version_layout;
      LinearLayoutCompat spaceVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (spaceVersionLayout == null) {
        break missingId;
      }

      id = R.id.space_version_tv;
      TextView spaceVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (spaceVersionTv == null) {
        break missingId;
      }

      // The space_watermark row, like image_watermark and template, follows the same container,
      // description, SwitchButton, title order as the disable_* rows.
      id = R.id.space_watermark_container;
      ConstraintLayout spaceWatermarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (spaceWatermarkContainer == null) {
        break missingId;
      }

      id = R.id.space_watermark_description;
      TextView spaceWatermarkDescription = ViewBindings.findChildViewById(rootView, id);
      if (spaceWatermarkDescription == null) {
        break missingId;
      }

      id = R.id.space_watermark_switch;
      SwitchButton spaceWatermarkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (spaceWatermarkSwitch == null) {
        break missingId;
      }

      id = R.id.space_watermark_title;
      TextView spaceWatermarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (spaceWatermarkTitle == null) {
        break missingId;
      }

      id = R.id.spaceWithdraw;
      TextView spaceWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (spaceWithdraw == null) {
        break missingId;
      }

      id = R.id.template_container;
      ConstraintLayout templateContainer = ViewBindings.findChildViewById(rootView, id);
      if (templateContainer == null) {
        break missingId;
      }

      id = R.id.template_description;
      TextView templateDescription = ViewBindings.findChildViewById(rootView, id);
      if (templateDescription == null) {
        break missingId;
      }

      id = R.id.template_switch;
      SwitchButton templateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (templateSwitch == null) {
        break missingId;
      }

      id = R.id.template_title;
      TextView templateTitle = ViewBindings.findChildViewById(rootView, id);
      if (templateTitle == null) {
        break missingId;
      }

      // Cast to TitleBar. A plain Toolbar or other view under title_bar ends binding with
      // ClassCastException.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.upgrade_space_blocks_tv;
      TextView upgradeSpaceBlocksTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeSpaceBlocksTv == null) {
        break missingId;
      }

      id = R.id.upgrade_space_version_tv;
      TextView upgradeSpaceVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (upgradeSpaceVersionTv == null) {
        break missingId;
      }

      // Cast to UserIconView; as with TitleBar, the layout must use this class or a subclass of
      // it.
      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.withdrawHelp;
      ImageView withdrawHelp = ViewBindings.findChildViewById(rootView, id);
      if (withdrawHelp == null) {
        break missingId;
      }

      id = R.id.withdrawing;
      TextView withdrawing = ViewBindings.findChildViewById(rootView, id);
      if (withdrawing == null) {
        break missingId;
      }

      id = R.id.workspace_external_collaborators;
      TextView workspaceExternalCollaborators = ViewBindings.findChildViewById(rootView, id);
      if (workspaceExternalCollaborators == null) {
        break missingId;
      }

      id = R.id.workspace_members;
      TextView workspaceMembers = ViewBindings.findChildViewById(rootView, id);
      if (workspaceMembers == null) {
        break missingId;
      }

      id = R.id.workspace_members_title;
      TextView workspaceMembersTitle = ViewBindings.findChildViewById(rootView, id);
      if (workspaceMembersTitle == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every required id was found with a matching
      // type.
      id = R.id.workspaceSharePageTitle;
      TextView workspaceSharePageTitle = ViewBindings.findChildViewById(rootView, id);
      if (workspaceSharePageTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The root is cast again for the
      // first argument, and fragmentContainer passes that same object a second time.
      return new UserFragmentWorkspaceDeatilsBinding((MaxOrMinLayout) rootView, accountBind,
          adContainer, adDescription, adSwitch, adTitle, additionalQuotaCapacity, alipayAccount,
          baseQuotaCapacity, baseResetTimeCapacity, btnMonday, btnSunday, buyCapacity, capacityInfo,
          commentBottom, commentContainer, commentDescription, commentSwitch, commentTitle,
          commentTop, dateContainer, dateDescription, dateSwitch, dateTitle, delBtn,
          disableExportContainer, disableExportDescription, disableExportSwitch, disableExportTitle,
          disableGuestsContainer, disableGuestsDescription, disableGuestsSwitch, disableGuestsTitle,
          disableShareContainer, disableShareDescription, disableShareSwitch, disableShareTitle,
          domainContainer, domainDescription, domainEditIcon, domainEt, domainHomepageContainer,
          domainHomepageTitle, fragmentContainer, homepage, homepageClear, homepageContainer,
          homepageDescription, homepageMoreIcon, homepageUpgradeToPlan, iconEditable,
          imageWatermarkContainer, imageWatermarkDescription, imageWatermarkSwitch,
          imageWatermarkTitle, incomeAccountTitle, incomeTitle, inlinePageIconContainer,
          inlinePageIconDescription, inlinePageIconMoreIcon, inlinePageIconRightText,
          inlinePageIconTitle, leaveBtn, managerSpaceFile, memberLayout, nameEt, nameTitle,
          notifyDescription, notifySwitch, notifyTitle, othersContainer, othersTitle, pendingValue,
          publicHomePageLayout, publicHomePageTitle, publicHomePageTitleSwitch, refContainer,
          refDescription, refSwitch, refTitle, securityLayer, securityTitle, securityUpgradeTip,
          shareNotifyContainer, sharePageItem, sharePageLayer, spaceBlocksLayout, spaceBlocksTv,
          spaceBtn, spaceCapacityLayout, spaceCapacityTv, spaceIncomeStatisticsLayout,
          spaceIncomeStatisticsTitle, spaceResourceManager, spaceVersionLayout, spaceVersionTv,
          spaceWatermarkContainer, spaceWatermarkDescription, spaceWatermarkSwitch,
          spaceWatermarkTitle, spaceWithdraw, templateContainer, templateDescription,
          templateSwitch, templateTitle, titleBar, upgradeSpaceBlocksTv, upgradeSpaceVersionTv,
          userIcon, withdrawHelp, withdrawing, workspaceExternalCollaborators, workspaceMembers,
          workspaceMembersTitle, workspaceSharePageTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id back into its full name
    // in package:type/entry form, ending in id/ad_switch when that lookup failed for example, so
    // the message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and both inflate overloads either
    // receive a complete binding or an exception; a partly filled binding is never built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
