/*
 * Binds the side-drawer group header: a LinearLayout root with an image button, an expand image, a
 * title layout and a title text. inflate loads the resource, attaches the root by hand only when
 * asked, and passes it to bind. bind finds the four children in order and either builds the holder
 * or throws naming the first one missing. Callers then use the public final fields.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class AdapterSidedrawerGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCrate;

  @NonNull
  public final ImageView groupExpandIv;

  @NonNull
  public final LinearLayout groupTitleLayout;

  @NonNull
  public final TextView groupTitleTv;

  private AdapterSidedrawerGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCrate, @NonNull ImageView groupExpandIv,
      @NonNull LinearLayout groupTitleLayout, @NonNull TextView groupTitleTv) {
    this.rootView = rootView;
    this.btnCrate = btnCrate;
    this.groupExpandIv = groupExpandIv;
    this.groupTitleLayout = groupTitleLayout;
    this.groupTitleTv = groupTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSidedrawerGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSidedrawerGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps attaching under this
    // method's control. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.adapter_sidedrawer_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSidedrawerGroupItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookup order decides which id gets reported. btnCrate is checked first, then
      // group_expand_iv, group_title_layout and group_title_tv.
      id = R.id.btnCrate;
      ImageButton btnCrate = ViewBindings.findChildViewById(rootView, id);
      if (btnCrate == null) {
        break missingId;
      }

      id = R.id.group_expand_iv;
      ImageView groupExpandIv = ViewBindings.findChildViewById(rootView, id);
      if (groupExpandIv == null) {
        break missingId;
      }

      id = R.id.group_title_layout;
      LinearLayout groupTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleLayout == null) {
        break missingId;
      }

      id = R.id.group_title_tv;
      TextView groupTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleTv == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout root. The four children are known non-null at this
      // point.
      return new AdapterSidedrawerGroupItemBinding((LinearLayout) rootView, btnCrate, groupExpandIv,
          groupTitleLayout, groupTitleTv);
    }
    // If, say, only group_title_tv is absent, the first three lookups pass and id ends as
    // R.id.group_title_tv, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
