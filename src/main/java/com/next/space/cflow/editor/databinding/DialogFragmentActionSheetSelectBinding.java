/*
 * Binds the dialog_fragment_action_sheet_select layout to five child references under an
 * XXFRoundLinearLayout root, including a nested binding for the included top bar. inflate creates
 * the tree detached, adds it to the parent when asked and defers to bind. bind checks each child
 * in turn and constructs the binding only when all are present.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;
import com.zenrorel.view.round.XXFRoundLinearLayout;
import com.zenrorel.view.round.XXFRoundTextView;

public final class DialogFragmentActionSheetSelectBinding implements ViewBinding {
  @NonNull
  private final XXFRoundLinearLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final XXFRoundTextView title;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Stores the included layout's binding, built by bind from the view found under the topLine id.
   */
  @NonNull
  public final BaseLayoutTopBarBinding topLine;

  private DialogFragmentActionSheetSelectBinding(@NonNull XXFRoundLinearLayout rootView,
      @NonNull BlockIconView blockIcon, @NonNull RecyclerView recyclerView,
      @NonNull XXFRoundTextView title, @NonNull LinearLayout titleLayout,
      @NonNull BaseLayoutTopBarBinding topLine) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.recyclerView = recyclerView;
    this.title = title;
    this.titleLayout = titleLayout;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public XXFRoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentActionSheetSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentActionSheetSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout parameters but with attach false, and the root is
    // added below. A null parent with attachToParent true therefore fails with
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_action_sheet_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentActionSheetSelectBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before every lookup and read after the block, so the thrown message names
    // whichever child broke out first. With block_icon present and recyclerView absent, it names
    // recyclerView.
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      XXFRoundTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }
      // Runs the included layout's own bind on the found view. It is the last step before
      // construction, so it only runs once all five lookups succeeded.
      BaseLayoutTopBarBinding binding_topLine = BaseLayoutTopBarBinding.bind(topLine);

      // The cast to XXFRoundLinearLayout throws ClassCastException if bind was given a root of
      // another type.
      return new DialogFragmentActionSheetSelectBinding((XXFRoundLinearLayout) rootView, blockIcon,
          recyclerView, title, titleLayout, binding_topLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
