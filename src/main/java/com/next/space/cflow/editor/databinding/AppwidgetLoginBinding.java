/*
 * Binds the appwidget_login layout: a FrameLayout root and a TextView with the id tv_content.
 * inflate turns the layout into a view tree and hands it to bind, which can also wrap a tree
 * inflated elsewhere. loginRoot is not searched for but taken from the root itself, so it and
 * getRoot return the same FrameLayout.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AppwidgetLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loginRoot;

  @NonNull
  public final TextView tvContent;

  private AppwidgetLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout loginRoot,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.loginRoot = loginRoot;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root. Attaching is done by hand
    // next, and it requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.appwidget_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetLoginBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in id.
    int id;
    missingId: {
      // Because loginRoot is the root view itself, it can never be missing. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout loginRoot = (FrameLayout) rootView;

      // tv_content is the only child that can be missing. In that case, the exception below names
      // R.id.tv_content.
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new AppwidgetLoginBinding((FrameLayout) rootView, loginRoot, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
