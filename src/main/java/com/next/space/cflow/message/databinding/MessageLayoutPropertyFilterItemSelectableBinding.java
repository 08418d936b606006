/*
 * Binds a selectable option item: the LinearLayout root and its single child XXFRoundTextView
 * tv_option, which bind finds by ID after inflate has built the tree.
 */
package com.next.space.cflow.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.message.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class MessageLayoutPropertyFilterItemSelectableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child exposed; bind throws rather than leave it null.
   */
  @NonNull
  public final XXFRoundTextView tvOption;

  private MessageLayoutPropertyFilterItemSelectableBinding(@NonNull LinearLayout rootView,
      @NonNull XXFRoundTextView tvOption) {
    this.rootView = rootView;
    this.tvOption = tvOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemSelectableBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemSelectableBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, lends layout parameters, but the root is returned unattached until the
    // addView below.
    View root = inflater.inflate(R.layout.message_layout_property_filter_item_selectable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLayoutPropertyFilterItemSelectableBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means tv_option was not found, so the exception
    // names it.
    missingId: {
      id = R.id.tv_option;
      XXFRoundTextView tvOption = ViewBindings.findChildViewById(rootView, id);
      if (tvOption == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException.
      return new MessageLayoutPropertyFilterItemSelectableBinding((LinearLayout) rootView, tvOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
