/*
 * Ties the user_fragment_clipper_settings layout to typed fields. The inflate overloads build the
 * tree from the layout and pass its root to bind. bind first takes the root itself as the
 * container field, then looks up eight children by id and builds the instance from them. Unlike
 * the other lookups, the container needs no search, so it can never be the cause of a missing-view
 * error.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentClipperSettingsBinding implements ViewBinding {
  /**
   * Set from the same object as container, so getRoot() and container refer to one view.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Not found by id: bind assigns the root view itself here. Changes made through container
   * therefore affect the root returned by getRoot().
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final SwitchButton enableClipboardClipper;

  @NonNull
  public final TextView pageName;

  @NonNull
  public final LinearLayoutCompat selectPage;

  @NonNull
  public final LinearLayoutCompat selectSpace;

  @NonNull
  public final TextView skinLight;

  @NonNull
  public final TextView spaceName;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final FrameLayout wechatClipperHelp;

  private UserFragmentClipperSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat container, @NonNull SwitchButton enableClipboardClipper,
      @NonNull TextView pageName, @NonNull LinearLayoutCompat selectPage,
      @NonNull LinearLayoutCompat selectSpace, @NonNull TextView skinLight,
      @NonNull TextView spaceName, @NonNull TitleBar titleBar,
      @NonNull FrameLayout wechatClipperHelp) {
    this.rootView = rootView;
    this.container = container;
    this.enableClipboardClipper = enableClipboardClipper;
    this.pageName = pageName;
    this.selectPage = selectPage;
    this.selectSpace = selectSpace;
    this.skinLight = skinLight;
    this.spaceName = spaceName;
    this.titleBar = titleBar;
    this.wechatClipperHelp = wechatClipperHelp;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentClipperSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. The root is left detached and without layout params
    // taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentClipperSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, because attach is false; the add happens
    // below when requested. If attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.user_fragment_clipper_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentClipperSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a LinearLayoutCompat throws
      // ClassCastException even when all eight children are present, and no missing-id message is
      // built.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      // id is set before each lookup so that, on a break, it identifies the first absent child. A
      // view under this id whose class is not SwitchButton throws ClassCastException on
      // assignment.
      id = R.id.enable_clipboard_clipper;
      SwitchButton enableClipboardClipper = ViewBindings.findChildViewById(rootView, id);
      if (enableClipboardClipper == null) {
        break missingId;
      }

      id = R.id.page_name;
      TextView pageName = ViewBindings.findChildViewById(rootView, id);
      if (pageName == null) {
        break missingId;
      }

      id = R.id.select_page;
      LinearLayoutCompat selectPage = ViewBindings.findChildViewById(rootView, id);
      if (selectPage == null) {
        break missingId;
      }

      id = R.id.select_space;
      LinearLayoutCompat selectSpace = ViewBindings.findChildViewById(rootView, id);
      if (selectSpace == null) {
        break missingId;
      }

      id = R.id.skin_light;
      TextView skinLight = ViewBindings.findChildViewById(rootView, id);
      if (skinLight == null) {
        break missingId;
      }

      id = R.id.space_name;
      TextView spaceName = ViewBindings.findChildViewById(rootView, id);
      if (spaceName == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.wechat_clipper_help;
      // Typed as FrameLayout, so the view under this id must be a FrameLayout or a subclass of it.
      FrameLayout wechatClipperHelp = ViewBindings.findChildViewById(rootView, id);
      if (wechatClipperHelp == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object already held in container.
      return new UserFragmentClipperSettingsBinding((LinearLayoutCompat) rootView, container,
          enableClipboardClipper, pageName, selectPage, selectSpace, skinLight, spaceName, titleBar,
          wechatClipperHelp);
    }
    // getResourceName yields package:id/entry. For example, if select_page is the first absent
    // child, the message ends in package:id/select_page.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
