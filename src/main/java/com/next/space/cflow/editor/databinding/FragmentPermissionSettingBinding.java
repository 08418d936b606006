/*
 * Binds the views of the fragment_permission_setting layout to typed final fields, so callers
 * reach each toggle, label, layer and group without doing their own lookups. The usual entry is
 * inflate, which inflates the layout and hands its root to bind. bind can also be called on a view
 * tree that is already inflated. bind resolves every required id in a fixed order, then either
 * builds an instance through the private constructor or throws, naming the first id it could not
 * find. Once built, an instance never changes: its fields all point into one inflated tree, and
 * getRoot returns that tree's ConstraintLayout root.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.editor.R;

/**
 * Holds one reference per required view of the layout. The only way to get an instance is bind,
 * directly or through inflate, so every field of an instance has already passed a null check.
 */
public final class FragmentPermissionSettingBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is the same view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the id bottom_divider, not bottomDivider. Renaming either the field or the id means
   * editing the matching lookup in bind as well.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final FrameLayout bottomView;

  /**
   * Typed as the library SwitchButton, so the element with this id in the layout must be that
   * widget or a subclass. The same holds for every SwitchButton field below, and each is checked
   * when bind assigns it.
   */
  @NonNull
  public final SwitchButton copyEnableToggle;

  @NonNull
  public final TextView copyPasswordBtn;

  @NonNull
  public final TextView copyTextTitle;

  @NonNull
  public final SwitchButton copyTextToggle;

  @NonNull
  public final TextView downloadPermissionTitle;

  @NonNull
  public final SwitchButton downloadToggle;

  @NonNull
  public final TextView extendsTitle1;

  @NonNull
  public final TextView extendsTitle2;

  @NonNull
  public final TextView extendsTitle3;

  /**
   * A ConstraintLayout Group holds no children of its own. It references other views by id, and
   * setting its visibility applies to those views, so several rows can be shown or hidden through
   * one field.
   */
  @NonNull
  public final Group extendsTitleGroup;

  /**
   * Typed as plain View, so only the View API is available through it. The layout element can be
   * any view type without breaking bind.
   */
  @NonNull
  public final View layerSeo;

  /**
   * Typed as the AppCompat LinearLayoutCompat. If the layout used a plain LinearLayout for this
   * id, the typed assignment in bind would fail.
   */
  @NonNull
  public final LinearLayoutCompat layerShare;

  /**
   * ImageFilterView is the ConstraintLayout utility image view. Its type here must match the
   * layout element exactly or be a supertype of it.
   */
  @NonNull
  public final ImageFilterView layerSubscription;

  @NonNull
  public final TextView linkTime;

  @NonNull
  public final TextView linkTimeSetting;

  @NonNull
  public final TextView linkValue;

  @NonNull
  public final TextView operatingContent;

  /**
   * One of several ImageFilterButton fields (operatingLayer, passwordLayer, permissionLayer,
   * setLinkLayer, showLeftMenuLayer). Each sits beside the text views that share its name prefix.
   */
  @NonNull
  public final ImageFilterButton operatingLayer;

  @NonNull
  public final TextView operatingTitle;

  @NonNull
  public final TextView password;

  @NonNull
  public final TextView passwordContent;

  @NonNull
  public final TextView passwordDesc;

  @NonNull
  public final View passwordDivider1;

  @NonNull
  public final View passwordDivider2;

  /**
   * Another Group. Changing its visibility applies to every view it references in the layout, so
   * that set of views can be hidden or shown together.
   */
  @NonNull
  public final Group passwordEnableGroup;

  @NonNull
  public final SwitchButton passwordEnableToggle;

  @NonNull
  public final ImageFilterButton passwordLayer;

  @NonNull
  public final TextView passwordTitle;

  /**
   * Typed as the framework LinearLayout, unlike layerShare, which uses LinearLayoutCompat. The
   * field type must follow whatever the layout declares for each id.
   */
  @NonNull
  public final LinearLayout paySetting;

  @NonNull
  public final TextView paySettingTitle;

  @NonNull
  public final TextView paySettingValue;

  @NonNull
  public final TextView permissionComment;

  @NonNull
  public final ImageView permissionCommentCheck;

  @NonNull
  public final TextView permissionCommentTitle;

  @NonNull
  public final View permissionCommentView;

  @NonNull
  public final ImageFilterButton permissionLayer;

  @NonNull
  public final TextView permissionRead;

  @NonNull
  public final ImageView permissionReadCheck;

  @NonNull
  public final TextView permissionReadTitle;

  @NonNull
  public final View permissionReadView;

  @NonNull
  public final TextView recoveryAccess;

  /**
   * The NestedScrollView inside the root. It is a child of the root, so it is found by the same
   * lookup as the other views.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Group for the SEO rows. Its visibility applies to the views it references.
   */
  @NonNull
  public final Group seoGroup;

  @NonNull
  public final View seoProClick;

  @NonNull
  public final SwitchButton seoSwitch;

  @NonNull
  public final TextView seoTitle;

  @NonNull
  public final ImageFilterButton setLinkLayer;

  @NonNull
  public final TextView setLinkText;

  @NonNull
  public final TextView setLinkTitle;

  @NonNull
  public final TextView shareBtnTitle;

  /**
   * A ConstraintLayout nested inside the root ConstraintLayout. Its own children are still
   * reachable through the root, so they are bound as direct fields of this class.
   */
  @NonNull
  public final ConstraintLayout shareContent;

  @NonNull
  public final SwitchButton shareSwitch;

  @NonNull
  public final TextView showAIChatContent;

  @NonNull
  public final SwitchButton showAIChatToggle;

  /**
   * Bound from the id show_ai_chat_divider. The field name and the id are spelled differently, so
   * a rename must touch both the layout and bind.
   */
  @NonNull
  public final View showAiChatDivider;

  /**
   * Group for the AI chat rows. Its visibility applies to the views it references.
   */
  @NonNull
  public final Group showAiGroup;

  @NonNull
  public final TextView showLeftMenuContent;

  @NonNull
  public final ImageFilterButton showLeftMenuLayer;

  @NonNull
  public final TextView showLeftMenuTitle;

  @NonNull
  public final SwitchButton showLeftMenuToggle;

  @NonNull
  public final TextView showTopPath;

  @NonNull
  public final SwitchButton showTopPathToggle;

  /**
   * Typed as plain View although its name suggests a button. Only View methods, such as click
   * listeners and visibility, are reachable through this type.
   */
  @NonNull
  public final View subscriptionDisableBtn;

  @NonNull
  public final SwitchButton subscriptionSwitch;

  @NonNull
  public final TextView subscriptionTitle;

  /**
   * Private so that only bind can construct an instance, after every lookup has succeeded. The
   * parameter order is the contract bind's final call must follow exactly.
   */
  private FragmentPermissionSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull FrameLayout bottomView,
      @NonNull SwitchButton copyEnableToggle, @NonNull TextView copyPasswordBtn,
      @NonNull TextView copyTextTitle, @NonNull SwitchButton copyTextToggle,
      @NonNull TextView downloadPermissionTitle, @NonNull SwitchButton downloadToggle,
      @NonNull TextView extendsTitle1, @NonNull TextView extendsTitle2,
      @NonNull TextView extendsTitle3, @NonNull Group extendsTitleGroup, @NonNull View layerSeo,
      @NonNull LinearLayoutCompat layerShare, @NonNull ImageFilterView layerSubscription,
      @NonNull TextView linkTime, @NonNull TextView linkTimeSetting, @NonNull TextView linkValue,
      @NonNull TextView operatingContent, @NonNull ImageFilterButton operatingLayer,
      @NonNull TextView operatingTitle, @NonNull TextView password,
      @NonNull TextView passwordContent, @NonNull TextView passwordDesc,
      @NonNull View passwordDivider1, @NonNull View passwordDivider2,
      @NonNull Group passwordEnableGroup, @NonNull SwitchButton passwordEnableToggle,
      @NonNull ImageFilterButton passwordLayer, @NonNull TextView passwordTitle,
      @NonNull LinearLayout paySetting, @NonNull TextView paySettingTitle,
      @NonNull TextView paySettingValue, @NonNull TextView permissionComment,
      @NonNull ImageView permissionCommentCheck, @NonNull TextView permissionCommentTitle,
      @NonNull View permissionCommentView, @NonNull ImageFilterButton permissionLayer,
      @NonNull TextView permissionRead, @NonNull ImageView permissionReadCheck,
      @NonNull TextView permissionReadTitle, @NonNull View permissionReadView,
      @NonNull TextView recoveryAccess, @NonNull NestedScrollView scrollView,
      @NonNull Group seoGroup, @NonNull View seoProClick, @NonNull SwitchButton seoSwitch,
      @NonNull TextView seoTitle, @NonNull ImageFilterButton setLinkLayer,
      @NonNull TextView setLinkText, @NonNull TextView setLinkTitle,
      @NonNull TextView shareBtnTitle, @NonNull ConstraintLayout shareContent,
      @NonNull SwitchButton shareSwitch, @NonNull TextView showAIChatContent,
      @NonNull SwitchButton showAIChatToggle, @NonNull View showAiChatDivider,
      @NonNull Group showAiGroup, @NonNull TextView showLeftMenuContent,
      @NonNull ImageFilterButton showLeftMenuLayer, @NonNull TextView showLeftMenuTitle,
      @NonNull SwitchButton showLeftMenuToggle, @NonNull TextView showTopPath,
      @NonNull SwitchButton showTopPathToggle, @NonNull View subscriptionDisableBtn,
      @NonNull SwitchButton subscriptionSwitch, @NonNull TextView subscriptionTitle) {
    // Each argument is stored in the same-named final field with no checks, because bind has
    // already rejected every null view. Java requires each final field to be assigned exactly once
    // here.
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.bottomView = bottomView;
    this.copyEnableToggle = copyEnableToggle;
    this.copyPasswordBtn = copyPasswordBtn;
    this.copyTextTitle = copyTextTitle;
    this.copyTextToggle = copyTextToggle;
    this.downloadPermissionTitle = downloadPermissionTitle;
    this.downloadToggle = downloadToggle;
    this.extendsTitle1 = extendsTitle1;
    this.extendsTitle2 = extendsTitle2;
    this.extendsTitle3 = extendsTitle3;
    this.extendsTitleGroup = extendsTitleGroup;
    this.layerSeo = layerSeo;
    this.layerShare = layerShare;
    this.layerSubscription = layerSubscription;
    this.linkTime = linkTime;
    this.linkTimeSetting = linkTimeSetting;
    this.linkValue = linkValue;
    this.operatingContent = operatingContent;
    this.operatingLayer = operatingLayer;
    this.operatingTitle = operatingTitle;
    this.password = password;
    this.passwordContent = passwordContent;
    this.passwordDesc = passwordDesc;
    this.passwordDivider1 = passwordDivider1;
    this.passwordDivider2 = passwordDivider2;
    this.passwordEnableGroup = passwordEnableGroup;
    this.passwordEnableToggle = passwordEnableToggle;
    this.passwordLayer = passwordLayer;
    this.passwordTitle = passwordTitle;
    this.paySetting = paySetting;
    this.paySettingTitle = paySettingTitle;
    this.paySettingValue = paySettingValue;
    this.permissionComment = permissionComment;
    this.permissionCommentCheck = permissionCommentCheck;
    this.permissionCommentTitle = permissionCommentTitle;
    this.permissionCommentView = permissionCommentView;
    this.permissionLayer = permissionLayer;
    this.permissionRead = permissionRead;
    this.permissionReadCheck = permissionReadCheck;
    this.permissionReadTitle = permissionReadTitle;
    this.permissionReadView = permissionReadView;
    this.recoveryAccess = recoveryAccess;
    this.scrollView = scrollView;
    this.seoGroup = seoGroup;
    this.seoProClick = seoProClick;
    this.seoSwitch = seoSwitch;
    this.seoTitle = seoTitle;
    this.setLinkLayer = setLinkLayer;
    this.setLinkText = setLinkText;
    this.setLinkTitle = setLinkTitle;
    this.shareBtnTitle = shareBtnTitle;
    this.shareContent = shareContent;
    this.shareSwitch = shareSwitch;
    this.showAIChatContent = showAIChatContent;
    this.showAIChatToggle = showAIChatToggle;
    this.showAiChatDivider = showAiChatDivider;
    this.showAiGroup = showAiGroup;
    this.showLeftMenuContent = showLeftMenuContent;
    this.showLeftMenuLayer = showLeftMenuLayer;
    this.showLeftMenuTitle = showLeftMenuTitle;
    this.showLeftMenuToggle = showLeftMenuToggle;
    this.showTopPath = showTopPath;
    this.showTopPathToggle = showTopPathToggle;
    this.subscriptionDisableBtn = subscriptionDisableBtn;
    this.subscriptionSwitch = subscriptionSwitch;
    this.subscriptionTitle = subscriptionTitle;
  }

  /**
   * Satisfies ViewBinding. The return type is narrowed to ConstraintLayout because bind already
   * cast the root to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on every call. It is the top of the inflated tree that all other
    // fields point into.
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The layout's root gets no LayoutParams from a
   * parent, so its layout_ attributes are not applied until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentPermissionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the three-argument form never reaches addView
    // from this path.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally attaches it. When parent is non-null, the inflater uses it
   * to build LayoutParams for the root even though attachment is handled separately.
   */
  @NonNull
  public static FragmentPermissionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater. The inflater then returns the layout's own root rather
    // than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_permission_setting, parent, false);
    // Attaching with attachToParent set to true requires a non-null parent, because addView is
    // called on it. Attachment happens before bind, so if bind throws, the root is already added
    // to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // All id lookups and the null checks happen in bind. This method only supplies the freshly
    // inflated root.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all the required ids, not only one just inflated by this
   * class. rootView must be a ConstraintLayout, or the cast in the final constructor call throws
   * ClassCastException, and that only happens after every lookup has succeeded.
   */
  @NonNull
  public static FragmentPermissionSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each break leaves this labeled block with id still holding the id that was not found. The
    // block ends in a return, so the code after it runs only when some lookup fails.
    missingId: {
      // id is set before each lookup so that, at any break, it names exactly the view that was
      // missing. The reassignment must stay ahead of every lookup.
      id = R.id.bottom_divider;
      // findChildViewById is generic and its result is assigned to a typed local. A view of the
      // wrong class raises ClassCastException at this assignment, not the NullPointerException
      // below.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      // Null means no view under rootView carries this id. The search stops at the first such id,
      // so any later ids are never looked up.
      if (bottomDivider == null) {
        break missingId;
      }

      // The lookups run in this fixed order. For example, if both paySetting and seoTitle are
      // absent, the break happens at paySetting, which is checked earlier, and the exception names
      // only that id.
      id = R.id.bottomView;
      FrameLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      // SwitchButton lookups follow the same pattern. A missing switch raises the
      // NullPointerException below, while a non-SwitchButton view with this id fails on the typed
      // assignment.
      id = R.id.copyEnableToggle;
      SwitchButton copyEnableToggle = ViewBindings.findChildViewById(rootView, id);
      if (copyEnableToggle == null) {
        break missingId;
      }

      id = R.id.copyPasswordBtn;
      TextView copyPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyPasswordBtn == null) {
        break missingId;
      }

      id = R.id.copyTextTitle;
      TextView copyTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (copyTextTitle == null) {
        break missingId;
      }

      id = R.id.copyTextToggle;
      SwitchButton copyTextToggle = ViewBindings.findChildViewById(rootView, id);
      if (copyTextToggle == null) {
        break missingId;
      }

      id = R.id.downloadPermissionTitle;
      TextView downloadPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadPermissionTitle == null) {
        break missingId;
      }

      id = R.id.downloadToggle;
      SwitchButton downloadToggle = ViewBindings.findChildViewById(rootView, id);
      if (downloadToggle == null) {
        break missingId;
      }

      id = R.id.extendsTitle1;
      TextView extendsTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (extendsTitle1 == null) {
        break missingId;
      }

      id = R.id.extendsTitle2;
      TextView extendsTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (extendsTitle2 == null) {
        break missingId;
      }

      id = R.id.extendsTitle3;
      TextView extendsTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (extendsTitle3 == null) {
        break missingId;
      }

      // Groups are looked up like any other view. If this id is absent, bind fails even though the
      // views it would reference are present.
      id = R.id.extendsTitleGroup;
      Group extendsTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (extendsTitleGroup == null) {
        break missingId;
      }

      id = R.id.layerSeo;
      View layerSeo = ViewBindings.findChildViewById(rootView, id);
      if (layerSeo == null) {
        break missingId;
      }

      id = R.id.layerShare;
      LinearLayoutCompat layerShare = ViewBindings.findChildViewById(rootView, id);
      if (layerShare == null) {
        break missingId;
      }

      // The local type must match the field type, because the local is passed to the constructor
      // unchanged.
      id = R.id.layerSubscription;
      ImageFilterView layerSubscription = ViewBindings.findChildViewById(rootView, id);
      if (layerSubscription == null) {
        break missingId;
      }

      id = R.id.linkTime;
      TextView linkTime = ViewBindings.findChildViewById(rootView, id);
      if (linkTime == null) {
        break missingId;
      }

      id = R.id.linkTimeSetting;
      TextView linkTimeSetting = ViewBindings.findChildViewById(rootView, id);
      if (linkTimeSetting == null) {
        break missingId;
      }

      id = R.id.linkValue;
      TextView linkValue = ViewBindings.findChildViewById(rootView, id);
      if (linkValue == null) {
        break missingId;
      }

      id = R.id.operatingContent;
      TextView operatingContent = ViewBindings.findChildViewById(rootView, id);
      if (operatingContent == null) {
        break missingId;
      }

      id = R.id.operatingLayer;
      ImageFilterButton operatingLayer = ViewBindings.findChildViewById(rootView, id);
      if (operatingLayer == null) {
        break missingId;
      }

      id = R.id.operatingTitle;
      TextView operatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (operatingTitle == null) {
        break missingId;
      }

      id = R.id.password;
      TextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordContent;
      TextView passwordContent = ViewBindings.findChildViewById(rootView, id);
      if (passwordContent == null) {
        break missingId;
      }

      id = R.id.passwordDesc;
      TextView passwordDesc = ViewBindings.findChildViewById(rootView, id);
      if (passwordDesc == null) {
        break missingId;
      }

      id = R.id.passwordDivider1;
      View passwordDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (passwordDivider1 == null) {
        break missingId;
      }

      id = R.id.passwordDivider2;
      View passwordDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordDivider2 == null) {
        break missingId;
      }

      // A Group lookup like the others. It must be present even when the caller never changes its
      // visibility.
      id = R.id.passwordEnableGroup;
      Group passwordEnableGroup = ViewBindings.findChildViewById(rootView, id);
      if (passwordEnableGroup == null) {
        break missingId;
      }

      id = R.id.passwordEnableToggle;
      SwitchButton passwordEnableToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordEnableToggle == null) {
        break missingId;
      }

      id = R.id.passwordLayer;
      ImageFilterButton passwordLayer = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayer == null) {
        break missingId;
      }

      id = R.id.passwordTitle;
      TextView passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      id = R.id.paySetting;
      LinearLayout paySetting = ViewBindings.findChildViewById(rootView, id);
      if (paySetting == null) {
        break missingId;
      }

      id = R.id.paySettingTitle;
      TextView paySettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (paySettingTitle == null) {
        break missingId;
      }

      id = R.id.paySettingValue;
      TextView paySettingValue = ViewBindings.findChildViewById(rootView, id);
      if (paySettingValue == null) {
        break missingId;
      }

      id = R.id.permissionComment;
      TextView permissionComment = ViewBindings.findChildViewById(rootView, id);
      if (permissionComment == null) {
        break missingId;
      }

      id = R.id.permissionCommentCheck;
      ImageView permissionCommentCheck = ViewBindings.findChildViewById(rootView, id);
      if (permissionCommentCheck == null) {
        break missingId;
      }

      id = R.id.permissionCommentTitle;
      TextView permissionCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionCommentTitle == null) {
        break missingId;
      }

      id = R.id.permissionCommentView;
      View permissionCommentView = ViewBindings.findChildViewById(rootView, id);
      if (permissionCommentView == null) {
        break missingId;
      }

      id = R.id.permissionLayer;
      ImageFilterButton permissionLayer = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayer == null) {
        break missingId;
      }

      id = R.id.permissionRead;
      TextView permissionRead = ViewBindings.findChildViewById(rootView, id);
      if (permissionRead == null) {
        break missingId;
      }

      id = R.id.permissionReadCheck;
      ImageView permissionReadCheck = ViewBindings.findChildViewById(rootView, id);
      if (permissionReadCheck == null) {
        break missingId;
      }

      id = R.id.permissionReadTitle;
      TextView permissionReadTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionReadTitle == null) {
        break missingId;
      }

      id = R.id.permissionReadView;
      View permissionReadView = ViewBindings.findChildViewById(rootView, id);
      if (permissionReadView == null) {
        break missingId;
      }

      id = R.id.recoveryAccess;
      TextView recoveryAccess = ViewBindings.findChildViewById(rootView, id);
      if (recoveryAccess == null) {
        break missingId;
      }

      // The scroll view is required like every other id. A layout variant without it cannot be
      // bound by this class.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Group lookup. If it is missing, bind stops here, and no later id, from seoProClick through
      // subscriptionTitle, is checked.
      id = R.id.seoGroup;
      Group seoGroup = ViewBindings.findChildViewById(rootView, id);
      if (seoGroup == null) {
        break missingId;
      }

      id = R.id.seoProClick;
      View seoProClick = ViewBindings.findChildViewById(rootView, id);
      if (seoProClick == null) {
        break missingId;
      }

      id = R.id.seoSwitch;
      SwitchButton seoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (seoSwitch == null) {
        break missingId;
      }

      id = R.id.seoTitle;
      TextView seoTitle = ViewBindings.findChildViewById(rootView, id);
      if (seoTitle == null) {
        break missingId;
      }

      id = R.id.setLinkLayer;
      ImageFilterButton setLinkLayer = ViewBindings.findChildViewById(rootView, id);
      if (setLinkLayer == null) {
        break missingId;
      }

      id = R.id.setLinkText;
      TextView setLinkText = ViewBindings.findChildViewById(rootView, id);
      if (setLinkText == null) {
        break missingId;
      }

      id = R.id.setLinkTitle;
      TextView setLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (setLinkTitle == null) {
        break missingId;
      }

      id = R.id.shareBtnTitle;
      TextView shareBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnTitle == null) {
        break missingId;
      }

      // The nested ConstraintLayout is found by id like any leaf view. Views inside it are looked
      // up separately by their own ids.
      id = R.id.shareContent;
      ConstraintLayout shareContent = ViewBindings.findChildViewById(rootView, id);
      if (shareContent == null) {
        break missingId;
      }

      id = R.id.shareSwitch;
      SwitchButton shareSwitch = ViewBindings.findChildViewById(rootView, id);
      if (shareSwitch == null) {
        break missingId;
      }

      id = R.id.showAIChatContent;
      TextView showAIChatContent = ViewBindings.findChildViewById(rootView, id);
      if (showAIChatContent == null) {
        break missingId;
      }

      id = R.id.showAIChatToggle;
      SwitchButton showAIChatToggle = ViewBindings.findChildViewById(rootView, id);
      if (showAIChatToggle == null) {
        break missingId;
      }

      // The snake-case id matches the layout, not the field name showAiChatDivider. This is one of
      // two such ids, together with bottom_divider.
      id = R.id.show_ai_chat_divider;
      View showAiChatDivider = ViewBindings.findChildViewById(rootView, id);
      if (showAiChatDivider == null) {
        break missingId;
      }

      // Group lookup for the AI chat rows. A missing id here stops bind before the show-left-menu
      // and later views are checked.
      id = R.id.showAiGroup;
      Group showAiGroup = ViewBindings.findChildViewById(rootView, id);
      if (showAiGroup == null) {
        break missingId;
      }

      id = R.id.showLeftMenuContent;
      TextView showLeftMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (showLeftMenuContent == null) {
        break missingId;
      }

      id = R.id.showLeftMenuLayer;
      ImageFilterButton showLeftMenuLayer = ViewBindings.findChildViewById(rootView, id);
      if (showLeftMenuLayer == null) {
        break missingId;
      }

      id = R.id.showLeftMenuTitle;
      TextView showLeftMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (showLeftMenuTitle == null) {
        break missingId;
      }

      id = R.id.showLeftMenuToggle;
      SwitchButton showLeftMenuToggle = ViewBindings.findChildViewById(rootView, id);
      if (showLeftMenuToggle == null) {
        break missingId;
      }

      id = R.id.showTopPath;
      TextView showTopPath = ViewBindings.findChildViewById(rootView, id);
      if (showTopPath == null) {
        break missingId;
      }

      id = R.id.showTopPathToggle;
      SwitchButton showTopPathToggle = ViewBindings.findChildViewById(rootView, id);
      if (showTopPathToggle == null) {
        break missingId;
      }

      id = R.id.subscriptionDisableBtn;
      View subscriptionDisableBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDisableBtn == null) {
        break missingId;
      }

      id = R.id.subscriptionSwitch;
      SwitchButton subscriptionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSwitch == null) {
        break missingId;
      }

      // Last lookup. If it succeeds, control falls through to the constructor call, so all the
      // locals above are known to be non-null there.
      id = R.id.subscriptionTitle;
      TextView subscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The arguments must follow the
      // constructor's parameter order exactly: many share the type TextView or SwitchButton, so a
      // swapped pair would still compile but bind the wrong views.
      return new FragmentPermissionSettingBinding((ConstraintLayout) rootView, bottomDivider,
          bottomView, copyEnableToggle, copyPasswordBtn, copyTextTitle, copyTextToggle,
          downloadPermissionTitle, downloadToggle, extendsTitle1, extendsTitle2, extendsTitle3,
          extendsTitleGroup, layerSeo, layerShare, layerSubscription, linkTime, linkTimeSetting,
          linkValue, operatingContent, operatingLayer, operatingTitle, password, passwordContent,
          passwordDesc, passwordDivider1, passwordDivider2, passwordEnableGroup,
          passwordEnableToggle, passwordLayer, passwordTitle, paySetting, paySettingTitle,
          paySettingValue, permissionComment, permissionCommentCheck, permissionCommentTitle,
          permissionCommentView, permissionLayer, permissionRead, permissionReadCheck,
          permissionReadTitle, permissionReadView, recoveryAccess, scrollView, seoGroup,
          seoProClick, seoSwitch, seoTitle, setLinkLayer, setLinkText, setLinkTitle, shareBtnTitle,
          shareContent, shareSwitch, showAIChatContent, showAIChatToggle, showAiChatDivider,
          showAiGroup, showLeftMenuContent, showLeftMenuLayer, showLeftMenuTitle,
          showLeftMenuToggle, showTopPath, showTopPathToggle, subscriptionDisableBtn,
          subscriptionSwitch, subscriptionTitle);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full
    // package:type/entry name, such as one ending in id/paySetting, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first missing id as an unchecked NullPointerException, which reaches the caller
    // of bind, or of inflate after attachment.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
