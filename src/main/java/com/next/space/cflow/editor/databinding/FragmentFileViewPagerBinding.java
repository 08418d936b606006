/*
 * Binds fragment_file_view_pager, whose root element is itself the only bound view. bind therefore
 * does no id lookup, and both rootView and viewPager refer to the same PhotoViewPager.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;
import com.zenrorel.media.preview.ui.PhotoViewPager;

public final class FragmentFileViewPagerBinding implements ViewBinding {
  @NonNull
  private final PhotoViewPager rootView;

  @NonNull
  public final PhotoViewPager viewPager;

  private FragmentFileViewPagerBinding(@NonNull PhotoViewPager rootView,
      @NonNull PhotoViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public PhotoViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_file_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileViewPagerBinding bind(@NonNull View rootView) {
    // An explicit check is needed because the root is cast directly rather than searched; a null
    // root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a PhotoViewPager; this class has no
    // missing-id path.
    PhotoViewPager viewPager = (PhotoViewPager) rootView;

    return new FragmentFileViewPagerBinding((PhotoViewPager) rootView, viewPager);
  }
}
