/*
 * Binds the file image layout, exposing one SafePhotoView inside a FrameLayout root. The inflate
 * overloads create the tree and pass it to bind, which returns the binding when photo_view is
 * found and otherwise throws naming that id.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.media.preview.ui.SafePhotoView;

public final class FragmentFileImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SafePhotoView photoView;

  private FragmentFileImageBinding(@NonNull FrameLayout rootView,
      @NonNull SafePhotoView photoView) {
    this.rootView = rootView;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding by hand means the parent shapes layout
    // parameters either way. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_file_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileImageBinding bind(@NonNull View rootView) {
    // The required view is checked; its id is reported if missing.
    int id;
    missingId: {
      id = R.id.photo_view;
      SafePhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // This line is reached only when the photo view exists, so the field is non-null. The root
      // must be a FrameLayout for the cast.
      return new FragmentFileImageBinding((FrameLayout) rootView, photoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
