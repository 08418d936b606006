/*
 * Wraps a layout made of a single TextView, which serves as both the root and the content field.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.message.R;

public final class MessageLayoutPropertyWithTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView content;

  private MessageLayoutPropertyWithTextviewBinding(@NonNull TextView rootView,
      @NonNull TextView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutPropertyWithTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the TextView gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutPropertyWithTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_layout_property_with_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutPropertyWithTextviewBinding bind(@NonNull View rootView) {
    // Null input fails here with a message naming rootView, instead of surfacing as a failed cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup because the root itself is the content view, so both fields refer
    // to one object; a root that is not a TextView throws ClassCastException.
    TextView textView = (TextView) rootView;

    return new MessageLayoutPropertyWithTextviewBinding((TextView) rootView, textView);
  }
}
