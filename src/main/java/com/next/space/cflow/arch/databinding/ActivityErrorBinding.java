/*
 * Binds the activity_error layout to typed fields: two buttons and two text views under a
 * LinearLayout root. inflate builds the tree and passes its root to bind. bind resolves the four
 * views in a fixed order and either returns a holder containing all of them or throws, so a
 * constructed instance never holds a missing view.
 */
package com.next.space.cflow.arch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.R;

public final class ActivityErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button feedBtn;

  @NonNull
  public final TextView systemInfoTv;

  private ActivityErrorBinding(@NonNull LinearLayout rootView, @NonNull Button backBtn,
      @NonNull TextView errorText, @NonNull Button feedBtn, @NonNull TextView systemInfoTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.errorText = errorText;
    this.feedBtn = feedBtn;
    this.systemInfoTv = systemInfoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the root joins parent solely through the addView
    // below, so attachToParent true with a null parent reaches addView on null.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The lookups run back_btn, error_text, feed_btn, system_info_tv, and a break on the first
    // null leaves id on that view; for example, a layout missing only feed_btn reports feed_btn,
    // and system_info_tv is never checked.
    missingId: {
      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.feed_btn;
      Button feedBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedBtn == null) {
        break missingId;
      }

      id = R.id.system_info_tv;
      TextView systemInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (systemInfoTv == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout; any other root type fails here with
      // ClassCastException rather than the missing-view message.
      return new ActivityErrorBinding((LinearLayout) rootView, backBtn, errorText, feedBtn,
          systemInfoTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
