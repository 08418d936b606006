/*
 * Binds the appwidget_login_small layout, which has a FrameLayout root and a tv_content TextView.
 * Both inflate overloads pass the new tree to bind, which can also be used on a tree obtained
 * elsewhere. loginRoot is the root view cast to FrameLayout rather than a separate child, so
 * loginRoot and getRoot refer to one object.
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

public final class AppwidgetLoginSmallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loginRoot;

  @NonNull
  public final TextView tvContent;

  private AppwidgetLoginSmallBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loginRoot, @NonNull TextView tvContent) {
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
  public static AppwidgetLoginSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is returned unattached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetLoginSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so it returns the layout root. The lines after it add
    // the root to the parent only if attachToParent is true, which fails on a null parent.
    View root = inflater.inflate(R.layout.appwidget_login_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetLoginSmallBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in id.
    int id;
    missingId: {
      // No lookup is done for loginRoot, since it is the root itself. A root of another type makes
      // this cast throw ClassCastException.
      FrameLayout loginRoot = (FrameLayout) rootView;

      // Only tv_content is searched for. If it is absent, id keeps R.id.tv_content for the error
      // message below.
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new AppwidgetLoginSmallBinding((FrameLayout) rootView, loginRoot, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
