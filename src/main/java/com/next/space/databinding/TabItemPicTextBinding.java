/*
 * Binds the tab_item_pic_text layout to typed fields: inflate builds the view tree and hands it to
 * bind, which finds the text child and wraps both in an instance. bind fails at once when that
 * child is absent.
 */
package com.next.space.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class TabItemPicTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final XXFRoundTextView text;

  private TabItemPicTextBinding(@NonNull FrameLayout rootView,
      @NonNull XXFRoundTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemPicTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemPicTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards gives root layout params
    // from the parent, and returns root itself rather than the parent.
    View root = inflater.inflate(R.layout.tab_item_pic_text, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemPicTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      XXFRoundTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new TabItemPicTextBinding((FrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
