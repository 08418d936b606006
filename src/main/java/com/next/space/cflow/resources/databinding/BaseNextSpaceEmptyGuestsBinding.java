/*
 * Binds base_next_space_empty_guests, a MaxOrMinLayout root with an image view and three text
 * views that bind resolves one by one. Lookups stop at the first missing view, and the thrown
 * NullPointerException names that view's ID. A layout edit that drops or renames any of these IDs
 * therefore fails at bind time rather than later on field access. Every entry point ends in bind,
 * which is the only path to the private constructor.
 */
package com.next.space.cflow.resources.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.resources.R;
import com.zenrorel.view.view.MaxOrMinLayout;

/**
 * Four required children; the retry text view ID comes from the com.zenrorel.view library's R class,
 * not this module's.
 */
public final class BaseNextSpaceEmptyGuestsBinding implements ViewBinding {
  @NonNull
  private final MaxOrMinLayout rootView;

  @NonNull
  public final ImageView alphaEmptyViewIv;

  @NonNull
  public final TextView alphaEmptyViewTv;

  @NonNull
  public final TextView alphaErrorViewRetryTv;

  @NonNull
  public final TextView helpTitleTv;

  private BaseNextSpaceEmptyGuestsBinding(@NonNull MaxOrMinLayout rootView,
      @NonNull ImageView alphaEmptyViewIv, @NonNull TextView alphaEmptyViewTv,
      @NonNull TextView alphaErrorViewRetryTv, @NonNull TextView helpTitleTv) {
    this.rootView = rootView;
    this.alphaEmptyViewIv = alphaEmptyViewIv;
    this.alphaEmptyViewTv = alphaEmptyViewTv;
    this.alphaErrorViewRetryTv = alphaErrorViewRetryTv;
    this.helpTitleTv = helpTitleTv;
  }

  @Override
  @NonNull
  public MaxOrMinLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseNextSpaceEmptyGuestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseNextSpaceEmptyGuestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only shapes the root's layout parameters here. The actual
    // attachment is the addView call below, done only when asked.
    View root = inflater.inflate(R.layout.base_next_space_empty_guests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNextSpaceEmptyGuestsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, which is the value the shared throw after this block
    // reports. For example, if only help_title_tv is missing, three lookups succeed and the
    // message ends with the help_title_tv resource name.
    missingId: {
      id = R.id.alpha_empty_view_iv;
      ImageView alphaEmptyViewIv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewIv == null) {
        break missingId;
      }

      id = R.id.alpha_empty_view_tv;
      TextView alphaEmptyViewTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaEmptyViewTv == null) {
        break missingId;
      }

      // This ID belongs to the com.zenrorel.view resources, so the layout must use that library's ID
      // for the lookup to succeed.
      id = com.zenrorel.view.R.id.alpha_error_view_retry_tv;
      TextView alphaErrorViewRetryTv = ViewBindings.findChildViewById(rootView, id);
      if (alphaErrorViewRetryTv == null) {
        break missingId;
      }

      id = R.id.help_title_tv;
      TextView helpTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (helpTitleTv == null) {
        break missingId;
      }

      return new BaseNextSpaceEmptyGuestsBinding((MaxOrMinLayout) rootView, alphaEmptyViewIv,
          alphaEmptyViewTv, alphaErrorViewRetryTv, helpTitleTv);
    }
    // Resolving the name through rootView's resources gives a readable ID in the message rather
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
