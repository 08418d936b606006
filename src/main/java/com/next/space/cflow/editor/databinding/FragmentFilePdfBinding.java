/*
 * Binds the fragment_file_pdf layout, which holds a PDFViewHook, a PdfEditWidget, a ProgressBar, a
 * LinearLayout and three TextViews. inflate creates the tree and always passes it through bind.
 * bind resolves the seven ids in field order and stops at the first one that is absent; otherwise
 * it builds the holder, whose public fields give typed access to each view. getRoot returns the
 * same ConstraintLayout that bind received.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFViewHook;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.file.ui.PdfEditWidget;

public final class FragmentFilePdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomAi;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView bottomContent;

  @NonNull
  public final TextView bottomSearch;

  @NonNull
  public final PDFViewHook documentReaderView;

  @NonNull
  public final PdfEditWidget pdfEdit;

  @NonNull
  public final ProgressBar progressbar;

  private FragmentFilePdfBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bottomAi,
      @NonNull LinearLayout bottomBar, @NonNull TextView bottomContent,
      @NonNull TextView bottomSearch, @NonNull PDFViewHook documentReaderView,
      @NonNull PdfEditWidget pdfEdit, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.bottomAi = bottomAi;
    this.bottomBar = bottomBar;
    this.bottomContent = bottomContent;
    this.bottomSearch = bottomSearch;
    this.documentReaderView = documentReaderView;
    this.pdfEdit = pdfEdit;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilePdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned, not parent, because attachToRoot is false. parent only supplies layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_file_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilePdfBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id before the search so that, on a break, id names the view that failed.
      // For example, if bottom_search and progressbar are both absent, the sequence stops at
      // bottom_search and only that name reaches the message.
      id = R.id.bottom_ai;
      TextView bottomAi = ViewBindings.findChildViewById(rootView, id);
      if (bottomAi == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_content;
      TextView bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.bottom_search;
      TextView bottomSearch = ViewBindings.findChildViewById(rootView, id);
      if (bottomSearch == null) {
        break missingId;
      }

      id = R.id.documentReaderView;
      // The generic result is cast to the declared type here. A view of another class under this
      // id raises ClassCastException rather than the missing-view error.
      PDFViewHook documentReaderView = ViewBindings.findChildViewById(rootView, id);
      if (documentReaderView == null) {
        break missingId;
      }

      id = R.id.pdf_edit;
      PdfEditWidget pdfEdit = ViewBindings.findChildViewById(rootView, id);
      if (pdfEdit == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // after all seven lookups have succeeded.
      return new FragmentFilePdfBinding((ConstraintLayout) rootView, bottomAi, bottomBar,
          bottomContent, bottomSearch, documentReaderView, pdfEdit, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
