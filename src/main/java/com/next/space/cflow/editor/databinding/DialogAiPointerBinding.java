/*
 * Gives typed access to the dialog_ai_pointer layout, a LinearLayout root with four TextViews and
 * an included layout exposed as a BaseLayoutTopBarBinding. The inflate overloads pass the root to
 * bind, which resolves the ids in field order. For titleLine, bind wraps the found view in its own
 * binding before it goes on, so callers reach the included views through titleLine.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;

public final class DialogAiPointerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView btnCancel;

  /**
   * Holds the binding of the included layout, not the View with id titleLine. That view is handed
   * to BaseLayoutTopBarBinding.bind during bind.
   */
  @NonNull
  public final BaseLayoutTopBarBinding titleLine;

  @NonNull
  public final TextView tvSubTiltle;

  @NonNull
  public final TextView tvTiltle;

  private DialogAiPointerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAction,
      @NonNull TextView btnCancel, @NonNull BaseLayoutTopBarBinding titleLine,
      @NonNull TextView tvSubTiltle, @NonNull TextView tvTiltle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnCancel = btnCancel;
    this.titleLine = titleLine;
    this.tvSubTiltle = tvSubTiltle;
    this.tvTiltle = tvTiltle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAiPointerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAiPointerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_ai_pointer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAiPointerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.btnAction;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.titleLine;
      // Typed as View because only the presence of this id is checked here. Binding its contents
      // is left to BaseLayoutTopBarBinding.bind.
      View titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }
      // This nested bind runs before tvSubTiltle and tvTiltle are checked. Any failure it raises
      // surfaces ahead of a missing later id in this layout.
      BaseLayoutTopBarBinding binding_titleLine = BaseLayoutTopBarBinding.bind(titleLine);

      id = R.id.tvSubTiltle;
      TextView tvSubTiltle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTiltle == null) {
        break missingId;
      }

      id = R.id.tvTiltle;
      TextView tvTiltle = ViewBindings.findChildViewById(rootView, id);
      if (tvTiltle == null) {
        break missingId;
      }

      // The constructor gets binding_titleLine, not the titleLine view. The cast needs the bound
      // view itself to be a LinearLayout.
      return new DialogAiPointerBinding((LinearLayout) rootView, btnAction, btnCancel,
          binding_titleLine, tvSubTiltle, tvTiltle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
