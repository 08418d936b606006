/*
 * Binds the page width setting screen, whose LinearLayoutCompat root holds two TextView options
 * and a TitleBar. Inflation routes through bind, which looks up the three children by id and fails
 * on the first missing one. The container field is not looked up: it is the root itself, so
 * container and getRoot() return the same object.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserFragmentPageWidthSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, filled from the single cast in bind.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final TextView pageWidthModelAuto;

  @NonNull
  public final TextView pageWidthModelFixed;

  @NonNull
  public final TitleBar titleBar;

  private UserFragmentPageWidthSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat container, @NonNull TextView pageWidthModelAuto,
      @NonNull TextView pageWidthModelFixed, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.pageWidthModelAuto = pageWidthModelAuto;
    this.pageWidthModelFixed = pageWidthModelFixed;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentPageWidthSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentPageWidthSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_fragment_page_width_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the children, the root is cast before any lookup, so a root of another type throws
   * ClassCastException even if every child exists; findChildViewById only searches beneath
   * rootView, which is why the container is not found by id.
   */
  @NonNull
  public static UserFragmentPageWidthSettingBinding bind(@NonNull View rootView) {
    // The root view doubles as the container; the first missing child breaks out with its id.
    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) rootView;

    int id;
    missingId: {
      id = R.id.pageWidthModelAuto;
      TextView pageWidthModelAuto = ViewBindings.findChildViewById(rootView, id);
      if (pageWidthModelAuto == null) {
        break missingId;
      }

      id = R.id.pageWidthModelFixed;
      TextView pageWidthModelFixed = ViewBindings.findChildViewById(rootView, id);
      if (pageWidthModelFixed == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The same reference fills both rootView and container.
      return new UserFragmentPageWidthSettingBinding(linearLayoutCompat, linearLayoutCompat,
          pageWidthModelAuto, pageWidthModelFixed, titleBar);
    }
    // Example: a layout without pageWidthModelFixed leaves id at that value, and its resource name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
