/*
 * Gives typed access to the thumbnail image and page number text of the PDF thumbnail item layout.
 * Both inflate paths end in bind, which requires iv_thumb and then tv_page_num below the root. If
 * either is missing, bind throws, naming the first one missing, before any holder exists.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterPdfThumbnailBinding implements ViewBinding {
  /**
   * Root of the tree, typed as LinearLayoutCompat because bind casts it to that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivThumb;

  @NonNull
  public final TextView tvPageNum;

  private AdapterPdfThumbnailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivThumb, @NonNull TextView tvPageNum) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.tvPageNum = tvPageNum;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPdfThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPdfThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_pdf_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPdfThumbnailBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_thumb;
      // A null here stops bind before tv_page_num is looked up, so a layout lacking both reports
      // iv_thumb.
      AppCompatImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tv_page_num;
      TextView tvPageNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPageNum == null) {
        break missingId;
      }

      return new AdapterPdfThumbnailBinding((LinearLayoutCompat) rootView, ivThumb, tvPageNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with NullPointerException, an unchecked exception, so callers need no try block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
