/*
 * Holds typed references for the user_activity_workspace_personal_create layout: a
 * SoftKeyboardSizeWatchLayout root and seven required descendants. inflate builds the tree,
 * optionally adds it to a parent, then calls bind. bind finds each descendant by id in declaration
 * order, throws NullPointerException naming the first absent id, and otherwise builds the binding
 * through the private constructor.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout;
import com.next.space.cflow.user.R;
import com.zenrorel.view.view.SoftKeyboardSizeWatchLayout;

public final class UserActivityWorkspacePersonalCreateBinding implements ViewBinding {
  @NonNull
  private final SoftKeyboardSizeWatchLayout rootView;

  @NonNull
  public final Button confirmBtn;

  /**
   * Here motionLayout is a LinearLayout found by id below the root, not the root itself. The root
   * is a SoftKeyboardSizeWatchLayout.
   */
  @NonNull
  public final LinearLayout motionLayout;

  @NonNull
  public final EditText nicknameEt;

  @NonNull
  public final ResponsiveConstraintContentLayout responsiveContentLayout;

  /**
   * A Material Components toolbar, not the TitleBar used by the other bindings.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ImageView topImage;

  /**
   * Plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View topStatusBar;

  private UserActivityWorkspacePersonalCreateBinding(@NonNull SoftKeyboardSizeWatchLayout rootView,
      @NonNull Button confirmBtn, @NonNull LinearLayout motionLayout, @NonNull EditText nicknameEt,
      @NonNull ResponsiveConstraintContentLayout responsiveContentLayout,
      @NonNull MaterialToolbar toolbar, @NonNull ImageView topImage, @NonNull View topStatusBar) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.motionLayout = motionLayout;
    this.nicknameEt = nicknameEt;
    this.responsiveContentLayout = responsiveContentLayout;
    this.toolbar = toolbar;
    this.topImage = topImage;
    this.topStatusBar = topStatusBar;
  }

  @Override
  @NonNull
  public SoftKeyboardSizeWatchLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityWorkspacePersonalCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserActivityWorkspacePersonalCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always deferred, so bind gets the layout's own root. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.user_activity_workspace_personal_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityWorkspacePersonalCreateBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Each break jumps past the return to the error path, with id left at the lookup that failed.
    missingId: {
      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.motion_layout;
      LinearLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.nickname_et;
      EditText nicknameEt = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEt == null) {
        break missingId;
      }

      id = R.id.responsive_content_layout;
      ResponsiveConstraintContentLayout responsiveContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (responsiveContentLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.top_status_bar;
      View topStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (topStatusBar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root cast throws if the root is not a
      // SoftKeyboardSizeWatchLayout.
      return new UserActivityWorkspacePersonalCreateBinding((SoftKeyboardSizeWatchLayout) rootView,
          confirmBtn, motionLayout, nicknameEt, responsiveContentLayout, toolbar, topImage,
          topStatusBar);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
