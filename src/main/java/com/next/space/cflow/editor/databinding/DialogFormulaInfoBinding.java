/*
 * Holds typed references to the views of the dialog_formula_info layout, so callers avoid repeated
 * id lookups. Either inflate overload creates the view tree and hands it to bind. bind finds the
 * nine required children, checks each for null and passes them with the root to the private
 * constructor. The object does not change after construction, and getRoot returns the
 * ConstraintLayout that bind cast the root to.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundRelativeLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class DialogFormulaInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the ViewBinding contract returns the layout's
   * top-level ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionBtn;

  @NonNull
  public final XXFRoundTextView example;

  @NonNull
  public final XXFRoundRelativeLayout exampleLayout;

  @NonNull
  public final TextView exampleTitle;

  @NonNull
  public final TextView funName;

  @NonNull
  public final TextView message;

  @NonNull
  public final XXFRoundTextView syntax;

  @NonNull
  public final TextView syntaxTitle;

  @NonNull
  public final TextView title;

  private DialogFormulaInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionBtn, @NonNull XXFRoundTextView example,
      @NonNull XXFRoundRelativeLayout exampleLayout, @NonNull TextView exampleTitle,
      @NonNull TextView funName, @NonNull TextView message, @NonNull XXFRoundTextView syntax,
      @NonNull TextView syntaxTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.example = example;
    this.exampleLayout = exampleLayout;
    this.exampleTitle = exampleTitle;
    this.funName = funName;
    this.message = message;
    this.syntax = syntax;
    this.syntaxTitle = syntaxTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFormulaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false yields a detached root, so the caller must add
    // getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFormulaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout parameters, and attaching is done separately
    // below. With attachToParent true and a null parent, parent.addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_formula_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFormulaInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is overwritten before every lookup, so after a break it still holds the id that was not
    // found. For example, if action_btn is found but example is not, the message names the example
    // id.
    missingId: {
      id = R.id.action_btn;
      TextView actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.example;
      XXFRoundTextView example = ViewBindings.findChildViewById(rootView, id);
      if (example == null) {
        break missingId;
      }

      id = R.id.exampleLayout;
      XXFRoundRelativeLayout exampleLayout = ViewBindings.findChildViewById(rootView, id);
      if (exampleLayout == null) {
        break missingId;
      }

      id = R.id.exampleTitle;
      TextView exampleTitle = ViewBindings.findChildViewById(rootView, id);
      if (exampleTitle == null) {
        break missingId;
      }

      id = R.id.funName;
      TextView funName = ViewBindings.findChildViewById(rootView, id);
      if (funName == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.syntax;
      XXFRoundTextView syntax = ViewBindings.findChildViewById(rootView, id);
      if (syntax == null) {
        break missingId;
      }

      id = R.id.syntaxTitle;
      TextView syntaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (syntaxTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view passed in is not a ConstraintLayout.
      // It is only reached once all nine children were found.
      return new DialogFormulaInfoBinding((ConstraintLayout) rootView, actionBtn, example,
          exampleLayout, exampleTitle, funName, message, syntax, syntaxTitle, title);
    }
    // Reached only via break; it turns the numeric id into its package-qualified resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
