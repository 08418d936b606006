/*
 * Binds the user_activity_login_phone layout: a SoftKeyboardSizeWatchLayout root and twenty-five
 * descendants, including input fields, text views, images and ConstraintLayout Group helpers.
 * inflate creates the tree and delegates to bind. bind resolves every descendant by id in a fixed
 * order, so one missing id stops binding with a NullPointerException that names it. The object
 * stores only final references, and once built it never looks anything up again. Callers reach the
 * views through the public fields and the root through getRoot.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.view.SoftKeyboardSizeWatchLayout;

public final class UserActivityLoginPhoneBinding implements ViewBinding {
  /**
   * The root type is taken from the layout's top element; bind casts the supplied view to it only
   * after all lookups succeed.
   */
  @NonNull
  private final SoftKeyboardSizeWatchLayout rootView;

  @NonNull
  public final EditText accountName;

  @NonNull
  public final XXFRoundTextView bindAnotherPhone;

  /**
   * A Group is a ConstraintLayout helper that applies visibility to the views it references. It is
   * still found by id like a normal view, so the layout must declare it.
   */
  @NonNull
  public final Group codeGroup;

  @NonNull
  public final EditText inviteCode;

  @NonNull
  public final XXFRoundTextView loginAnotherAccount;

  @NonNull
  public final TextView loginByCode;

  @NonNull
  public final TextView loginByPassword;

  /**
   * Unlike the improve-info binding, motionLayout here is a separate descendant found by id, not
   * the root, and its type is ResponsiveConstraintContentLayout.
   */
  @NonNull
  public final ResponsiveConstraintContentLayout motionLayout;

  @NonNull
  public final Button next;

  @NonNull
  public final EditText password;

  @NonNull
  public final Group passwordGroup;

  @NonNull
  public final TextView passwordRole;

  @NonNull
  public final TextView resetPassword;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final ImageView showPassword;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView topBanner;

  /**
   * Plain View, so the layout may use any view class for this id without breaking the assignment.
   */
  @NonNull
  public final View userBackground;

  /**
   * Another Group helper; with codeGroup and passwordGroup there are three Groups, and each must
   * be present for bind to succeed.
   */
  @NonNull
  public final Group userExist;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userSignupDate;

  @NonNull
  public final XXFRoundTextView userTag;

  @NonNull
  public final EditText verificationCode;

  /**
   * Private, so instances only come from bind, which passes arguments in the same order as the
   * field declarations.
   */
  private UserActivityLoginPhoneBinding(@NonNull SoftKeyboardSizeWatchLayout rootView,
      @NonNull EditText accountName, @NonNull XXFRoundTextView bindAnotherPhone,
      @NonNull Group codeGroup, @NonNull EditText inviteCode,
      @NonNull XXFRoundTextView loginAnotherAccount, @NonNull TextView loginByCode,
      @NonNull TextView loginByPassword, @NonNull ResponsiveConstraintContentLayout motionLayout,
      @NonNull Button next, @NonNull EditText password, @NonNull Group passwordGroup,
      @NonNull TextView passwordRole, @NonNull TextView resetPassword, @NonNull TextView sendCode,
      @NonNull ImageView showPassword, @NonNull TextView subTitle, @NonNull TitleBar titleBar,
      @NonNull TextView topBanner, @NonNull View userBackground, @NonNull Group userExist,
      @NonNull ImageView userIcon, @NonNull TextView userName, @NonNull TextView userSignupDate,
      @NonNull XXFRoundTextView userTag, @NonNull EditText verificationCode) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.bindAnotherPhone = bindAnotherPhone;
    this.codeGroup = codeGroup;
    this.inviteCode = inviteCode;
    this.loginAnotherAccount = loginAnotherAccount;
    this.loginByCode = loginByCode;
    this.loginByPassword = loginByPassword;
    this.motionLayout = motionLayout;
    this.next = next;
    this.password = password;
    this.passwordGroup = passwordGroup;
    this.passwordRole = passwordRole;
    this.resetPassword = resetPassword;
    this.sendCode = sendCode;
    this.showPassword = showPassword;
    this.subTitle = subTitle;
    this.titleBar = titleBar;
    this.topBanner = topBanner;
    this.userBackground = userBackground;
    this.userExist = userExist;
    this.userIcon = userIcon;
    this.userName = userName;
    this.userSignupDate = userSignupDate;
    this.userTag = userTag;
    this.verificationCode = verificationCode;
  }

  @Override
  @NonNull
  public SoftKeyboardSizeWatchLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form of the overload below: no parent, never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserActivityLoginPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always unattached so that the returned root is this layout's own root. A true
    // attachToParent then adds it to the parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.user_activity_login_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityLoginPhoneBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Every missing view breaks out of this labeled block with id set to the failing id. For
    // example, if send_code is absent, the error names send_code even when later views such as
    // user_icon are also absent.
    missingId: {
      id = R.id.accountName;
      EditText accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.bind_another_phone;
      XXFRoundTextView bindAnotherPhone = ViewBindings.findChildViewById(rootView, id);
      if (bindAnotherPhone == null) {
        break missingId;
      }

      id = R.id.code_group;
      Group codeGroup = ViewBindings.findChildViewById(rootView, id);
      if (codeGroup == null) {
        break missingId;
      }

      id = R.id.invite_code;
      EditText inviteCode = ViewBindings.findChildViewById(rootView, id);
      if (inviteCode == null) {
        break missingId;
      }

      id = R.id.login_another_account;
      XXFRoundTextView loginAnotherAccount = ViewBindings.findChildViewById(rootView, id);
      if (loginAnotherAccount == null) {
        break missingId;
      }

      id = R.id.login_by_code;
      TextView loginByCode = ViewBindings.findChildViewById(rootView, id);
      if (loginByCode == null) {
        break missingId;
      }

      id = R.id.login_by_password;
      TextView loginByPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginByPassword == null) {
        break missingId;
      }

      // Looked up like any other descendant, so the root itself cannot serve as this view.
      id = R.id.motion_layout;
      ResponsiveConstraintContentLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      // Field and id are both named next, and the lookup result is cast to Button.
      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_group;
      Group passwordGroup = ViewBindings.findChildViewById(rootView, id);
      if (passwordGroup == null) {
        break missingId;
      }

      id = R.id.password_role;
      TextView passwordRole = ViewBindings.findChildViewById(rootView, id);
      if (passwordRole == null) {
        break missingId;
      }

      id = R.id.reset_password;
      TextView resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.send_code;
      TextView sendCode = ViewBindings.findChildViewById(rootView, id);
      if (sendCode == null) {
        break missingId;
      }

      id = R.id.show_password;
      ImageView showPassword = ViewBindings.findChildViewById(rootView, id);
      if (showPassword == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // title_bar is an id name also used by the improve-info and invite bindings. Each binding
      // resolves it with its own module's R class, against its own inflated tree.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.top_banner;
      TextView topBanner = ViewBindings.findChildViewById(rootView, id);
      if (topBanner == null) {
        break missingId;
      }

      id = R.id.user_background;
      View userBackground = ViewBindings.findChildViewById(rootView, id);
      if (userBackground == null) {
        break missingId;
      }

      // The cast to Group fails with ClassCastException if the view with this id is some other
      // class.
      id = R.id.user_exist;
      Group userExist = ViewBindings.findChildViewById(rootView, id);
      if (userExist == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_signup_date;
      TextView userSignupDate = ViewBindings.findChildViewById(rootView, id);
      if (userSignupDate == null) {
        break missingId;
      }

      id = R.id.user_tag;
      XXFRoundTextView userTag = ViewBindings.findChildViewById(rootView, id);
      if (userTag == null) {
        break missingId;
      }

      // Last lookup; passing it means all twenty-five required descendants were found.
      id = R.id.verification_code;
      EditText verificationCode = ViewBindings.findChildViewById(rootView, id);
      if (verificationCode == null) {
        break missingId;
      }

      // The root cast happens only here, so a wrongly typed root is reported only after every
      // child lookup succeeds.
      return new UserActivityLoginPhoneBinding((SoftKeyboardSizeWatchLayout) rootView, accountName,
          bindAnotherPhone, codeGroup, inviteCode, loginAnotherAccount, loginByCode,
          loginByPassword, motionLayout, next, password, passwordGroup, passwordRole,
          resetPassword, sendCode, showPassword, subTitle, titleBar, topBanner, userBackground,
          userExist, userIcon, userName, userSignupDate, userTag, verificationCode);
    }
    // id holds the failing id; getResourceName turns it into a readable name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
