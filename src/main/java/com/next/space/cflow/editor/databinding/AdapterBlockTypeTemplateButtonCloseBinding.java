/*
 * Binds a FrameLayout-rooted item layout to its four required children, a close button, an empty
 * view and two further views. inflate builds the tree and hands the root to bind. bind looks up
 * each child in turn and throws on the first one that is absent. Otherwise it returns an immutable
 * holder of the found views.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class AdapterBlockTypeTemplateButtonCloseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final XXFRoundTextView closeButton;

  @NonNull
  public final View contentTopBoarder;

  @NonNull
  public final AppCompatTextView emptyView;

  @NonNull
  public final GroupBackgroundView indentView;

  private AdapterBlockTypeTemplateButtonCloseBinding(@NonNull FrameLayout rootView,
      @NonNull XXFRoundTextView closeButton, @NonNull View contentTopBoarder,
      @NonNull AppCompatTextView emptyView, @NonNull GroupBackgroundView indentView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentTopBoarder = contentTopBoarder;
    this.emptyView = emptyView;
    this.indentView = indentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBlockTypeTemplateButtonCloseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBlockTypeTemplateButtonCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflated root, not the parent, is what bind receives; a
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_block_type_template_button_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBlockTypeTemplateButtonCloseBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it names the first absent child; for
    // example, if close_button and content_top_boarder resolve but empty_view does not, the
    // message names empty_view and indentView is never searched.
    missingId: {
      id = R.id.close_button;
      XXFRoundTextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_top_boarder;
      View contentTopBoarder = ViewBindings.findChildViewById(rootView, id);
      if (contentTopBoarder == null) {
        break missingId;
      }

      id = R.id.empty_view;
      AppCompatTextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.indentView;
      GroupBackgroundView indentView = ViewBindings.findChildViewById(rootView, id);
      if (indentView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new AdapterBlockTypeTemplateButtonCloseBinding((FrameLayout) rootView, closeButton,
          contentTopBoarder, emptyView, indentView);
    }
    // Only reached via a break, so id is always one of the four looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
