package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the dialog_header_group_number_range_edit layout: a LinearLayout root; ids: et_range_start (EditText), et_range_end (EditText), et_step (EditText), btn_action (TextView), tv_range_result (View).
 */
public final class DialogHeaderGroupNumberRangeEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etRangeStart;

  @NonNull
  public final EditText etRangeEnd;

  @NonNull
  public final EditText etStep;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView tvRangeResult;

  private DialogHeaderGroupNumberRangeEditBinding(@NonNull LinearLayout rootView, @NonNull EditText etRangeStart, @NonNull EditText etRangeEnd, @NonNull EditText etStep, @NonNull TextView btnAction, @NonNull TextView tvRangeResult) {
    this.rootView = rootView;
    this.etRangeStart = etRangeStart;
    this.etRangeEnd = etRangeEnd;
    this.etStep = etStep;
    this.btnAction = btnAction;
    this.tvRangeResult = tvRangeResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderGroupNumberRangeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHeaderGroupNumberRangeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_header_group_number_range_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderGroupNumberRangeEditBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.et_range_start;
      EditText etRangeStart = ViewBindings.findChildViewById(rootView, id);
      if (etRangeStart == null) {
        break missingId;
      }

      id = R.id.et_range_end;
      EditText etRangeEnd = ViewBindings.findChildViewById(rootView, id);
      if (etRangeEnd == null) {
        break missingId;
      }

      id = R.id.et_step;
      EditText etStep = ViewBindings.findChildViewById(rootView, id);
      if (etStep == null) {
        break missingId;
      }

      id = R.id.btn_action;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tv_range_result;
      TextView tvRangeResult = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeResult == null) {
        break missingId;
      }

      return new DialogHeaderGroupNumberRangeEditBinding((LinearLayout) rootView, etRangeStart, etRangeEnd, etStep, btnAction, tvRangeResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
