/*
 * Binds fragment_new_user_ai_rewards, a ConstraintLayout with title, desc and number texts, an
 * image, card title and time texts, an agreement checkbox with its text, and a XXFRoundTextView
 * button. inflate builds the view tree and hands it to bind. bind checks the nine ids in the order
 * written and throws for the first one missing. Otherwise it fills the private constructor, so a
 * binding always holds every view.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class FragmentNewUserAiRewardsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatCheckBox, so its checked state is read and set through the CompoundButton
   * methods.
   */
  @NonNull
  public final AppCompatCheckBox agreement;

  @NonNull
  public final AppCompatTextView agreementText;

  @NonNull
  public final XXFRoundTextView button;

  @NonNull
  public final TextView cardTime;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after all nine views are confirmed non-null.
   */
  private FragmentNewUserAiRewardsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox agreement, @NonNull AppCompatTextView agreementText,
      @NonNull XXFRoundTextView button, @NonNull TextView cardTime, @NonNull TextView cardTitle,
      @NonNull TextView desc, @NonNull ImageView image, @NonNull TextView number,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.agreement = agreement;
    this.agreementText = agreementText;
    this.button = button;
    this.cardTime = cardTime;
    this.cardTitle = cardTitle;
    this.desc = desc;
    this.image = image;
    this.number = number;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewUserAiRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewUserAiRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes parent's layout params but is added only when attachToParent is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_new_user_ai_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewUserAiRewardsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // The lookups run in this fixed order and stop at the first failure. For example, if agreement
    // through desc are found but image is not, number and title are never searched and the
    // exception names image.
    missingId: {
      id = R.id.agreement;
      AppCompatCheckBox agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
        break missingId;
      }

      id = R.id.agreementText;
      AppCompatTextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.button;
      XXFRoundTextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cardTime;
      TextView cardTime = ViewBindings.findChildViewById(rootView, id);
      if (cardTime == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentNewUserAiRewardsBinding((ConstraintLayout) rootView, agreement,
          agreementText, button, cardTime, cardTitle, desc, image, number, title);
    }
    // Turns the integer id into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
