/*
 * Binds the dialog_guide_new_page_popup layout: a ConstraintLayout root with two required
 * children, a MaterialCardView and an AppCompatImageView. Inflating through either overload ends
 * in bind, which returns a binding only when both ids resolve.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.next.space.cflow.editor.R;

public final class DialogGuideNewPagePopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MaterialCardView, so a view of another class under this id throws ClassCastException
   * when bind assigns it.
   */
  @NonNull
  public final MaterialCardView content;

  @NonNull
  public final AppCompatImageView medal;

  private DialogGuideNewPagePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView content, @NonNull AppCompatImageView medal) {
    this.rootView = rootView;
    this.content = content;
    this.medal = medal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuideNewPagePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuideNewPagePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the popup root as the returned view; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_guide_new_page_popup, parent, false);
    // A true flag with a null parent fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGuideNewPagePopupBinding bind(@NonNull View rootView) {
    // Any missing child breaks out; the id last looked up is reported.
    int id;
    missingId: {
      id = R.id.content;
      MaterialCardView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Reached only after content was found; if both are missing, the exception names content,
      // not medal.
      id = R.id.medal;
      AppCompatImageView medal = ViewBindings.findChildViewById(rootView, id);
      if (medal == null) {
        break missingId;
      }

      return new DialogGuideNewPagePopupBinding((ConstraintLayout) rootView, content, medal);
    }
    // The message ends in the entry name of the missing id, for example id/medal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
