/*
 * Binds fragment_file_web_view. inflate builds the tree, and bind finds two ProgressBars and a
 * FrameLayout by id, returning a holder only when all three exist. The webView field is typed
 * FrameLayout, not a WebView, so callers get a container from this holder.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class FragmentFileWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar centerProgress;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final FrameLayout webView;

  private FragmentFileWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar centerProgress, @NonNull ProgressBar progressbar,
      @NonNull FrameLayout webView) {
    this.rootView = rootView;
    this.centerProgress = centerProgress;
    this.progressbar = progressbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the root rather than parent because attachToRoot is false. parent, when given, only
    // supplies layout params, and attachToParent being true needs it non-null.
    View root = inflater.inflate(R.layout.fragment_file_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileWebViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // centerProgress and progressbar are both ProgressBar, so each has its own id check. If
      // centerProgress is missing, the message names it even when webView is missing too.
      id = R.id.centerProgress;
      ProgressBar centerProgress = ViewBindings.findChildViewById(rootView, id);
      if (centerProgress == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.webView;
      FrameLayout webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast is unchecked: a layout whose top element is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentFileWebViewBinding((ConstraintLayout) rootView, centerProgress, progressbar,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
