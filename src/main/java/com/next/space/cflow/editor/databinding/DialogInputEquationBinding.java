/*
 * Binds the dialog_input_equation layout, whose ConstraintLayout root contains a send ImageView,
 * an error TextView, an EditText, a KatexView and a NestedScrollView. inflate builds the tree from
 * the layout resource and hands it to bind. bind resolves five ids one after another, then either
 * returns a holder with all five views or throws NullPointerException naming the first id it could
 * not find. The fields are final and set once, so each binding refers to the views of a single
 * inflated tree.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calreren.katexview.KatexView;
import com.next.space.cflow.editor.R;

public final class DialogInputEquationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final EditText inputEt;

  /**
   * bind only finds this view by id and sets nothing on it; any content it shows is supplied by
   * the caller.
   */
  @NonNull
  public final KatexView katexView;

  @NonNull
  public final NestedScrollView textScroll;

  private DialogInputEquationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnSend,
      @NonNull TextView errorText, @NonNull EditText inputEt, @NonNull KatexView katexView,
      @NonNull NestedScrollView textScroll) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.errorText = errorText;
    this.inputEt = inputEt;
    this.katexView = katexView;
    this.textScroll = textScroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputEquationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputEquationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false here, parent provides only layout params. The manual addView below
    // then runs only when attachToParent is true, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_input_equation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputEquationBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order: btnSend, error_text, input_et, katexView, text_scroll.
    // Example: if input_et is absent, id is set to R.id.input_et and the block is left before
    // katexView is searched, so the exception names input_et.
    missingId: {
      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.katexView;
      KatexView katexView = ViewBindings.findChildViewById(rootView, id);
      if (katexView == null) {
        break missingId;
      }

      id = R.id.text_scroll;
      NestedScrollView textScroll = ViewBindings.findChildViewById(rootView, id);
      if (textScroll == null) {
        break missingId;
      }

      // This point is reached only after all five lookups returned non-null views. The root cast
      // assumes the layout's top element is a ConstraintLayout.
      return new DialogInputEquationBinding((ConstraintLayout) rootView, btnSend, errorText, inputEt,
          katexView, textScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
