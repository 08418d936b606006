/*
 * Binds a screen layout whose root is a MaxOrMinLayout holding a title bar and an included list
 * layout. bind wraps the included listLayout view in BaseLayoutListBinding before it checks
 * title_bar. It then builds the binding with the root cast to MaxOrMinLayout. The inflate
 * overloads build the tree and always finish in bind.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.resources.databinding.BaseLayoutListBinding;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.MaxOrMinLayout;

public final class FragmentAiOrdersBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  /**
   * Holds the nested binding of the included list layout; its inner views are reached through this
   * object.
   */
  @NonNull
  public final BaseLayoutListBinding listLayout;

  @NonNull
  public final TitleBar titleBar;

  private FragmentAiOrdersBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull BaseLayoutListBinding listLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ai_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiOrdersBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.listLayout;
      // Looked up as a plain View because it is an included layout's root; the null check must
      // come before the nested bind below.
      View listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      BaseLayoutListBinding binding_listLayout = BaseLayoutListBinding.bind(listLayout);

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a MaxOrMinLayout, and the view under
      // title_bar must likewise be a TitleBar.
      return new FragmentAiOrdersBinding((MaxOrMinLayout) rootView, binding_listLayout, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
