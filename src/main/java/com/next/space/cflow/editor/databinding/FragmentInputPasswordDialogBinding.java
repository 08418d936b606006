/*
 * Binds fragment_input_password_dialog, a ConstraintLayout holding a title, a password EditText
 * inside a FrameLayout, a status text, a random button, left and right buttons, and two divider
 * views. inflate builds the tree and passes it to bind. bind checks nine ids in the order written
 * and then calls the private constructor. If any id is absent, it throws a NullPointerException
 * naming the first missing view, and no partial binding is returned.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class FragmentInputPasswordDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerHorizontal;

  @NonNull
  public final View dividerVertical;

  /**
   * Looked up by its own id rather than through inputEtLayout, so it is found wherever it sits
   * under the root.
   */
  @NonNull
  public final EditText inputEt;

  @NonNull
  public final FrameLayout inputEtLayout;

  @NonNull
  public final TextView leftBtn;

  @NonNull
  public final TextView randomBtn;

  @NonNull
  public final TextView rightBtn;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleTv;

  private FragmentInputPasswordDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividerHorizontal, @NonNull View dividerVertical, @NonNull EditText inputEt,
      @NonNull FrameLayout inputEtLayout, @NonNull TextView leftBtn, @NonNull TextView randomBtn,
      @NonNull TextView rightBtn, @NonNull TextView statusText, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.dividerHorizontal = dividerHorizontal;
    this.dividerVertical = dividerVertical;
    this.inputEt = inputEt;
    this.inputEtLayout = inputEtLayout;
    this.leftBtn = leftBtn;
    this.randomBtn = randomBtn;
    this.rightBtn = rightBtn;
    this.statusText = statusText;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputPasswordDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputPasswordDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but attached only on request; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_input_password_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputPasswordDialogBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The lookup order decides which id is reported when several are absent. With both left_btn
    // and right_btn missing, only left_btn is named, because the block breaks at the first
    // failure.
    missingId: {
      id = R.id.divider_horizontal;
      View dividerHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (dividerHorizontal == null) {
        break missingId;
      }

      id = R.id.divider_vertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.input_et_layout;
      FrameLayout inputEtLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputEtLayout == null) {
        break missingId;
      }

      id = R.id.left_btn;
      TextView leftBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftBtn == null) {
        break missingId;
      }

      // The R.id constant mirrors the XML id as written, which here is camelCase while its
      // neighbours use underscores.
      id = R.id.randomBtn;
      TextView randomBtn = ViewBindings.findChildViewById(rootView, id);
      if (randomBtn == null) {
        break missingId;
      }

      id = R.id.right_btn;
      TextView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentInputPasswordDialogBinding((ConstraintLayout) rootView, dividerHorizontal,
          dividerVertical, inputEt, inputEtLayout, leftBtn, randomBtn, rightBtn, statusText,
          titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
