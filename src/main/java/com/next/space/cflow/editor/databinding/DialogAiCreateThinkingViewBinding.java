/*
 * Gives typed access to the dialog_ai_create_thinking_view layout, a FrameLayout root holding a
 * LinearLayout thinkingContent and a TextView tvThinking. The inflate overloads inflate it and
 * hand the root to bind. bind looks up thinkingContent first and then tvThinking, and it throws
 * for the first missing one or builds the instance.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class DialogAiCreateThinkingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A LinearLayout separate from the root; getRoot returns the enclosing FrameLayout, not this
   * group.
   */
  @NonNull
  public final LinearLayout thinkingContent;

  @NonNull
  public final TextView tvThinking;

  private DialogAiCreateThinkingViewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout thinkingContent, @NonNull TextView tvThinking) {
    this.rootView = rootView;
    this.thinkingContent = thinkingContent;
    this.tvThinking = tvThinking;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiCreateThinkingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiCreateThinkingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. Attaching happens through the explicit addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ai_create_thinking_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiCreateThinkingViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // If both ids are absent, the message names thinkingContent, since it is checked first.
      id = R.id.thinkingContent;
      LinearLayout thinkingContent = ViewBindings.findChildViewById(rootView, id);
      if (thinkingContent == null) {
        break missingId;
      }

      id = R.id.tvThinking;
      TextView tvThinking = ViewBindings.findChildViewById(rootView, id);
      if (tvThinking == null) {
        break missingId;
      }

      // The cast needs the bound view to be a FrameLayout, or it throws ClassCastException.
      return new DialogAiCreateThinkingViewBinding((FrameLayout) rootView, thinkingContent,
          tvThinking);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
