/*
 * Binds fragment_template_page, a LinearLayout root containing a FrameLayout container, a
 * CommonTabLayout and a TitleBar. Each inflate overload inflates the layout and calls bind, which
 * resolves the three child ids in turn. bind throws on the first absent id and otherwise builds
 * the holder through the private constructor.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.CommonTabLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class FragmentTemplatePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CommonTabLayout tabs;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only bind calls this, after all three lookups succeeded, so every field is non-null.
   */
  private FragmentTemplatePageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull CommonTabLayout tabs, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.container = container;
    this.tabs = tabs;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplatePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root, not parent, reaches bind; attaching is done below
    // when requested and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_template_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout for the cast in the return, or it throws ClassCastException.
   */
  @NonNull
  public static FragmentTemplatePageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break here skips the remaining lookups and the return, leaving id set to the lookup that
    // failed.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tabs;
      CommonTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast of the root happens last, after every child has been found.
      return new FragmentTemplatePageBinding((LinearLayout) rootView, container, tabs, titleBar);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
