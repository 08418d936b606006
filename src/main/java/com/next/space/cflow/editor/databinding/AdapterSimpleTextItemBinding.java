/*
 * Binds a layout whose root is itself an AppCompatTextView. inflate loads it and bind null-checks
 * and casts the root. There are no children to look up, so the content field is the root view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

public final class AdapterSimpleTextItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView content;

  private AdapterSimpleTextItemBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSimpleTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the text view without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSimpleTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_simple_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSimpleTextItemBinding bind(@NonNull View rootView) {
    // With no child lookup there is no missing id to report, so a null root is rejected up front
    // with a plain message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // content and rootView end up as the same view. A root of any other type throws
    // ClassCastException here.
    AppCompatTextView content = (AppCompatTextView) rootView;

    return new AdapterSimpleTextItemBinding((AppCompatTextView) rootView, content);
  }
}
