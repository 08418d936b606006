/*
 * Wraps the fragment_space_file_manager layout: inflate builds the view tree and passes it to
 * bind, which looks up the list view and the title bar by ID and keeps them in final fields. If
 * either is absent, bind throws instead of returning. The list view is not kept as a raw view but
 * wrapped in a BaseLayoutListBinding, so callers reach its parts through that nested binding.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutListBinding;

public final class FragmentSpaceFileManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BaseLayoutListBinding listLayout;

  @NonNull
  public final TitleBar titleBar;

  private FragmentSpaceFileManagerBinding(@NonNull LinearLayout rootView,
      @NonNull BaseLayoutListBinding listLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpaceFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpaceFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams can be made for the root; attaching is done by the
    // addView call below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_space_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpaceFileManagerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so leaving the block early keeps the missing view's ID
    // for the message below; if only title_bar is absent, the message ends with id/title_bar.
    missingId: {
      id = R.id.listLayout;
      View listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      // The found view is handed to the nested binding, so listLayout exposes that binding rather
      // than the view itself.
      BaseLayoutListBinding binding_listLayout = BaseLayoutListBinding.bind(listLayout);

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentSpaceFileManagerBinding((LinearLayout) rootView, binding_listLayout,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
