/*
 * Wraps the adapter_item_page_style layout in a holder for its ConstraintLayout root plus an
 * ImageView, two TextViews and a plain View. inflate builds the tree and delegates to bind. bind
 * resolves the four children by id in order and either returns the holder or throws a
 * NullPointerException naming the first missing id.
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

public final class AdapterItemPageStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftDrawable;

  @NonNull
  public final TextView proTag;

  @NonNull
  public final TextView sampleText;

  @NonNull
  public final View selectStatus;

  /**
   * Private; instances come only from bind, once none of the four lookups returned null.
   */
  private AdapterItemPageStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView leftDrawable, @NonNull TextView proTag, @NonNull TextView sampleText,
      @NonNull View selectStatus) {
    this.rootView = rootView;
    this.leftDrawable = leftDrawable;
    this.proTag = proTag;
    this.sampleText = sampleText;
    this.selectStatus = selectStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemPageStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemPageStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching; the flag is applied below with addView, which
    // throws if parent is null and the flag is true.
    View root = inflater.inflate(R.layout.adapter_item_page_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemPageStyleBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      // Order matters only for reporting: with leftDrawable and proTag both absent, the message
      // names leftDrawable.
      id = R.id.leftDrawable;
      ImageView leftDrawable = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawable == null) {
        break missingId;
      }

      id = R.id.proTag;
      TextView proTag = ViewBindings.findChildViewById(rootView, id);
      if (proTag == null) {
        break missingId;
      }

      id = R.id.sampleText;
      TextView sampleText = ViewBindings.findChildViewById(rootView, id);
      if (sampleText == null) {
        break missingId;
      }

      id = R.id.selectStatus;
      View selectStatus = ViewBindings.findChildViewById(rootView, id);
      if (selectStatus == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout, else ClassCastException is thrown.
      return new AdapterItemPageStyleBinding((ConstraintLayout) rootView, leftDrawable, proTag,
          sampleText, selectStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, of the form
    // package:id/name, for example ending in id/selectStatus.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
