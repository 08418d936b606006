/*
 * Binds the layout_board_assist_column_header layout: a LinearLayout root with an
 * AppCompatImageView and a rounded text view. Callers get a holder from inflate or bind. bind
 * finds both children by their snake_case ids and throws if either is missing.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class LayoutBoardAssistColumnHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.icon_add; the id and the field name differ in style, so search by the
   * snake_case id when tracing it in the layout.
   */
  @NonNull
  public final AppCompatImageView iconAdd;

  @NonNull
  public final XXFRoundTextView tvTag;

  private LayoutBoardAssistColumnHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView iconAdd, @NonNull XXFRoundTextView tvTag) {
    this.rootView = rootView;
    this.iconAdd = iconAdd;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBoardAssistColumnHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBoardAssistColumnHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_board_assist_column_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBoardAssistColumnHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // icon_add is checked first, so when it is absent the message names icon_add even if tv_tag is
    // also missing.
    missingId: {
      id = R.id.icon_add;
      AppCompatImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      XXFRoundTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a wrong root type
      // shows up as a ClassCastException, not as a missing-view error.
      return new LayoutBoardAssistColumnHeaderBinding((LinearLayout) rootView, iconAdd, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
