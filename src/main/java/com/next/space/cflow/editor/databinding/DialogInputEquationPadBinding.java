/*
 * Exposes the twelve views of the dialog_input_equation_pad layout under a ConstraintLayout root.
 * The views include four RadioButtons (basic, chemical, math, physical), a RadioGroup and two
 * ScrollViews, an EditText with an ImageView and an error TextView, a send button and a
 * RecyclerView. inflate turns the layout into views and always finishes in bind. bind looks up
 * each id in turn and builds the holder only when all twelve are present; otherwise it throws
 * NullPointerException with the resource name of the first one missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogInputEquationPadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is one of four RadioButton fields. This class does not show which container each button
   * sits in, only that each can be found under the root.
   */
  @NonNull
  public final RadioButton basic;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final RadioButton chemical;

  @NonNull
  public final ImageView equationView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final ScrollView inputScroll;

  /**
   * Typed as RadioGroup, so the view with id leftBtnGroup must be a RadioGroup or a subclass of it
   * for the binding to be usable.
   */
  @NonNull
  public final RadioGroup leftBtnGroup;

  @NonNull
  public final ScrollView leftBtnScroll;

  @NonNull
  public final RadioButton math;

  @NonNull
  public final RadioButton physical;

  @NonNull
  public final RecyclerView recyclerView;

  private DialogInputEquationPadBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton basic, @NonNull ImageView btnSend, @NonNull RadioButton chemical,
      @NonNull ImageView equationView, @NonNull TextView errorText, @NonNull EditText inputEt,
      @NonNull ScrollView inputScroll, @NonNull RadioGroup leftBtnGroup,
      @NonNull ScrollView leftBtnScroll, @NonNull RadioButton math, @NonNull RadioButton physical,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.basic = basic;
    this.btnSend = btnSend;
    this.chemical = chemical;
    this.equationView = equationView;
    this.errorText = errorText;
    this.inputEt = inputEt;
    this.inputScroll = inputScroll;
    this.leftBtnGroup = leftBtnGroup;
    this.leftBtnScroll = leftBtnScroll;
    this.math = math;
    this.physical = physical;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputEquationPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputEquationPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build matching layout params. The root joins
    // parent through the addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_input_equation_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputEquationPadBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path, with id still
    // holding the id that failed. Lookups are scoped to rootView, so reusing ids such as btnSend
    // and input_et in other layouts does not clash. Note that this layout uses R.id.errorText, a
    // different id from R.id.error_text.
    missingId: {
      id = R.id.basic;
      RadioButton basic = ViewBindings.findChildViewById(rootView, id);
      if (basic == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.chemical;
      RadioButton chemical = ViewBindings.findChildViewById(rootView, id);
      if (chemical == null) {
        break missingId;
      }

      // Example: if every view before this one exists but equationView does not, id is
      // R.id.equationView at the break. The thrown message is then the prefix followed by that
      // id's resource name, and the remaining seven lookups are skipped.
      id = R.id.equationView;
      ImageView equationView = ViewBindings.findChildViewById(rootView, id);
      if (equationView == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.inputScroll;
      ScrollView inputScroll = ViewBindings.findChildViewById(rootView, id);
      if (inputScroll == null) {
        break missingId;
      }

      id = R.id.leftBtnGroup;
      RadioGroup leftBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (leftBtnGroup == null) {
        break missingId;
      }

      id = R.id.leftBtnScroll;
      ScrollView leftBtnScroll = ViewBindings.findChildViewById(rootView, id);
      if (leftBtnScroll == null) {
        break missingId;
      }

      id = R.id.math;
      RadioButton math = ViewBindings.findChildViewById(rootView, id);
      if (math == null) {
        break missingId;
      }

      id = R.id.physical;
      RadioButton physical = ViewBindings.findChildViewById(rootView, id);
      if (physical == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Several parameters share
      // a type (four RadioButtons, two ImageViews, two ScrollViews), so swapping two of them would
      // still compile but would bind the wrong views.
      return new DialogInputEquationPadBinding((ConstraintLayout) rootView, basic, btnSend, chemical,
          equationView, errorText, inputEt, inputScroll, leftBtnGroup, leftBtnScroll, math, physical,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
