/*
 * Binds the teacher authentication form layout. inflate builds the tree from
 * R.layout.fragment_user_auth_by_teacher and hands its root to bind. bind looks up eight views by
 * id: submit and fill-school buttons, two EditText inputs, an ImageView, two TextView fields and
 * the TitleBar. It keeps them with the LinearLayout root in a new instance. If any of the eight is
 * missing, bind throws a NullPointerException naming the first absent id, so no binding is built
 * with a null view.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

/**
 * Instances come only from bind because the constructor is private. The public fields are final
 * and each refers to a view found under the root.
 */
public final class FragmentUserAuthByTeacherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextView fillSchoolBtn;

  @NonNull
  public final EditText identityCodeEt;

  @NonNull
  public final ImageView imageUploadIv;

  @NonNull
  public final TextView majorTv;

  @NonNull
  public final EditText nicknameEt;

  @NonNull
  public final TextView schoolNameTv;

  @NonNull
  public final TitleBar titleBar;

  private FragmentUserAuthByTeacherBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSubmit, @NonNull TextView fillSchoolBtn,
      @NonNull EditText identityCodeEt, @NonNull ImageView imageUploadIv,
      @NonNull TextView majorTv, @NonNull EditText nicknameEt, @NonNull TextView schoolNameTv,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.fillSchoolBtn = fillSchoolBtn;
    this.identityCodeEt = identityCodeEt;
    this.imageUploadIv = imageUploadIv;
    this.majorTv = majorTv;
    this.nicknameEt = nicknameEt;
    this.schoolNameTv = schoolNameTv;
    this.titleBar = titleBar;
  }

  /**
   * Returns the root with its concrete LinearLayout type, the same type bind casts to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAuthByTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it gets no LayoutParams from its XML attributes and
    // is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAuthByTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root afterwards keeps LayoutParams made for the
    // parent. addView is called on parent when attachToParent is true, so that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_auth_by_teacher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAuthByTeacherBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // Each lookup that returns null breaks out here, leaving its id in id. Lookups run btnSubmit,
    // fill_school_btn, identity_code_et, image_upload_iv, major_tv, nickname_et, school_name_tv,
    // title_bar. Example: a layout without image_upload_iv passes three lookups and fails on the
    // fourth.
    missingId: {
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.fill_school_btn;
      TextView fillSchoolBtn = ViewBindings.findChildViewById(rootView, id);
      if (fillSchoolBtn == null) {
        break missingId;
      }

      id = R.id.identity_code_et;
      EditText identityCodeEt = ViewBindings.findChildViewById(rootView, id);
      if (identityCodeEt == null) {
        break missingId;
      }

      id = R.id.image_upload_iv;
      ImageView imageUploadIv = ViewBindings.findChildViewById(rootView, id);
      if (imageUploadIv == null) {
        break missingId;
      }

      id = R.id.major_tv;
      TextView majorTv = ViewBindings.findChildViewById(rootView, id);
      if (majorTv == null) {
        break missingId;
      }

      id = R.id.nickname_et;
      EditText nicknameEt = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEt == null) {
        break missingId;
      }

      id = R.id.school_name_tv;
      TextView schoolNameTv = ViewBindings.findChildViewById(rootView, id);
      if (schoolNameTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentUserAuthByTeacherBinding((LinearLayout) rootView, btnSubmit, fillSchoolBtn,
          identityCodeEt, imageUploadIv, majorTv, nicknameEt, schoolNameTv, titleBar);
    }
    // The failed id is turned into its full resource name and appended to the message, so the
    // exception names the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
