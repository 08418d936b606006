/*
 * Holds typed references to the views of the user_activity_improve_info layout, so callers reach
 * them without repeated id lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind finds each required child by id, stops at the first one it cannot find, and passes
 * the rest to the private constructor. The root must be a LinearLayout, and bind stores it both as
 * the value getRoot returns and as motionLayout. Apart from these final references an instance
 * keeps no state.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout;
import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

public final class UserActivityImproveInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView extraScore;

  /**
   * Never looked up by id: bind assigns the root view itself here, so this is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout motionLayout;

  @NonNull
  public final EditText nicknameEt;

  @NonNull
  public final TextView occupation;

  @NonNull
  public final ResponsiveConstraintContentLayout responsiveContentLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TitleBar titleBar;

  private UserActivityImproveInfoBinding(@NonNull LinearLayout rootView, @NonNull Button confirmBtn,
      @NonNull TextView extraScore, @NonNull LinearLayout motionLayout, @NonNull EditText nicknameEt,
      @NonNull TextView occupation, @NonNull ResponsiveConstraintContentLayout responsiveContentLayout,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.extraScore = extraScore;
    this.motionLayout = motionLayout;
    this.nicknameEt = nicknameEt;
    this.occupation = occupation;
    this.responsiveContentLayout = responsiveContentLayout;
    this.subtitle = subtitle;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityImproveInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params taken from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserActivityImproveInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be resolved from it, and attachment here is
    // always false. Adding the view is done below, and only on request; passing attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.user_activity_improve_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityImproveInfoBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Each failed check breaks out of this labeled block to the error path below, with id still
    // holding the id that was not found. Reaching the return means all seven lookups succeeded.
    missingId: {
      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.extra_score;
      TextView extraScore = ViewBindings.findChildViewById(rootView, id);
      if (extraScore == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a LinearLayout.
      LinearLayout motionLayout = (LinearLayout) rootView;

      id = R.id.nickname_et;
      EditText nicknameEt = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEt == null) {
        break missingId;
      }

      id = R.id.occupation;
      TextView occupation = ViewBindings.findChildViewById(rootView, id);
      if (occupation == null) {
        break missingId;
      }

      id = R.id.responsive_content_layout;
      ResponsiveConstraintContentLayout responsiveContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (responsiveContentLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new UserActivityImproveInfoBinding((LinearLayout) rootView, confirmBtn, extraScore,
          motionLayout, nicknameEt, occupation, responsiveContentLayout, subtitle, title, titleBar);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so the
    // message names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
