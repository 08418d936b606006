/*
 * Wraps the inflated account info layout in one object that holds typed references to its text
 * views, cards, cancel button, title bar, user icon and six nested item bindings. Both inflate
 * overloads turn the layout resource into a view tree and pass its root to bind, which is the only
 * place ids are resolved. bind checks the ids in a fixed order and builds the holder only when
 * every one is found. Otherwise it throws with the name of the first id it could not find.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.arch.widget.UserIconView;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

/**
 * Every field is final and is set once in the private constructor, so instances come only from
 * inflate or bind.
 */
public final class UserFragmentAccountInfoDeatilsBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives to this type, so a layout whose top
   * element is another class fails with ClassCastException.
   */
  @NonNull
  private final MaxOrMinLayout rootView;

  /**
   * Nested binding built by passing the view found under the account id to
   * LayoutUserBindingItemBinding.bind. The cert, email, password, qq and weChat fields are set up
   * the same way.
   */
  @NonNull
  public final LayoutUserBindingItemBinding account;

  @NonNull
  public final MaterialCardView accountPassword;

  @NonNull
  public final MaterialCardView bindLayout;

  @NonNull
  public final TextView bindTitle;

  @NonNull
  public final MaterialButton cancelAccountBtn;

  @NonNull
  public final LayoutUserBindingItemBinding cert;

  @NonNull
  public final MaterialCardView certLayout;

  @NonNull
  public final TextView certTitle;

  @NonNull
  public final LayoutUserBindingItemBinding email;

  @NonNull
  public final TextView nameEt;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final LayoutUserBindingItemBinding password;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final LayoutUserBindingItemBinding qq;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final UserIconView userIcon;

  @NonNull
  public final LayoutUserBindingItemBinding weChat;

  private UserFragmentAccountInfoDeatilsBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull LayoutUserBindingItemBinding account, @NonNull MaterialCardView accountPassword,
      @NonNull MaterialCardView bindLayout, @NonNull TextView bindTitle,
      @NonNull MaterialButton cancelAccountBtn, @NonNull LayoutUserBindingItemBinding cert,
      @NonNull MaterialCardView certLayout, @NonNull TextView certTitle,
      @NonNull LayoutUserBindingItemBinding email, @NonNull TextView nameEt,
      @NonNull TextView nameTitle, @NonNull LayoutUserBindingItemBinding password,
      @NonNull TextView phoneTitle, @NonNull LayoutUserBindingItemBinding qq,
      @NonNull TitleBar titleBar, @NonNull UserIconView userIcon,
      @NonNull LayoutUserBindingItemBinding weChat) {
    this.rootView = rootView;
    this.account = account;
    this.accountPassword = accountPassword;
    this.bindLayout = bindLayout;
    this.bindTitle = bindTitle;
    this.cancelAccountBtn = cancelAccountBtn;
    this.cert = cert;
    this.certLayout = certLayout;
    this.certTitle = certTitle;
    this.email = email;
    this.nameEt = nameEt;
    this.nameTitle = nameTitle;
    this.password = password;
    this.phoneTitle = phoneTitle;
    this.qq = qq;
    this.titleBar = titleBar;
    this.userIcon = userIcon;
    this.weChat = weChat;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower root type, so callers can use MaxOrMinLayout
   * members without a cast.
   */
  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static UserFragmentAccountInfoDeatilsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static UserFragmentAccountInfoDeatilsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent without attaching it. Attaching with true would return the parent instead of
    // the root, which is why attaching is done separately here.
    View root = inflater.inflate(R.layout.user_fragment_account_info_deatils, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentAccountInfoDeatilsBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it holds exactly the id that was not found.
    int id;
    // Labeled block used as an early exit: any failed lookup breaks out to the throw below.
    missingId: {
      // Lookups stop at the first miss. For example, if both cert and email are absent, only cert
      // is reported, because it is checked first.
      id = R.id.account;
      View account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }
      // The included view is wrapped only after its null check, so a nested binding is never built
      // from a missing view.
      LayoutUserBindingItemBinding binding_account = LayoutUserBindingItemBinding.bind(account);

      id = R.id.account_password;
      MaterialCardView accountPassword = ViewBindings.findChildViewById(rootView, id);
      if (accountPassword == null) {
        break missingId;
      }

      id = R.id.bindLayout;
      MaterialCardView bindLayout = ViewBindings.findChildViewById(rootView, id);
      if (bindLayout == null) {
        break missingId;
      }

      id = R.id.bind_title;
      TextView bindTitle = ViewBindings.findChildViewById(rootView, id);
      if (bindTitle == null) {
        break missingId;
      }

      id = R.id.cancel_account_btn;
      MaterialButton cancelAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelAccountBtn == null) {
        break missingId;
      }

      id = R.id.cert;
      View cert = ViewBindings.findChildViewById(rootView, id);
      if (cert == null) {
        break missingId;
      }
      LayoutUserBindingItemBinding binding_cert = LayoutUserBindingItemBinding.bind(cert);

      id = R.id.cert_layout;
      MaterialCardView certLayout = ViewBindings.findChildViewById(rootView, id);
      if (certLayout == null) {
        break missingId;
      }

      id = R.id.cert_title;
      TextView certTitle = ViewBindings.findChildViewById(rootView, id);
      if (certTitle == null) {
        break missingId;
      }

      id = R.id.email;
      View email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }
      LayoutUserBindingItemBinding binding_email = LayoutUserBindingItemBinding.bind(email);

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

      id = R.id.password;
      View password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }
      LayoutUserBindingItemBinding binding_password = LayoutUserBindingItemBinding.bind(password);

      id = R.id.phone_title;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.qq;
      View qq = ViewBindings.findChildViewById(rootView, id);
      if (qq == null) {
        break missingId;
      }
      LayoutUserBindingItemBinding binding_qq = LayoutUserBindingItemBinding.bind(qq);

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.user_icon;
      UserIconView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.weChat;
      View weChat = ViewBindings.findChildViewById(rootView, id);
      if (weChat == null) {
        break missingId;
      }
      LayoutUserBindingItemBinding binding_weChat = LayoutUserBindingItemBinding.bind(weChat);

      // Reached only when all seventeen lookups succeeded. Nested bindings are passed in place of
      // their raw views.
      return new UserFragmentAccountInfoDeatilsBinding((MaxOrMinLayout) rootView, binding_account,
          accountPassword, bindLayout, bindTitle, cancelAccountBtn, binding_cert, certLayout,
          certTitle, binding_email, nameEt, nameTitle, binding_password, phoneTitle, binding_qq,
          titleBar, userIcon, binding_weChat);
    }
    // getResourceName turns the numeric id into its package:type/entry form, resolved through the
    // root's resources, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
