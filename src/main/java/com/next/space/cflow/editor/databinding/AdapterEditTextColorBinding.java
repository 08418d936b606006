/*
 * Binds the adapter_edit_text_color layout, whose root is a LinearLayoutCompat holding an
 * XXFRoundImageView ivRound, an ImageView ivSelect and a TextView tvColorName. The layout IDs use
 * underscores while the fields are camel case, so bind maps iv_round, iv_select and tv_color_name
 * to ivRound, ivSelect and tvColorName. All three views must exist, or bind throws with the first
 * absent ID.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundImageView;

public final class AdapterEditTextColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final XXFRoundImageView ivRound;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvColorName;

  private AdapterEditTextColorBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull XXFRoundImageView ivRound, @NonNull ImageView ivSelect,
      @NonNull TextView tvColorName) {
    this.rootView = rootView;
    this.ivRound = ivRound;
    this.ivSelect = ivSelect;
    this.tvColorName = tvColorName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Typed as LinearLayoutCompat rather than View, so callers can use its layout methods without
    // a cast.
    return rootView;
  }

  @NonNull
  public static AdapterEditTextColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEditTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_edit_text_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEditTextColorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to report its ID.
    int id;
    missingId: {
      // ivRound is checked first. The order of the checks only decides which ID a failure reports.
      id = R.id.iv_round;
      XXFRoundImageView ivRound = ViewBindings.findChildViewById(rootView, id);
      if (ivRound == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_color_name;
      TextView tvColorName = ViewBindings.findChildViewById(rootView, id);
      if (tvColorName == null) {
        break missingId;
      }

      // The root must really be a LinearLayoutCompat. The cast happens here, after all children
      // were found, so a wrong root type surfaces as ClassCastException rather than as a
      // missing-ID error.
      return new AdapterEditTextColorBinding((LinearLayoutCompat) rootView, ivRound, ivSelect,
          tvColorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
