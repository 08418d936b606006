/*
 * Wraps the adapter_item_font_style layout in a holder for its ConstraintLayout root and seven
 * children: a progress bar, an XXFRoundTextView, four text views and a plain view. Callers get it
 * from inflate, which inflates the layout and passes the root to bind, or they call bind on a root
 * they already have. bind resolves each child in the order downloadProgress to selectStatus. The
 * first missing id aborts with a NullPointerException naming it, so a returned holder has every
 * field set.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterItemFontStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final XXFRoundTextView downloadTag;

  @NonNull
  public final TextView downloading;

  @NonNull
  public final TextView fontName;

  @NonNull
  public final TextView proTag;

  @NonNull
  public final TextView sampleText;

  /**
   * Typed only as View, so the lookup accepts any view class under that id.
   */
  @NonNull
  public final View selectStatus;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private AdapterItemFontStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar downloadProgress, @NonNull XXFRoundTextView downloadTag,
      @NonNull TextView downloading, @NonNull TextView fontName, @NonNull TextView proTag,
      @NonNull TextView sampleText, @NonNull View selectStatus) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.downloadTag = downloadTag;
    this.downloading = downloading;
    this.fontName = fontName;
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
  public static AdapterItemFontStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemFontStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent but never attached by the inflater; attachToParent
    // decides that below and needs parent to be non-null when true.
    View root = inflater.inflate(R.layout.adapter_item_font_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemFontStyleBinding bind(@NonNull View rootView) {
    // On a missing child, id still holds the id that was not found.
    int id;
    missingId: {
      // If the layout lacks several of these ids, only the first one in this order is reported,
      // e.g. downloadTag before proTag.
      id = R.id.downloadProgress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloadTag;
      XXFRoundTextView downloadTag = ViewBindings.findChildViewById(rootView, id);
      if (downloadTag == null) {
        break missingId;
      }

      id = R.id.downloading;
      TextView downloading = ViewBindings.findChildViewById(rootView, id);
      if (downloading == null) {
        break missingId;
      }

      id = R.id.fontName;
      TextView fontName = ViewBindings.findChildViewById(rootView, id);
      if (fontName == null) {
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

      // Every lookup succeeded by here; the cast throws ClassCastException if the root passed to
      // bind is not a ConstraintLayout.
      return new AdapterItemFontStyleBinding((ConstraintLayout) rootView, downloadProgress,
          downloadTag, downloading, fontName, proTag, sampleText, selectStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces as NullPointerException rather than as a null field, so binding a
    // different layout fails here at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
