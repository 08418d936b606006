/*
 * Binds the table_number_property_style layout, a ConstraintLayout holding twenty-two child views
 * of several kinds: text views and buttons, an EditText, a SwitchButton, a TableProgressView,
 * round-cornered containers and plain Views. bind resolves them in a fixed order, alphabetical by
 * field name, and builds the binding only after all succeed; the first missing id aborts with its
 * resource name. The constructor just stores what bind found, so adding a view to the layout needs
 * a new field, a constructor parameter and a lookup step, passed in matching order.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.table.ui.view.TableProgressView;
import com.zenrorel.view.round.XXFRoundLinearLayout;
import com.zenrorel.view.round.XXFRoundTextView;
import com.zenrorel.view.round.XXFRoundView;

@SuppressWarnings("all")
public final class TableNumberPropertyStyleBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it as ConstraintLayout, distinct from styleContent, which is a
   * ConstraintLayout found inside it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final XXFRoundView bgView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageButton btnInputComplete;

  @NonNull
  public final XXFRoundTextView colorValue;

  @NonNull
  public final EditText editMaxValue;

  @NonNull
  public final ImageView imArrow;

  @NonNull
  public final XXFRoundLinearLayout llEditNumber;

  /**
   * Typed as plain View, so bind accepts any view class for this id; the same holds for
   * progressBgView, tvBarStyle, tvLeveStyle and tvRingStyle.
   */
  @NonNull
  public final View maxNumberLine;

  @NonNull
  public final View progressBgView;

  /**
   * The layout must declare TableProgressView or a subclass under progressView, or the cast in
   * bind fails.
   */
  @NonNull
  public final TableProgressView progressView;

  /**
   * A switch of any other class under this id fails the cast in bind.
   */
  @NonNull
  public final SwitchButton showValueSwitch;

  @NonNull
  public final ConstraintLayout styleContent;

  @NonNull
  public final TextView title;

  @NonNull
  public final View tvBarStyle;

  @NonNull
  public final TextView tvColorName;

  @NonNull
  public final TextView tvDefaultStyle;

  @NonNull
  public final View tvLeveStyle;

  @NonNull
  public final TextView tvMaxNumber;

  @NonNull
  public final TextView tvMaxNumberValue;

  @NonNull
  public final View tvRingStyle;

  @NonNull
  public final TextView tvShowNumberName;

  /**
   * Private: instances come only from bind, which passes every view non-null and in this parameter
   * order.
   */
  private TableNumberPropertyStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull XXFRoundView bgView, @NonNull TextView btnAction, @NonNull TextView btnCancel,
      @NonNull ImageButton btnInputComplete, @NonNull XXFRoundTextView colorValue,
      @NonNull EditText editMaxValue, @NonNull ImageView imArrow,
      @NonNull XXFRoundLinearLayout llEditNumber, @NonNull View maxNumberLine,
      @NonNull View progressBgView, @NonNull TableProgressView progressView,
      @NonNull SwitchButton showValueSwitch, @NonNull ConstraintLayout styleContent,
      @NonNull TextView title, @NonNull View tvBarStyle, @NonNull TextView tvColorName,
      @NonNull TextView tvDefaultStyle, @NonNull View tvLeveStyle, @NonNull TextView tvMaxNumber,
      @NonNull TextView tvMaxNumberValue, @NonNull View tvRingStyle,
      @NonNull TextView tvShowNumberName) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.btnAction = btnAction;
    this.btnCancel = btnCancel;
    this.btnInputComplete = btnInputComplete;
    this.colorValue = colorValue;
    this.editMaxValue = editMaxValue;
    this.imArrow = imArrow;
    this.llEditNumber = llEditNumber;
    this.maxNumberLine = maxNumberLine;
    this.progressBgView = progressBgView;
    this.progressView = progressView;
    this.showValueSwitch = showValueSwitch;
    this.styleContent = styleContent;
    this.title = title;
    this.tvBarStyle = tvBarStyle;
    this.tvColorName = tvColorName;
    this.tvDefaultStyle = tvDefaultStyle;
    this.tvLeveStyle = tvLeveStyle;
    this.tvMaxNumber = tvMaxNumber;
    this.tvMaxNumberValue = tvMaxNumberValue;
    this.tvRingStyle = tvRingStyle;
    this.tvShowNumberName = tvShowNumberName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableNumberPropertyStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not applied at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableNumberPropertyStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent, if any, only for layout params; attaching is done explicitly so
    // bind gets the layout root.
    View root = inflater.inflate(R.layout.table_number_property_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableNumberPropertyStyleBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it in the error.
    int id;
    missingId: {
      // With several ids absent, the error names the earliest in this order, e.g. bgView before
      // title.
      id = R.id.bgView;
      // For typed targets like XXFRoundView, a found view of another class throws
      // ClassCastException here rather than taking the missing-id path.
      XXFRoundView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.btnAction;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnInputComplete;
      ImageButton btnInputComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnInputComplete == null) {
        break missingId;
      }

      id = R.id.colorValue;
      XXFRoundTextView colorValue = ViewBindings.findChildViewById(rootView, id);
      if (colorValue == null) {
        break missingId;
      }

      id = R.id.editMaxValue;
      EditText editMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (editMaxValue == null) {
        break missingId;
      }

      id = R.id.imArrow;
      ImageView imArrow = ViewBindings.findChildViewById(rootView, id);
      if (imArrow == null) {
        break missingId;
      }

      id = R.id.llEditNumber;
      XXFRoundLinearLayout llEditNumber = ViewBindings.findChildViewById(rootView, id);
      if (llEditNumber == null) {
        break missingId;
      }

      id = R.id.maxNumberLine;
      // A View-typed lookup can only fail by absence, never by type.
      View maxNumberLine = ViewBindings.findChildViewById(rootView, id);
      if (maxNumberLine == null) {
        break missingId;
      }

      id = R.id.progressBgView;
      View progressBgView = ViewBindings.findChildViewById(rootView, id);
      if (progressBgView == null) {
        break missingId;
      }

      id = R.id.progressView;
      TableProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.showValueSwitch;
      SwitchButton showValueSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showValueSwitch == null) {
        break missingId;
      }

      id = R.id.styleContent;
      // Found by searching the root's whole subtree, so it need not be a direct child of the root.
      ConstraintLayout styleContent = ViewBindings.findChildViewById(rootView, id);
      if (styleContent == null) {
        break missingId;
      }

      id = R.id.title;
      // The title id is also used by other layouts; the search is limited to this root, so those
      // do not collide.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvBarStyle;
      View tvBarStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvBarStyle == null) {
        break missingId;
      }

      id = R.id.tvColorName;
      TextView tvColorName = ViewBindings.findChildViewById(rootView, id);
      if (tvColorName == null) {
        break missingId;
      }

      id = R.id.tvDefaultStyle;
      TextView tvDefaultStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultStyle == null) {
        break missingId;
      }

      id = R.id.tvLeveStyle;
      View tvLeveStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvLeveStyle == null) {
        break missingId;
      }

      id = R.id.tvMaxNumber;
      TextView tvMaxNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxNumber == null) {
        break missingId;
      }

      id = R.id.tvMaxNumberValue;
      TextView tvMaxNumberValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxNumberValue == null) {
        break missingId;
      }

      id = R.id.tvRingStyle;
      View tvRingStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvRingStyle == null) {
        break missingId;
      }

      id = R.id.tvShowNumberName;
      TextView tvShowNumberName = ViewBindings.findChildViewById(rootView, id);
      if (tvShowNumberName == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; since many parameters share a
      // type (TextView, View), a swap would still compile and bind the wrong views.
      return new TableNumberPropertyStyleBinding((ConstraintLayout) rootView, bgView, btnAction,
          btnCancel, btnInputComplete, colorValue, editMaxValue, imArrow, llEditNumber,
          maxNumberLine, progressBgView, progressView, showValueSwitch, styleContent, title,
          tvBarStyle, tvColorName, tvDefaultStyle, tvLeveStyle, tvMaxNumber, tvMaxNumberValue,
          tvRingStyle, tvShowNumberName);
    }
    // id still holds the last assigned value, which is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no try block; the label missingId and the
    // local of the same name do not clash because labels have their own namespace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
