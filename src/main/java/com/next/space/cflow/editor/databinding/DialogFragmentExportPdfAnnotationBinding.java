/*
 * Binds the LinearLayout-rooted dialog_fragment_export_pdf_annotation layout to typed fields: a
 * title bar, an import-content action, and three row containers for range, target and type, each
 * with a matching TextView field. inflate creates the tree and hands its root to bind, which
 * resolves all eight children by id and either returns a complete binding or throws on the first
 * child that is absent.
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

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class DialogFragmentExportPdfAnnotationBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to LinearLayout, so binding any other root
   * type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionImportContent;

  @NonNull
  public final LinearLayout llExportRange;

  @NonNull
  public final LinearLayout llExportTarget;

  @NonNull
  public final LinearLayout llExportType;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvExportRange;

  @NonNull
  public final TextView tvExportTarget;

  @NonNull
  public final TextView tvExportType;

  private DialogFragmentExportPdfAnnotationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionImportContent, @NonNull LinearLayout llExportRange,
      @NonNull LinearLayout llExportTarget, @NonNull LinearLayout llExportType,
      @NonNull TitleBar titleBar, @NonNull TextView tvExportRange, @NonNull TextView tvExportTarget,
      @NonNull TextView tvExportType) {
    this.rootView = rootView;
    this.actionImportContent = actionImportContent;
    this.llExportRange = llExportRange;
    this.llExportTarget = llExportTarget;
    this.llExportType = llExportType;
    this.titleBar = titleBar;
    this.tvExportRange = tvExportRange;
    this.tvExportTarget = tvExportTarget;
    this.tvExportType = tvExportType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentExportPdfAnnotationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater discards the root's layout params from the XML, and the
    // result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentExportPdfAnnotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens in the next step, so bind
    // gets the inflated root rather than the parent; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.dialog_fragment_export_pdf_annotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentExportPdfAnnotationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null, with id already set to that view's
    // id; for example, if only ll_export_type is missing, the first three lookups succeed and the
    // error names ll_export_type.
    missingId: {
      id = R.id.action_import_content;
      TextView actionImportContent = ViewBindings.findChildViewById(rootView, id);
      if (actionImportContent == null) {
        break missingId;
      }

      id = R.id.ll_export_range;
      LinearLayout llExportRange = ViewBindings.findChildViewById(rootView, id);
      if (llExportRange == null) {
        break missingId;
      }

      id = R.id.ll_export_target;
      LinearLayout llExportTarget = ViewBindings.findChildViewById(rootView, id);
      if (llExportTarget == null) {
        break missingId;
      }

      id = R.id.ll_export_type;
      LinearLayout llExportType = ViewBindings.findChildViewById(rootView, id);
      if (llExportType == null) {
        break missingId;
      }

      // title_bar must be an instance of the TitleBar class imported above; a view with this id of
      // any other class throws ClassCastException at this assignment.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_export_range;
      TextView tvExportRange = ViewBindings.findChildViewById(rootView, id);
      if (tvExportRange == null) {
        break missingId;
      }

      id = R.id.tv_export_target;
      TextView tvExportTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvExportTarget == null) {
        break missingId;
      }

      id = R.id.tv_export_type;
      TextView tvExportType = ViewBindings.findChildViewById(rootView, id);
      if (tvExportType == null) {
        break missingId;
      }

      return new DialogFragmentExportPdfAnnotationBinding((LinearLayout) rootView,
          actionImportContent, llExportRange, llExportTarget, llExportType, titleBar,
          tvExportRange, tvExportTarget, tvExportType);
    }
    // The message is built from the resource name of the failed id, so a missing row shows as
    // package:id/entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
