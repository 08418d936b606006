/*
 * Wraps a layout made of a single TextView, exposed both as the root and as hintView. bind checks
 * only for null and casts, with no ID lookup.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class LayoutCollectionViewFormQuestionInputHintBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same TextView as rootView.
   */
  @NonNull
  public final TextView hintView;

  private LayoutCollectionViewFormQuestionInputHintBinding(@NonNull TextView rootView,
      @NonNull TextView hintView) {
    this.rootView = rootView;
    this.hintView = hintView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollectionViewFormQuestionInputHintBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCollectionViewFormQuestionInputHintBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets the TextView itself, not the parent.
    View root = inflater.inflate(R.layout.layout_collection_view_form_question_input_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCollectionViewFormQuestionInputHintBinding bind(@NonNull View rootView) {
    // A null root is reported under the name rootView, since there is no missing-ID path here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here, before the instance is built.
    TextView hintView = (TextView) rootView;

    return new LayoutCollectionViewFormQuestionInputHintBinding((TextView) rootView, hintView
       );
  }
}
