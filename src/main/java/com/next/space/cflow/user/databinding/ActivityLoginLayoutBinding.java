/*
 * Gives typed, final references to the fifteen required views of the login layout, whose root is a
 * FrameLayout. inflate builds the tree from R.layout.activity_login_layout and hands the root to
 * bind. bind resolves each child by ID in a fixed order, then passes them all to the private
 * constructor. If any lookup returns null, bind throws a NullPointerException naming that ID
 * instead of returning a partly filled binding. Callers therefore either get every field non-null
 * or get no binding at all.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout;
import com.next.space.cflow.user.R;
import com.zenrorel.view.round.XXFRoundButton;

public final class ActivityLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox agreementCb;

  @NonNull
  public final TextView agreementTv;

  @NonNull
  public final XXFRoundButton loginPhone;

  @NonNull
  public final ImageView loginPhone2;

  @NonNull
  public final TextView loginPhone2LastUsed;

  @NonNull
  public final ImageView loginQq;

  @NonNull
  public final TextView loginQqLastUsed;

  @NonNull
  public final XXFRoundButton loginWechat;

  @NonNull
  public final XXFRoundButton oneClickLoginBtn;

  @NonNull
  public final TextView phoneNumTv;

  @NonNull
  public final TextView register;

  @NonNull
  public final ResponsiveConstraintContentLayout responsiveContentLayout;

  @NonNull
  public final ImageView topBanner;

  @NonNull
  public final ImageView wechatIcon;

  @NonNull
  public final TextView wechatText;

  /**
   * Several parameters share a type, such as the seven TextViews and the four ImageViews, so the
   * compiler cannot catch two of them being swapped. The argument order here must match the order
   * used in bind's return statement, or fields would silently point at the wrong views.
   */
  private ActivityLoginLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatCheckBox agreementCb, @NonNull TextView agreementTv,
      @NonNull XXFRoundButton loginPhone, @NonNull ImageView loginPhone2,
      @NonNull TextView loginPhone2LastUsed, @NonNull ImageView loginQq,
      @NonNull TextView loginQqLastUsed, @NonNull XXFRoundButton loginWechat,
      @NonNull XXFRoundButton oneClickLoginBtn, @NonNull TextView phoneNumTv,
      @NonNull TextView register,
      @NonNull ResponsiveConstraintContentLayout responsiveContentLayout,
      @NonNull ImageView topBanner, @NonNull ImageView wechatIcon,
      @NonNull TextView wechatText) {
    this.rootView = rootView;
    this.agreementCb = agreementCb;
    this.agreementTv = agreementTv;
    this.loginPhone = loginPhone;
    this.loginPhone2 = loginPhone2;
    this.loginPhone2LastUsed = loginPhone2LastUsed;
    this.loginQq = loginQq;
    this.loginQqLastUsed = loginQqLastUsed;
    this.loginWechat = loginWechat;
    this.oneClickLoginBtn = oneClickLoginBtn;
    this.phoneNumTv = phoneNumTv;
    this.register = register;
    this.responsiveContentLayout = responsiveContentLayout;
    this.topBanner = topBanner;
    this.wechatIcon = wechatIcon;
    this.wechatText = wechatText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is inflated detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root that bind expects. When
    // attachToParent is true, the root is added to parent afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Before each search, id is set to the ID being looked up. A break therefore carries the
    // failing ID to the message built after the block, and later lookups are skipped. Example: if
    // agreement_tv is absent, id stays R.id.agreement_tv and the remaining thirteen lookups never
    // run.
    missingId: {
      id = R.id.agreement_cb;
      // findChildViewById searches only the descendants of rootView, so an ID on the root itself
      // would not be found.
      AppCompatCheckBox agreementCb = ViewBindings.findChildViewById(rootView, id);
      if (agreementCb == null) {
        break missingId;
      }

      id = R.id.agreement_tv;
      TextView agreementTv = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.login_phone;
      XXFRoundButton loginPhone = ViewBindings.findChildViewById(rootView, id);
      if (loginPhone == null) {
        break missingId;
      }

      id = R.id.login_phone_2;
      ImageView loginPhone2 = ViewBindings.findChildViewById(rootView, id);
      if (loginPhone2 == null) {
        break missingId;
      }

      id = R.id.login_phone_2_last_used;
      TextView loginPhone2LastUsed = ViewBindings.findChildViewById(rootView, id);
      if (loginPhone2LastUsed == null) {
        break missingId;
      }

      id = R.id.login_qq;
      ImageView loginQq = ViewBindings.findChildViewById(rootView, id);
      if (loginQq == null) {
        break missingId;
      }

      id = R.id.login_qq_last_used;
      TextView loginQqLastUsed = ViewBindings.findChildViewById(rootView, id);
      if (loginQqLastUsed == null) {
        break missingId;
      }

      id = R.id.login_wechat;
      XXFRoundButton loginWechat = ViewBindings.findChildViewById(rootView, id);
      if (loginWechat == null) {
        break missingId;
      }

      id = R.id.one_click_login_btn;
      XXFRoundButton oneClickLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (oneClickLoginBtn == null) {
        break missingId;
      }

      id = R.id.phone_num_tv;
      TextView phoneNumTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumTv == null) {
        break missingId;
      }

      id = R.id.register;
      TextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.responsive_content_layout;
      // The responsive container is looked up like any leaf view, so its own children with the IDs
      // above are still found through rootView.
      ResponsiveConstraintContentLayout responsiveContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (responsiveContentLayout == null) {
        break missingId;
      }

      id = R.id.top_banner;
      ImageView topBanner = ViewBindings.findChildViewById(rootView, id);
      if (topBanner == null) {
        break missingId;
      }

      id = R.id.wechat_icon;
      ImageView wechatIcon = ViewBindings.findChildViewById(rootView, id);
      if (wechatIcon == null) {
        break missingId;
      }

      id = R.id.wechat_text;
      TextView wechatText = ViewBindings.findChildViewById(rootView, id);
      if (wechatText == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout requires the layout's root element to be a FrameLayout;
      // otherwise a ClassCastException is thrown here, after all lookups have succeeded.
      return new ActivityLoginLayoutBinding((FrameLayout) rootView, agreementCb, agreementTv,
          loginPhone, loginPhone2, loginPhone2LastUsed, loginQq, loginQqLastUsed, loginWechat,
          oneClickLoginBtn, phoneNumTv, register, responsiveContentLayout, topBanner, wechatIcon,
          wechatText);
    }
    // getResourceName maps the integer ID back to its resource name so the failure can be traced
    // to a layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
