/*
 * Binds fragment_form_finish_page, which holds a TitleBar, an ImageView, two TextViews, an
 * EditText, three XXFRoundTextViews, a constraint Group and a FrameLayout. inflate creates the
 * tree and passes it to bind. bind checks the ten ids in field order, stops at the first absent
 * one, and otherwise hands every view to the private constructor. The holder only stores
 * references; it adds no listeners and keeps no other state.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class FragmentFormFinishPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundTextView changeUrl;

  @NonNull
  public final TextView desc1;

  @NonNull
  public final TextView desc2;

  @NonNull
  public final EditText editText;

  /**
   * A constraintlayout Group draws nothing of its own; it references other views by id so their
   * visibility can be toggled together. It must still exist for bind to succeed.
   */
  @NonNull
  public final Group preview;

  @NonNull
  public final XXFRoundTextView resetUrl;

  @NonNull
  public final XXFRoundTextView submit;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final FrameLayout webView;

  /**
   * changeUrl, resetUrl and submit share one type, as do desc1 and desc2. This parameter order
   * must therefore match the call in bind exactly, or views land in the wrong fields without a
   * compile error.
   */
  private FragmentFormFinishPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView changeUrl, @NonNull TextView desc1, @NonNull TextView desc2,
      @NonNull EditText editText, @NonNull Group preview, @NonNull XXFRoundTextView resetUrl,
      @NonNull XXFRoundTextView submit, @NonNull TitleBar titleBar, @NonNull ImageView topImage,
      @NonNull FrameLayout webView) {
    this.rootView = rootView;
    this.changeUrl = changeUrl;
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.editText = editText;
    this.preview = preview;
    this.resetUrl = resetUrl;
    this.submit = submit;
    this.titleBar = titleBar;
    this.topImage = topImage;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormFinishPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormFinishPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the return value is the root itself. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_form_finish_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormFinishPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order sets which id is reported: if desc2 and submit are both missing, id stops at
      // R.id.desc2 and submit is never looked up.
      id = R.id.changeUrl;
      XXFRoundTextView changeUrl = ViewBindings.findChildViewById(rootView, id);
      if (changeUrl == null) {
        break missingId;
      }

      id = R.id.desc1;
      TextView desc1 = ViewBindings.findChildViewById(rootView, id);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.desc2;
      TextView desc2 = ViewBindings.findChildViewById(rootView, id);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.editText;
      // The generic lookup result is cast to EditText on assignment. A view of another class under
      // this id throws ClassCastException, not the missing-view error.
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.preview;
      Group preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.resetUrl;
      XXFRoundTextView resetUrl = ViewBindings.findChildViewById(rootView, id);
      if (resetUrl == null) {
        break missingId;
      }

      id = R.id.submit;
      XXFRoundTextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.topImage;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.webView;
      FrameLayout webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentFormFinishPageBinding((ConstraintLayout) rootView, changeUrl, desc1, desc2,
          editText, preview, resetUrl, submit, titleBar, topImage, webView);
    }
    // Converts the last id tried into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
