/*
 * View binding for the appeal-commit layout. It inflates or wraps a view tree and resolves nine
 * required child views by id into final fields. Both inflate overloads inflate the layout
 * detached, optionally attach it, and end in bind. bind looks up each child in turn and fails on
 * the first one it cannot find. The returned object only holds references to these views.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.next.space.cflow.editor.R;

public final class ActivityAppealCommitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final AppCompatEditText content;

  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final TextView desc;

  @NonNull
  public final AppCompatEditText editEmail;

  @NonNull
  public final AppCompatEditText editPhone;

  @NonNull
  public final RecyclerView pictureList;

  @NonNull
  public final MaterialButton submit;

  @NonNull
  public final TextView textLength;

  private ActivityAppealCommitBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull AppCompatEditText content, @NonNull LinearLayout contentRoot, @NonNull TextView desc,
      @NonNull AppCompatEditText editEmail, @NonNull AppCompatEditText editPhone,
      @NonNull RecyclerView pictureList, @NonNull MaterialButton submit,
      @NonNull TextView textLength) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.content = content;
    this.contentRoot = contentRoot;
    this.desc = desc;
    this.editEmail = editEmail;
    this.editPhone = editPhone;
    this.pictureList = pictureList;
    this.submit = submit;
    this.textLength = textLength;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppealCommitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppealCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is the inflated layout itself rather than
    // parent, which bind needs; any attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_appeal_commit, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null despite its Nullable annotation, or
      // this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppealCommitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so after a break id names exactly the first
    // missing view; the lookups run in the order written below.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.content;
      AppCompatEditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      LinearLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.editEmail;
      AppCompatEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editPhone;
      AppCompatEditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.pictureList;
      RecyclerView pictureList = ViewBindings.findChildViewById(rootView, id);
      if (pictureList == null) {
        break missingId;
      }

      id = R.id.submit;
      MaterialButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.textLength;
      TextView textLength = ViewBindings.findChildViewById(rootView, id);
      if (textLength == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAppealCommitBinding((ConstraintLayout) rootView, btnBack, content,
          contentRoot, desc, editEmail, editPhone, pictureList, submit, textLength);
    }
    // Reached only through a break; turning the numeric id into its resource name makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
