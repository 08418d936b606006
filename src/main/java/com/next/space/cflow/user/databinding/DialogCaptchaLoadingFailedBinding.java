/*
 * Binds the captcha-load-failure dialog layout and exposes a card background, a close image, an
 * icon image and a text view. bind checks the four ids in the order background, close, icon, text
 * and builds the binding only when all are present. The inflate overloads just produce the view
 * tree for bind.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class DialogCaptchaLoadingFailedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as CardView, so the view under this id must be a CardView or a subclass; otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CardView background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private DialogCaptchaLoadingFailedBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView background, @NonNull ImageView close, @NonNull ImageView icon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.background = background;
    this.close = close;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCaptchaLoadingFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCaptchaLoadingFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation, which leaves attachment to the single explicit
    // addView call below.
    View root = inflater.inflate(R.layout.dialog_captcha_loading_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCaptchaLoadingFailedBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.background;
      CardView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reaching here means all four lookups returned views. The root cast assumes the layout's
      // top element is a ConstraintLayout.
      return new DialogCaptchaLoadingFailedBinding((ConstraintLayout) rootView, background, close,
          icon, text);
    }
    // Runs only after a break, with id still holding the failed lookup; for example, it is close
    // when background exists but close does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
