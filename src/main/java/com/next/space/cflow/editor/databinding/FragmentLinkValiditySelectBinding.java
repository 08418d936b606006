/*
 * Binds fragment_link_validity_select, a ConstraintLayout with a XXFRoundView bg, three TextViews
 * (permanent, custom, customTimeSetting) and an ImageView permanentChecked. inflate builds the
 * tree and passes it to bind. bind checks the five ids in order and stops at the first absent one,
 * throwing a NullPointerException that carries its resource name. Otherwise it returns a binding
 * whose fields are final and non-null.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundView;

public final class FragmentLinkValiditySelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundView bg;

  @NonNull
  public final TextView custom;

  @NonNull
  public final TextView customTimeSetting;

  @NonNull
  public final TextView permanent;

  @NonNull
  public final ImageView permanentChecked;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private FragmentLinkValiditySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundView bg, @NonNull TextView custom, @NonNull TextView customTimeSetting,
      @NonNull TextView permanent, @NonNull ImageView permanentChecked) {
    this.rootView = rootView;
    this.bg = bg;
    this.custom = custom;
    this.customTimeSetting = customTimeSetting;
    this.permanent = permanent;
    this.permanentChecked = permanentChecked;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLinkValiditySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLinkValiditySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but attached only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_link_validity_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinkValiditySelectBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each step sets id before searching, so a break leaves id on the failed view. For example, if
    // bg and custom are found but customTimeSetting is not, permanent and permanentChecked are
    // never searched and the message names customTimeSetting.
    missingId: {
      id = R.id.bg;
      XXFRoundView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.custom;
      TextView custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.customTimeSetting;
      TextView customTimeSetting = ViewBindings.findChildViewById(rootView, id);
      if (customTimeSetting == null) {
        break missingId;
      }

      id = R.id.permanent;
      TextView permanent = ViewBindings.findChildViewById(rootView, id);
      if (permanent == null) {
        break missingId;
      }

      id = R.id.permanentChecked;
      ImageView permanentChecked = ViewBindings.findChildViewById(rootView, id);
      if (permanentChecked == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentLinkValiditySelectBinding((ConstraintLayout) rootView, bg, custom,
          customTimeSetting, permanent, permanentChecked);
    }
    // Converts the integer id into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
