/*
 * Binds the fragment_user_authentication_select_type layout: a TitleBar and two LinearLayout
 * blocks, student_layout and teacher_layout, inside a LinearLayout root. The inflate overloads
 * create the view tree and forward its root to bind. bind checks the three IDs in order and
 * returns a holder only when all of them resolve; otherwise it throws, naming the first one
 * missing.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class FragmentUserAuthenticationSelectTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout studentLayout;

  @NonNull
  public final LinearLayout teacherLayout;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Reachable only from bind, which guarantees the three arguments are non-null.
   */
  private FragmentUserAuthenticationSelectTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout studentLayout, @NonNull LinearLayout teacherLayout,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.studentLayout = studentLayout;
    this.teacherLayout = teacherLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAuthenticationSelectTypeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAuthenticationSelectTypeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout root as the return value for bind. When
    // attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_user_authentication_select_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAuthenticationSelectTypeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits early on the first null lookup with id still set to that view's ID.
    // For example, a missing teacher_layout leaves id as R.id.teacher_layout, and title_bar is
    // skipped.
    missingId: {
      id = R.id.student_layout;
      LinearLayout studentLayout = ViewBindings.findChildViewById(rootView, id);
      if (studentLayout == null) {
        break missingId;
      }

      id = R.id.teacher_layout;
      LinearLayout teacherLayout = ViewBindings.findChildViewById(rootView, id);
      if (teacherLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new FragmentUserAuthenticationSelectTypeBinding((LinearLayout) rootView, studentLayout,
          teacherLayout, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
