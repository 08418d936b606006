/*
 * Binds the PDF dialog layout, a FrameLayout root holding a close image and two parallel sets of
 * views: containers llPhone and llPad, tab strips tab and tabPad, and pagers vp and vpPad. The
 * inflate overloads inflate R.layout.dialog_pdf_layout and pass its root to bind, which requires
 * all seven children. Because both sets must be present, one layout carries both variants, and
 * choosing which set to show is not done in this class.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.next.space.cflow.editor.R;

/**
 * Exposed through getRoot as a FrameLayout.
 */
public final class DialogPdfLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayoutCompat llPad;

  @NonNull
  public final LinearLayoutCompat llPhone;

  @NonNull
  public final SlidingTabLayout tab;

  @NonNull
  public final SlidingTabLayout tabPad;

  @NonNull
  public final ViewPager vp;

  @NonNull
  public final ViewPager vpPad;

  private DialogPdfLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayoutCompat llPad, @NonNull LinearLayoutCompat llPhone,
      @NonNull SlidingTabLayout tab, @NonNull SlidingTabLayout tabPad, @NonNull ViewPager vp,
      @NonNull ViewPager vpPad) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llPad = llPad;
    this.llPhone = llPhone;
    this.tab = tab;
    this.tabPad = tabPad;
    this.vp = vp;
    this.vpPad = vpPad;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPdfLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is left to the branch below so the returned
    // view is always the layout root.
    View root = inflater.inflate(R.layout.dialog_pdf_layout, parent, false);
    // A null parent together with attachToParent true fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run iv_close, ll_pad, ll_phone, tab, tab_pad, vp, vp_pad and stop at the first miss.
   * For example, a layout with only the phone views fails on the second lookup, so id holds
   * R.id.ll_pad and the exception names it.
   */
  @NonNull
  public static DialogPdfLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_pad;
      LinearLayoutCompat llPad = ViewBindings.findChildViewById(rootView, id);
      if (llPad == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayoutCompat llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.tab;
      SlidingTabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tab_pad;
      SlidingTabLayout tabPad = ViewBindings.findChildViewById(rootView, id);
      if (tabPad == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      id = R.id.vp_pad;
      ViewPager vpPad = ViewBindings.findChildViewById(rootView, id);
      if (vpPad == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogPdfLayoutBinding((FrameLayout) rootView, ivClose, llPad, llPhone, tab,
          tabPad, vp, vpPad);
    }
    // Converts the ID of the first missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
