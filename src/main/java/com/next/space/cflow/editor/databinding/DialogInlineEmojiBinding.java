/*
 * Gives typed access to the dialog_inline_emoji layout: a LinearLayout root holding a cancel
 * TextView, a FragmentContainerView called emotionView, and a title TextView. inflate creates the
 * tree and passes it to bind. bind looks up the three children in a fixed order and stops at the
 * first one that is absent, throwing with that view's resource name.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogInlineEmojiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  /**
   * bind only locates this container. Nothing in this class places a fragment in it.
   */
  @NonNull
  public final FragmentContainerView emotionView;

  @NonNull
  public final TextView title;

  private DialogInlineEmojiBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
      @NonNull FragmentContainerView emotionView, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.emotionView = emotionView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInlineEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInlineEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is called with attach set to false so parent only lends layout params. Adding
    // to parent happens by hand, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_inline_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInlineEmojiBinding bind(@NonNull View rootView) {
    int id;
    // The order is cancel_btn, emotionView, then title. If cancel_btn and title were both absent,
    // id would still hold cancel_btn on break, so the message names only the first missing view.
    missingId: {
      id = R.id.cancel_btn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.emotionView;
      FragmentContainerView emotionView = ViewBindings.findChildViewById(rootView, id);
      if (emotionView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout. Any other root type fails here with
      // ClassCastException instead of the missing-view exception.
      return new DialogInlineEmojiBinding((LinearLayout) rootView, cancelBtn, emotionView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
