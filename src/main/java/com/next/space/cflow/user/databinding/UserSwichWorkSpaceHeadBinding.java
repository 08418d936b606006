/*
 * Binds a header layout for the work-space switcher: a settings icon, a section title, name and
 * phone texts, and a user picture. inflate inflates the layout and passes the root to bind. bind
 * resolves the five children in field order and builds an immutable holder, or throws naming the
 * first missing id. Callers fill the texts and image and attach listeners through the public
 * fields.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class UserSwichWorkSpaceHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposed as a plain ImageView, while userPic below is typed AppCompatImageView; each field's
   * type limits what callers can call without a cast.
   */
  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final TextView myWorkSpaceTitle;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final AppCompatImageView userPic;

  /**
   * Private, so only bind creates instances, and only after every view argument has been found.
   */
  private UserSwichWorkSpaceHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSetting, @NonNull TextView myWorkSpaceTitle, @NonNull TextView nameTv,
      @NonNull TextView phoneTv, @NonNull AppCompatImageView userPic) {
    this.rootView = rootView;
    this.ivSetting = ivSetting;
    this.myWorkSpaceTitle = myWorkSpaceTitle;
    this.nameTv = nameTv;
    this.phoneTv = phoneTv;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSwichWorkSpaceHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller receives a detached root to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserSwichWorkSpaceHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_swich_work_space_head, parent, false);
    // The parent is dereferenced here, so attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSwichWorkSpaceHeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With five lookups in sequence, a layout missing both name_tv and user_pic reports only
      // name_tv, because it is checked first.
      id = R.id.ivSetting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.my_work_space_title;
      TextView myWorkSpaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (myWorkSpaceTitle == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.user_pic;
      // The generic lookup casts to AppCompatImageView at assignment; a plain ImageView under this
      // id would throw ClassCastException here.
      AppCompatImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      return new UserSwichWorkSpaceHeadBinding((ConstraintLayout) rootView, ivSetting,
          myWorkSpaceTitle, nameTv, phoneTv, userPic);
    }
    // getResourceName converts the stored id back to its package:type/name string, so the message
    // shows a readable name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
