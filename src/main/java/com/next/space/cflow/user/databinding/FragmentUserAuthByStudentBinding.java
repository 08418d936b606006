/*
 * Binds the student authentication form layout. inflate builds the tree from
 * R.layout.fragment_user_auth_by_student and passes its root to bind. bind looks up nine views by
 * id: a submit button, a fill-school button, two EditText inputs, four TextView fields and the
 * TitleBar. It stores them with the LinearLayout root in a new instance. A layout lacking any of
 * the nine ids makes bind throw a NullPointerException that names the first missing id in lookup
 * order.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;

/**
 * The constructor is private, so bind is the only way to obtain an instance, and each final field
 * is set once to a view that was found.
 */
public final class FragmentUserAuthByStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextView fillSchoolBtn;

  @NonNull
  public final EditText identityCodeEt;

  @NonNull
  public final TextView majorTv;

  @NonNull
  public final EditText nicknameEt;

  @NonNull
  public final TextView schoolNameTv;

  @NonNull
  public final TextView studyEndTv;

  @NonNull
  public final TextView studyStartTv;

  @NonNull
  public final TitleBar titleBar;

  private FragmentUserAuthByStudentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSubmit, @NonNull TextView fillSchoolBtn,
      @NonNull EditText identityCodeEt, @NonNull TextView majorTv, @NonNull EditText nicknameEt,
      @NonNull TextView schoolNameTv, @NonNull TextView studyEndTv, @NonNull TextView studyStartTv,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.fillSchoolBtn = fillSchoolBtn;
    this.identityCodeEt = identityCodeEt;
    this.majorTv = majorTv;
    this.nicknameEt = nicknameEt;
    this.schoolNameTv = schoolNameTv;
    this.studyEndTv = studyEndTv;
    this.studyStartTv = studyStartTv;
    this.titleBar = titleBar;
  }

  /**
   * Returns the root typed as LinearLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAuthByStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's XML layout attributes are not turned into LayoutParams
    // and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAuthByStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams; attaching is left to addView, which appends the
    // root last among the parent's children. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_user_auth_by_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAuthByStudentBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the error.
    int id;
    // A null lookup breaks out of this block straight to the error path. Lookups run btnSubmit,
    // fill_school_btn, identity_code_et, major_tv, nickname_et, school_name_tv, study_end_tv,
    // study_start_tv, title_bar. Example: with major_tv and study_end_tv both missing, major_tv is
    // the one reported.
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

      id = R.id.study_end_tv;
      TextView studyEndTv = ViewBindings.findChildViewById(rootView, id);
      if (studyEndTv == null) {
        break missingId;
      }

      id = R.id.study_start_tv;
      TextView studyStartTv = ViewBindings.findChildViewById(rootView, id);
      if (studyStartTv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new FragmentUserAuthByStudentBinding((LinearLayout) rootView, btnSubmit, fillSchoolBtn,
          identityCodeEt, majorTv, nicknameEt, schoolNameTv, studyEndTv, studyStartTv, titleBar);
    }
    // id still holds the failed lookup's id. Its full resource name, such as one ending in
    // id/nickname_et, is appended to the message of the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
