/*
 * Inflates the fragment_user_guest_page_list layout and exposes its ConstraintLayout root, a
 * nested BaseLayoutListBinding and a TitleBar. Both inflate overloads end in bind, which finds the
 * two children by id and throws naming the first absent one; otherwise it builds the instance
 * through the private constructor.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutListBinding;

public final class FragmentUserGuestPageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view: bind wraps the view found under the listStateLayout id
   * with BaseLayoutListBinding.bind.
   */
  @NonNull
  public final BaseLayoutListBinding listStateLayout;

  @NonNull
  public final TitleBar titleBar;

  private FragmentUserGuestPageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BaseLayoutListBinding listStateLayout, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.listStateLayout = listStateLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserGuestPageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserGuestPageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the inflated root is what bind receives; parent must be
    // non-null when attachToParent is true because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_user_guest_page_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserGuestPageListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.listStateLayout;
      View listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }
      // Built before the title_bar lookup; if title_bar is then missing, this nested binding is
      // simply discarded and the exception names title_bar.
      BaseLayoutListBinding binding_listStateLayout = BaseLayoutListBinding.bind(listStateLayout);

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here even though both
      // children were found.
      return new FragmentUserGuestPageListBinding((ConstraintLayout) rootView,
          binding_listStateLayout, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
