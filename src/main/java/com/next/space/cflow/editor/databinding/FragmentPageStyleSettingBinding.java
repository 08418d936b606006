/*
 * Binds the page style settings layout. inflate builds R.layout.fragment_page_style_setting, bind
 * resolves eight required children, and the private constructor keeps them as public final fields.
 * One of them, topBar, is an included layout wrapped in BaseLayoutTopBarBinding from the resources
 * module, so its inner views are reached through that nested binding. Any missing ID makes bind
 * throw before an instance exists, so a caller holding this object has every field set.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;
import com.zenrorel.view.round.XXFRoundTextView;

public final class FragmentPageStyleSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundTextView applyAll;

  @NonNull
  public final TextView spaceSettingDesc;

  @NonNull
  public final RecyclerView textFontList;

  @NonNull
  public final TextView textFontTitle;

  @NonNull
  public final RecyclerView textStyleList;

  @NonNull
  public final TextView textStyleTitle;

  /**
   * Both titleBar and topBar are required, so the layout must contain the TitleBar widget and the
   * included top bar at the same time.
   */
  @NonNull
  public final TitleBar titleBar;

  /**
   * Nested binding for the included layout; its children are not repeated as fields here.
   */
  @NonNull
  public final BaseLayoutTopBarBinding topBar;

  private FragmentPageStyleSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundTextView applyAll, @NonNull TextView spaceSettingDesc,
      @NonNull RecyclerView textFontList, @NonNull TextView textFontTitle,
      @NonNull RecyclerView textStyleList, @NonNull TextView textStyleTitle,
      @NonNull TitleBar titleBar, @NonNull BaseLayoutTopBarBinding topBar) {
    this.rootView = rootView;
    this.applyAll = applyAll;
    this.spaceSettingDesc = spaceSettingDesc;
    this.textFontList = textFontList;
    this.textFontTitle = textFontTitle;
    this.textStyleList = textStyleList;
    this.textStyleTitle = textStyleTitle;
    this.titleBar = titleBar;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageStyleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, because parent.addView is called on it
   * directly after inflating with attachToRoot false.
   */
  @NonNull
  public static FragmentPageStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_page_style_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks IDs from applyAll to topBar in order. If only textStyleList were absent, the four
   * earlier lookups succeed and the exception message names R.id.textStyleList.
   */
  @NonNull
  public static FragmentPageStyleSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.applyAll;
      XXFRoundTextView applyAll = ViewBindings.findChildViewById(rootView, id);
      if (applyAll == null) {
        break missingId;
      }

      id = R.id.spaceSettingDesc;
      TextView spaceSettingDesc = ViewBindings.findChildViewById(rootView, id);
      if (spaceSettingDesc == null) {
        break missingId;
      }

      id = R.id.textFontList;
      RecyclerView textFontList = ViewBindings.findChildViewById(rootView, id);
      if (textFontList == null) {
        break missingId;
      }

      id = R.id.textFontTitle;
      TextView textFontTitle = ViewBindings.findChildViewById(rootView, id);
      if (textFontTitle == null) {
        break missingId;
      }

      id = R.id.textStyleList;
      RecyclerView textStyleList = ViewBindings.findChildViewById(rootView, id);
      if (textStyleList == null) {
        break missingId;
      }

      id = R.id.textStyleTitle;
      TextView textStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (textStyleTitle == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.topBar;
      // The included layout is found as a plain View and handed to BaseLayoutTopBarBinding.bind,
      // which resolves the views inside it.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      BaseLayoutTopBarBinding binding_topBar = BaseLayoutTopBarBinding.bind(topBar);

      // Reached only once all eight views are found; passes the nested binding, not the raw topBar
      // view.
      return new FragmentPageStyleSettingBinding((ConstraintLayout) rootView, applyAll,
          spaceSettingDesc, textFontList, textFontTitle, textStyleList, textStyleTitle, titleBar,
          binding_topBar);
    }
    // The failure path converts the last tried ID into its resource name, so the message shows
    // which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
