/*
 * Binds the fragment_sub_page_style_setting layout, a ConstraintLayout holding switches, radio
 * buttons, images, text labels, a RecyclerView and three ConstraintLayout Groups. inflate creates
 * the tree and passes it to bind, which resolves 27 child views by ID in the same order as the
 * fields and hands them all to the private constructor. If any one is absent, bind stops at that
 * ID and throws a NullPointerException naming it, so a binding that exists always has every field
 * set. Callers take the root from getRoot and the children from the public final fields.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.BlockBackgroundSelectView;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.round.XXFRoundView;

public final class FragmentSubPageStyleSettingBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot; it is the same object bind received, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundView card1;

  /**
   * A ConstraintLayout Group: the visibility set on it is applied to every view it references, so
   * changing this one field can show or hide several views at once, and setting their visibility
   * directly is overridden on the next layout pass.
   */
  @NonNull
  public final Group cardSettingGroup;

  @NonNull
  public final RecyclerView cardStyleList;

  @NonNull
  public final XXFRoundTextView colorValue;

  @NonNull
  public final BlockBackgroundSelectView colorValueBorder;

  /**
   * Held as a plain View, so its lookup can only fail when the ID is absent, never because of the
   * view's class.
   */
  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  /**
   * Another Group, with the same visibility rule as cardSettingGroup.
   */
  @NonNull
  public final Group iconSettingGroup;

  @NonNull
  public final ImageView imFillColorArrow;

  @NonNull
  public final RadioButton lager;

  @NonNull
  public final ImageView largeImage;

  @NonNull
  public final LinearLayout llFillColor;

  @NonNull
  public final RadioButton normal;

  @NonNull
  public final ImageView normalImage;

  /**
   * The third Group in this layout; its referenced views follow its visibility in the same way.
   */
  @NonNull
  public final Group picSettingGroup;

  @NonNull
  public final ImageView setDescImage;

  @NonNull
  public final XXFRoundTextView setDescText;

  @NonNull
  public final SwitchButton showIconSwitch;

  @NonNull
  public final TextView showIconTitle;

  @NonNull
  public final SwitchButton showPictureSwitch;

  @NonNull
  public final TextView showPictureTitle;

  /**
   * A RadioGroup held apart from the RadioButton fields; the binding does not record which buttons
   * sit inside it.
   */
  @NonNull
  public final RadioGroup showType;

  @NonNull
  public final XXFRoundTextView showTypeTitle;

  @NonNull
  public final RadioButton small;

  @NonNull
  public final ImageView smallImage;

  @NonNull
  public final TextView tvFillColor;

  @NonNull
  public final TextView tvFillColorDescription;

  /**
   * Stores the views as given with no checks of its own; bind is the only caller and has already
   * made sure each one was found.
   */
  private FragmentSubPageStyleSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundView card1, @NonNull Group cardSettingGroup,
      @NonNull RecyclerView cardStyleList, @NonNull XXFRoundTextView colorValue,
      @NonNull BlockBackgroundSelectView colorValueBorder, @NonNull View divider3,
      @NonNull View divider4, @NonNull Group iconSettingGroup, @NonNull ImageView imFillColorArrow,
      @NonNull RadioButton lager, @NonNull ImageView largeImage, @NonNull LinearLayout llFillColor,
      @NonNull RadioButton normal, @NonNull ImageView normalImage, @NonNull Group picSettingGroup,
      @NonNull ImageView setDescImage, @NonNull XXFRoundTextView setDescText,
      @NonNull SwitchButton showIconSwitch, @NonNull TextView showIconTitle,
      @NonNull SwitchButton showPictureSwitch, @NonNull TextView showPictureTitle,
      @NonNull RadioGroup showType, @NonNull XXFRoundTextView showTypeTitle,
      @NonNull RadioButton small, @NonNull ImageView smallImage, @NonNull TextView tvFillColor,
      @NonNull TextView tvFillColorDescription) {
    this.rootView = rootView;
    this.card1 = card1;
    this.cardSettingGroup = cardSettingGroup;
    this.cardStyleList = cardStyleList;
    this.colorValue = colorValue;
    this.colorValueBorder = colorValueBorder;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.iconSettingGroup = iconSettingGroup;
    this.imFillColorArrow = imFillColorArrow;
    this.lager = lager;
    this.largeImage = largeImage;
    this.llFillColor = llFillColor;
    this.normal = normal;
    this.normalImage = normalImage;
    this.picSettingGroup = picSettingGroup;
    this.setDescImage = setDescImage;
    this.setDescText = setDescText;
    this.showIconSwitch = showIconSwitch;
    this.showIconTitle = showIconTitle;
    this.showPictureSwitch = showPictureSwitch;
    this.showPictureTitle = showPictureTitle;
    this.showType = showType;
    this.showTypeTitle = showTypeTitle;
    this.small = small;
    this.smallImage = smallImage;
    this.tvFillColor = tvFillColor;
    this.tvFillColorDescription = tvFillColorDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubPageStyleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and its layout attributes get no
    // LayoutParams until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubPageStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is done by the addView call below, so
    // attachToParent true needs a non-null parent, and the returned root must not be added again
    // elsewhere.
    View root = inflater.inflate(R.layout.fragment_sub_page_style_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubPageStyleSettingBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup and read only after a break, so it always names the first
    // view not found. For example, if only showType is absent, the first 21 lookups succeed, the
    // 22nd stores R.id.showType and breaks, and the message ends with id/showType.
    int id;
    missingId: {
      id = R.id.card1;
      // The generic lookup result is cast to the field's type on assignment, so a view with this
      // ID but another class throws ClassCastException instead of the missing-view error.
      XXFRoundView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.cardSettingGroup;
      Group cardSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (cardSettingGroup == null) {
        break missingId;
      }

      id = R.id.cardStyleList;
      RecyclerView cardStyleList = ViewBindings.findChildViewById(rootView, id);
      if (cardStyleList == null) {
        break missingId;
      }

      id = R.id.colorValue;
      XXFRoundTextView colorValue = ViewBindings.findChildViewById(rootView, id);
      if (colorValue == null) {
        break missingId;
      }

      id = R.id.colorValueBorder;
      // The same typed lookup, here for a project widget class; a layout that declares
      // colorValueBorder with another class fails at this cast.
      BlockBackgroundSelectView colorValueBorder = ViewBindings.findChildViewById(rootView, id);
      if (colorValueBorder == null) {
        break missingId;
      }

      id = R.id.divider3;
      // Searches rootView's descendants, not rootView itself, so an ID set on the root would not
      // be found here.
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.iconSettingGroup;
      Group iconSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (iconSettingGroup == null) {
        break missingId;
      }

      id = R.id.imFillColorArrow;
      ImageView imFillColorArrow = ViewBindings.findChildViewById(rootView, id);
      if (imFillColorArrow == null) {
        break missingId;
      }

      id = R.id.lager;
      RadioButton lager = ViewBindings.findChildViewById(rootView, id);
      if (lager == null) {
        break missingId;
      }

      id = R.id.largeImage;
      ImageView largeImage = ViewBindings.findChildViewById(rootView, id);
      if (largeImage == null) {
        break missingId;
      }

      id = R.id.llFillColor;
      LinearLayout llFillColor = ViewBindings.findChildViewById(rootView, id);
      if (llFillColor == null) {
        break missingId;
      }

      id = R.id.normal;
      RadioButton normal = ViewBindings.findChildViewById(rootView, id);
      if (normal == null) {
        break missingId;
      }

      id = R.id.normalImage;
      ImageView normalImage = ViewBindings.findChildViewById(rootView, id);
      if (normalImage == null) {
        break missingId;
      }

      id = R.id.picSettingGroup;
      Group picSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (picSettingGroup == null) {
        break missingId;
      }

      id = R.id.setDescImage;
      ImageView setDescImage = ViewBindings.findChildViewById(rootView, id);
      if (setDescImage == null) {
        break missingId;
      }

      id = R.id.setDescText;
      XXFRoundTextView setDescText = ViewBindings.findChildViewById(rootView, id);
      if (setDescText == null) {
        break missingId;
      }

      id = R.id.showIconSwitch;
      SwitchButton showIconSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showIconSwitch == null) {
        break missingId;
      }

      id = R.id.showIconTitle;
      TextView showIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (showIconTitle == null) {
        break missingId;
      }

      id = R.id.showPictureSwitch;
      SwitchButton showPictureSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showPictureSwitch == null) {
        break missingId;
      }

      id = R.id.showPictureTitle;
      TextView showPictureTitle = ViewBindings.findChildViewById(rootView, id);
      if (showPictureTitle == null) {
        break missingId;
      }

      id = R.id.showType;
      // Found by ID like the others; its child buttons are looked up on their own IDs, not through
      // this group.
      RadioGroup showType = ViewBindings.findChildViewById(rootView, id);
      if (showType == null) {
        break missingId;
      }

      id = R.id.showTypeTitle;
      XXFRoundTextView showTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (showTypeTitle == null) {
        break missingId;
      }

      id = R.id.small;
      RadioButton small = ViewBindings.findChildViewById(rootView, id);
      if (small == null) {
        break missingId;
      }

      id = R.id.smallImage;
      ImageView smallImage = ViewBindings.findChildViewById(rootView, id);
      if (smallImage == null) {
        break missingId;
      }

      id = R.id.tvFillColor;
      TextView tvFillColor = ViewBindings.findChildViewById(rootView, id);
      if (tvFillColor == null) {
        break missingId;
      }

      id = R.id.tvFillColorDescription;
      TextView tvFillColorDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvFillColorDescription == null) {
        break missingId;
      }

      // Reached only when all 27 lookups returned a view. The arguments must keep the
      // constructor's parameter order, since many parameters share a type, such as three
      // RadioButtons and several ImageViews, and a swap between them would still compile.
      return new FragmentSubPageStyleSettingBinding((ConstraintLayout) rootView, card1,
          cardSettingGroup, cardStyleList, colorValue, colorValueBorder, divider3, divider4,
          iconSettingGroup, imFillColorArrow, lager, largeImage, llFillColor, normal, normalImage,
          picSettingGroup, setDescImage, setDescText, showIconSwitch, showIconTitle,
          showPictureSwitch, showPictureTitle, showType, showTypeTitle, small, smallImage,
          tvFillColor, tvFillColorDescription);
    }
    // getResourceName gives the full package:type/entry name, so when only the last lookup fails
    // the message ends with id/tvFillColorDescription.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
