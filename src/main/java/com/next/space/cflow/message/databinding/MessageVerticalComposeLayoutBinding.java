/*
 * Exposes a layout whose root is a LinearLayoutCompat, both through getRoot and as the content
 * field. bind only null-checks and casts, so creating the binding never searches for children.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.message.R;

public final class MessageVerticalComposeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat content;

  private MessageVerticalComposeLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageVerticalComposeLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageVerticalComposeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the returned root has no parent until the caller adds it.
    View root = inflater.inflate(R.layout.message_vertical_compose_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageVerticalComposeLayoutBinding bind(@NonNull View rootView) {
    // An explicit null check gives a NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view fills both fields; a root that is not a LinearLayoutCompat fails this cast
    // with ClassCastException.
    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) rootView;

    return new MessageVerticalComposeLayoutBinding((LinearLayoutCompat) rootView,
        linearLayoutCompat);
  }
}
