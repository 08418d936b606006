/*
 * Binds the PDF annotation item layout: an image, two text views, a plain view and the root, which
 * also appears as llPdfRoot. inflate creates the tree and calls bind, whose lookups run
 * iv_annotation, tv_annotation, tv_page, view_color in that order. The first one that comes back
 * null is named in a NullPointerException; otherwise every field is set from the same tree.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterPdfAnnotationBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivAnnotation;

  @NonNull
  public final LinearLayoutCompat llPdfRoot;

  @NonNull
  public final TextView tvAnnotation;

  @NonNull
  public final TextView tvPage;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View viewColor;

  private AdapterPdfAnnotationBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivAnnotation, @NonNull LinearLayoutCompat llPdfRoot,
      @NonNull TextView tvAnnotation, @NonNull TextView tvPage, @NonNull View viewColor) {
    this.rootView = rootView;
    this.ivAnnotation = ivAnnotation;
    this.llPdfRoot = llPdfRoot;
    this.tvAnnotation = tvAnnotation;
    this.tvPage = tvPage;
    this.viewColor = viewColor;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPdfAnnotationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPdfAnnotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_pdf_annotation, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPdfAnnotationBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_annotation;
      ImageView ivAnnotation = ViewBindings.findChildViewById(rootView, id);
      if (ivAnnotation == null) {
        break missingId;
      }

      // Taken from the cast root, not looked up, so it is present whenever bind gets this far; a
      // root of another type throws ClassCastException instead.
      LinearLayoutCompat llPdfRoot = (LinearLayoutCompat) rootView;

      id = R.id.tv_annotation;
      TextView tvAnnotation = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnotation == null) {
        break missingId;
      }

      id = R.id.tv_page;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.view_color;
      View viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      return new AdapterPdfAnnotationBinding((LinearLayoutCompat) rootView, ivAnnotation, llPdfRoot,
          tvAnnotation, tvPage, viewColor);
    }
    // Turns the numeric id left by the failed step into its resource name, for example tv_page
    // when the first two lookups passed and the third returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
