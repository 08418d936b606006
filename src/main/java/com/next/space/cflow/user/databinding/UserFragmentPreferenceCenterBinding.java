/*
 * Gives typed access to the views of the user_fragment_preference_center layout, so a screen can
 * reach them without its own lookups. Callers either inflate the layout through one of the inflate
 * overloads or pass an existing root to bind. Both paths end in bind, which looks up each required
 * child by id and throws if any is absent. The resulting object keeps the root and every child in
 * final fields, so it reflects only the hierarchy it was built from and must be rebuilt if that
 * root is replaced.
 */
package com.next.space.cflow.user.databinding;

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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;
import com.youth.banner.Banner;

/**
 * Instances are fixed holders: every field is final and is set once by the private constructor,
 * which only bind calls.
 */
public final class UserFragmentPreferenceCenterBinding implements ViewBinding {
  /**
   * Root of the layout, typed as MaxOrMinLayout, so bind casts the view it receives and getRoot
   * returns it with that narrower type.
   */
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final Banner activityBanner;

  @NonNull
  public final TextView appVersionTv;

  @NonNull
  public final ImageView btnCancelBanner;

  @NonNull
  public final TextView cacheSize;

  @NonNull
  public final TextView clearCache;

  @NonNull
  public final TextView clipperSettings;

  /**
   * A ConstraintLayout container rather than a single widget, so changing its visibility also
   * hides or shows every child it contains.
   */
  @NonNull
  public final ConstraintLayout debugGroup;

  @NonNull
  public final TextView debugTitle;

  @NonNull
  public final TextView debugTokenLogin;

  @NonNull
  public final TextView feedBackBtn;

  @NonNull
  public final FrameLayout flWidthModeSettings;

  @NonNull
  public final LinearLayoutCompat generalSettings;

  @NonNull
  public final TextView generalSettingsTitle;

  @NonNull
  public final TextView helper;

  @NonNull
  public final TextView languageMode;

  @NonNull
  public final TextView logoutBtn;

  @NonNull
  public final TextView messageCount;

  @NonNull
  public final TextView messageEnabled;

  @NonNull
  public final TextView messagesSettings;

  @NonNull
  public final TextView mySubscription;

  @NonNull
  public final LinearLayout notification;

  @NonNull
  public final TextView onlineServiceBtn;

  @NonNull
  public final FrameLayout onlineServiceItem;

  @NonNull
  public final ConstraintLayout others;

  @NonNull
  public final TextView othersTitle;

  @NonNull
  public final TextView pageLayoutSettings;

  /**
   * A FrameLayout container, not a text view, so text goes to whichever child the caller targets
   * and this field suits click handling or visibility for the whole item.
   */
  @NonNull
  public final FrameLayout settingAIModel;

  @NonNull
  public final TextView settingLanguage;

  @NonNull
  public final TextView skinMode;

  @NonNull
  public final TextView skinSettings;

  @NonNull
  public final TextView strategyGuidesDescription;

  @NonNull
  public final ConstraintLayout strategyGuidesLayout;

  @NonNull
  public final ImageView strategyGuidesNew;

  @NonNull
  public final TextView strategyGuidesTitle;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView topicDesc;

  @NonNull
  public final ImageView topicIcon;

  /**
   * SwitchButton is the kyleduo library's widget, not the platform Switch, so its checked-change
   * listener and animation API are that library's.
   */
  @NonNull
  public final SwitchButton topicSwitch;

  @NonNull
  public final TextView topicTitle;

  @NonNull
  public final TextView tvAIMode;

  @NonNull
  public final TextView tvGettingStarted;

  /**
   * Declared as plain View, so only View methods are available without a cast; any widget type
   * with this id passes bind.
   */
  @NonNull
  public final View tvGettingStartedLine;

  /**
   * Hosts Jetpack Compose content; nothing in this class calls setContent on it, so it draws
   * nothing until the caller does.
   */
  @NonNull
  public final ComposeView userInfoCompose;

  @NonNull
  public final TextView widthMode;

  @NonNull
  public final TextView widthModeSettings;

  /**
   * This class attaches no adapter or layout manager, so the list shows no items until the caller
   * provides both.
   */
  @NonNull
  public final RecyclerView workspaceList;

  @NonNull
  public final TextView workspaceListTitle;

  /**
   * Private, so an instance only exists after bind found every view. The parameter order must
   * match the call at the end of bind: many parameters share the type TextView, so swapping two
   * would still compile but wire the wrong views.
   */
  private UserFragmentPreferenceCenterBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull TextView about, @NonNull Banner activityBanner, @NonNull TextView appVersionTv,
      @NonNull ImageView btnCancelBanner, @NonNull TextView cacheSize, @NonNull TextView clearCache,
      @NonNull TextView clipperSettings, @NonNull ConstraintLayout debugGroup,
      @NonNull TextView debugTitle, @NonNull TextView debugTokenLogin,
      @NonNull TextView feedBackBtn, @NonNull FrameLayout flWidthModeSettings,
      @NonNull LinearLayoutCompat generalSettings, @NonNull TextView generalSettingsTitle,
      @NonNull TextView helper, @NonNull TextView languageMode, @NonNull TextView logoutBtn,
      @NonNull TextView messageCount, @NonNull TextView messageEnabled,
      @NonNull TextView messagesSettings, @NonNull TextView mySubscription,
      @NonNull LinearLayout notification, @NonNull TextView onlineServiceBtn,
      @NonNull FrameLayout onlineServiceItem, @NonNull ConstraintLayout others,
      @NonNull TextView othersTitle, @NonNull TextView pageLayoutSettings,
      @NonNull FrameLayout settingAIModel, @NonNull TextView settingLanguage,
      @NonNull TextView skinMode, @NonNull TextView skinSettings,
      @NonNull TextView strategyGuidesDescription, @NonNull ConstraintLayout strategyGuidesLayout,
      @NonNull ImageView strategyGuidesNew, @NonNull TextView strategyGuidesTitle,
      @NonNull TitleBar titleBar, @NonNull TextView topicDesc, @NonNull ImageView topicIcon,
      @NonNull SwitchButton topicSwitch, @NonNull TextView topicTitle, @NonNull TextView tvAIMode,
      @NonNull TextView tvGettingStarted, @NonNull View tvGettingStartedLine,
      @NonNull ComposeView userInfoCompose, @NonNull TextView widthMode,
      @NonNull TextView widthModeSettings, @NonNull RecyclerView workspaceList,
      @NonNull TextView workspaceListTitle) {
    // Plain assignments with no null checks; the non-null guarantee rests entirely on the checks
    // in bind.
    this.rootView = rootView;
    this.about = about;
    this.activityBanner = activityBanner;
    this.appVersionTv = appVersionTv;
    this.btnCancelBanner = btnCancelBanner;
    this.cacheSize = cacheSize;
    this.clearCache = clearCache;
    this.clipperSettings = clipperSettings;
    this.debugGroup = debugGroup;
    this.debugTitle = debugTitle;
    this.debugTokenLogin = debugTokenLogin;
    this.feedBackBtn = feedBackBtn;
    this.flWidthModeSettings = flWidthModeSettings;
    this.generalSettings = generalSettings;
    this.generalSettingsTitle = generalSettingsTitle;
    this.helper = helper;
    this.languageMode = languageMode;
    this.logoutBtn = logoutBtn;
    this.messageCount = messageCount;
    this.messageEnabled = messageEnabled;
    this.messagesSettings = messagesSettings;
    this.mySubscription = mySubscription;
    this.notification = notification;
    this.onlineServiceBtn = onlineServiceBtn;
    this.onlineServiceItem = onlineServiceItem;
    this.others = others;
    this.othersTitle = othersTitle;
    this.pageLayoutSettings = pageLayoutSettings;
    this.settingAIModel = settingAIModel;
    this.settingLanguage = settingLanguage;
    this.skinMode = skinMode;
    this.skinSettings = skinSettings;
    this.strategyGuidesDescription = strategyGuidesDescription;
    this.strategyGuidesLayout = strategyGuidesLayout;
    this.strategyGuidesNew = strategyGuidesNew;
    this.strategyGuidesTitle = strategyGuidesTitle;
    this.titleBar = titleBar;
    this.topicDesc = topicDesc;
    this.topicIcon = topicIcon;
    this.topicSwitch = topicSwitch;
    this.topicTitle = topicTitle;
    this.tvAIMode = tvAIMode;
    this.tvGettingStarted = tvGettingStarted;
    this.tvGettingStartedLine = tvGettingStartedLine;
    this.userInfoCompose = userInfoCompose;
    this.widthMode = widthMode;
    this.widthModeSettings = widthModeSettings;
    this.workspaceList = workspaceList;
    this.workspaceListTitle = workspaceListTitle;
  }

  /**
   * Overrides ViewBinding.getRoot with the covariant return type MaxOrMinLayout, so callers get
   * the root's concrete type without casting.
   */
  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a root that will be attached later, for example a view returned from a
   * fragment's view-creation callback.
   */
  @NonNull
  public static UserFragmentPreferenceCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to build LayoutParams from, so any
    // layout_ attributes on the layout's root element are ignored.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static UserFragmentPreferenceCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root. The
    // false flag keeps it unattached at this point, so the same bind path runs whether or not it
    // is attached.
    View root = inflater.inflate(R.layout.user_fragment_preference_center, parent, false);
    // Attaching after inflation has the same effect as letting the inflater attach, but this
    // method still returns a binding for the layout's own root rather than for the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run on the new root in both cases, so attaching first does not let bind find views
    // that belong to the parent.
    return bind(root);
  }

  /**
   * Works on any already inflated root, such as a view a fragment receives after creation. It
   * fails with NullPointerException if a required id is absent, and with ClassCastException if a
   * view has the wrong type or the root is not a MaxOrMinLayout.
   */
  @NonNull
  public static UserFragmentPreferenceCenterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value is still readable after a break leaves
    // the block.
    int id;
    // Each failed lookup breaks out of this block to the error path below. The normal path returns
    // from inside it, so execution falls past the block only when a view is missing.
    missingId: {
      // The id is stored before each lookup, so on a break it names exactly the view that failed.
      // Lookups run in a fixed order and stop at the first miss: if both about and title_bar are
      // absent, only about is reported.
      id = R.id.about;
      // findChildViewById searches rootView's descendants and returns a generic type. Assigning
      // the result to a TextView inserts a cast, so a view of another class under this id throws
      // ClassCastException here instead of reaching the null check.
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.activityBanner;
      Banner activityBanner = ViewBindings.findChildViewById(rootView, id);
      if (activityBanner == null) {
        break missingId;
      }

      id = R.id.app_version_tv;
      TextView appVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTv == null) {
        break missingId;
      }

      id = R.id.btnCancelBanner;
      ImageView btnCancelBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelBanner == null) {
        break missingId;
      }

      id = R.id.cache_size;
      TextView cacheSize = ViewBindings.findChildViewById(rootView, id);
      if (cacheSize == null) {
        break missingId;
      }

      id = R.id.clear_cache;
      TextView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.clipper_settings;
      TextView clipperSettings = ViewBindings.findChildViewById(rootView, id);
      if (clipperSettings == null) {
        break missingId;
      }

      // The debug views are checked like every other view, so any variant of the layout without
      // them makes bind throw even if the caller never uses them.
      id = R.id.debug_group;
      ConstraintLayout debugGroup = ViewBindings.findChildViewById(rootView, id);
      if (debugGroup == null) {
        break missingId;
      }

      id = R.id.debug_title;
      TextView debugTitle = ViewBindings.findChildViewById(rootView, id);
      if (debugTitle == null) {
        break missingId;
      }

      id = R.id.debug_token_login;
      TextView debugTokenLogin = ViewBindings.findChildViewById(rootView, id);
      if (debugTokenLogin == null) {
        break missingId;
      }

      id = R.id.feed_back_btn;
      TextView feedBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedBackBtn == null) {
        break missingId;
      }

      id = R.id.flWidthModeSettings;
      FrameLayout flWidthModeSettings = ViewBindings.findChildViewById(rootView, id);
      if (flWidthModeSettings == null) {
        break missingId;
      }

      id = R.id.general_settings;
      LinearLayoutCompat generalSettings = ViewBindings.findChildViewById(rootView, id);
      if (generalSettings == null) {
        break missingId;
      }

      id = R.id.general_settings_title;
      TextView generalSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (generalSettingsTitle == null) {
        break missingId;
      }

      id = R.id.helper;
      TextView helper = ViewBindings.findChildViewById(rootView, id);
      if (helper == null) {
        break missingId;
      }

      id = R.id.languageMode;
      TextView languageMode = ViewBindings.findChildViewById(rootView, id);
      if (languageMode == null) {
        break missingId;
      }

      id = R.id.logout_btn;
      TextView logoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtn == null) {
        break missingId;
      }

      id = R.id.message_count;
      TextView messageCount = ViewBindings.findChildViewById(rootView, id);
      if (messageCount == null) {
        break missingId;
      }

      id = R.id.message_enabled;
      TextView messageEnabled = ViewBindings.findChildViewById(rootView, id);
      if (messageEnabled == null) {
        break missingId;
      }

      id = R.id.messages_settings;
      TextView messagesSettings = ViewBindings.findChildViewById(rootView, id);
      if (messagesSettings == null) {
        break missingId;
      }

      id = R.id.mySubscription;
      TextView mySubscription = ViewBindings.findChildViewById(rootView, id);
      if (mySubscription == null) {
        break missingId;
      }

      id = R.id.notification;
      LinearLayout notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.onlineServiceBtn;
      TextView onlineServiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (onlineServiceBtn == null) {
        break missingId;
      }

      id = R.id.onlineServiceItem;
      FrameLayout onlineServiceItem = ViewBindings.findChildViewById(rootView, id);
      if (onlineServiceItem == null) {
        break missingId;
      }

      id = R.id.others;
      ConstraintLayout others = ViewBindings.findChildViewById(rootView, id);
      if (others == null) {
        break missingId;
      }

      id = R.id.others_title;
      TextView othersTitle = ViewBindings.findChildViewById(rootView, id);
      if (othersTitle == null) {
        break missingId;
      }

      id = R.id.pageLayoutSettings;
      TextView pageLayoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (pageLayoutSettings == null) {
        break missingId;
      }

      id = R.id.settingAIModel;
      FrameLayout settingAIModel = ViewBindings.findChildViewById(rootView, id);
      if (settingAIModel == null) {
        break missingId;
      }

      id = R.id.settingLanguage;
      TextView settingLanguage = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguage == null) {
        break missingId;
      }

      id = R.id.skin_mode;
      TextView skinMode = ViewBindings.findChildViewById(rootView, id);
      if (skinMode == null) {
        break missingId;
      }

      id = R.id.skin_settings;
      TextView skinSettings = ViewBindings.findChildViewById(rootView, id);
      if (skinSettings == null) {
        break missingId;
      }

      id = R.id.strategy_guides_description;
      TextView strategyGuidesDescription = ViewBindings.findChildViewById(rootView, id);
      if (strategyGuidesDescription == null) {
        break missingId;
      }

      id = R.id.strategy_guides_layout;
      ConstraintLayout strategyGuidesLayout = ViewBindings.findChildViewById(rootView, id);
      if (strategyGuidesLayout == null) {
        break missingId;
      }

      id = R.id.strategy_guides_new;
      ImageView strategyGuidesNew = ViewBindings.findChildViewById(rootView, id);
      if (strategyGuidesNew == null) {
        break missingId;
      }

      id = R.id.strategy_guides_title;
      TextView strategyGuidesTitle = ViewBindings.findChildViewById(rootView, id);
      if (strategyGuidesTitle == null) {
        break missingId;
      }

      // The title_bar id is also required by the two password bindings, so each of those layouts
      // needs its own TitleBar with this id.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.topicDesc;
      TextView topicDesc = ViewBindings.findChildViewById(rootView, id);
      if (topicDesc == null) {
        break missingId;
      }

      id = R.id.topicIcon;
      ImageView topicIcon = ViewBindings.findChildViewById(rootView, id);
      if (topicIcon == null) {
        break missingId;
      }

      id = R.id.topicSwitch;
      SwitchButton topicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (topicSwitch == null) {
        break missingId;
      }

      id = R.id.topicTitle;
      TextView topicTitle = ViewBindings.findChildViewById(rootView, id);
      if (topicTitle == null) {
        break missingId;
      }

      id = R.id.tvAIMode;
      TextView tvAIMode = ViewBindings.findChildViewById(rootView, id);
      if (tvAIMode == null) {
        break missingId;
      }

      id = R.id.tvGettingStarted;
      TextView tvGettingStarted = ViewBindings.findChildViewById(rootView, id);
      if (tvGettingStarted == null) {
        break missingId;
      }

      id = R.id.tvGettingStartedLine;
      View tvGettingStartedLine = ViewBindings.findChildViewById(rootView, id);
      if (tvGettingStartedLine == null) {
        break missingId;
      }

      // A ComposeView is found like any other view; its Compose content is created later and is
      // not checked here.
      id = R.id.user_info_compose;
      ComposeView userInfoCompose = ViewBindings.findChildViewById(rootView, id);
      if (userInfoCompose == null) {
        break missingId;
      }

      id = R.id.widthMode;
      TextView widthMode = ViewBindings.findChildViewById(rootView, id);
      if (widthMode == null) {
        break missingId;
      }

      id = R.id.widthModeSettings;
      TextView widthModeSettings = ViewBindings.findChildViewById(rootView, id);
      if (widthModeSettings == null) {
        break missingId;
      }

      id = R.id.workspace_list;
      RecyclerView workspaceList = ViewBindings.findChildViewById(rootView, id);
      if (workspaceList == null) {
        break missingId;
      }

      id = R.id.workspace_list_title;
      TextView workspaceListTitle = ViewBindings.findChildViewById(rootView, id);
      if (workspaceListTitle == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The cast requires the root passed in to be the
      // layout's MaxOrMinLayout itself, not a parent or wrapper around it.
      return new UserFragmentPreferenceCenterBinding((MaxOrMinLayout) rootView, about,
          activityBanner, appVersionTv, btnCancelBanner, cacheSize, clearCache, clipperSettings,
          debugGroup, debugTitle, debugTokenLogin, feedBackBtn, flWidthModeSettings, generalSettings,
          generalSettingsTitle, helper, languageMode, logoutBtn, messageCount, messageEnabled,
          messagesSettings, mySubscription, notification, onlineServiceBtn, onlineServiceItem,
          others, othersTitle, pageLayoutSettings, settingAIModel, settingLanguage, skinMode,
          skinSettings, strategyGuidesDescription, strategyGuidesLayout, strategyGuidesNew,
          strategyGuidesTitle, titleBar, topicDesc, topicIcon, topicSwitch, topicTitle, tvAIMode,
          tvGettingStarted, tvGettingStartedLine, userInfoCompose, widthMode, widthModeSettings,
          workspaceList, workspaceListTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry. For
    // a missing title_bar the message would end in something like package:id/title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the only failure raised for a missing view. A caller that wants to
    // handle a mismatched layout must catch that type, and a ClassCastException from a wrong view
    // type is separate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
