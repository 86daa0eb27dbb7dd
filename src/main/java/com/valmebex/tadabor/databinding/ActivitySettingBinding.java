/*
 * Holds typed references to 28 views of the settings screen layout, plus its RelativeLayout root,
 * so callers never search the tree themselves. A binding can only be created through the static
 * methods. inflate builds the view tree from the layout resource, optionally adds it to a parent,
 * and hands it to bind. bind looks up each view by id and calls the private constructor only when
 * every lookup succeeds. A missing view ends binding with an exception that names its resource id,
 * so a returned binding never holds a null field, and its final fields keep it tied to that one
 * tree.
 */
package com.valmebex.tadabor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmebex.tadabor.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * layout. The private constructor means instances come only from bind or inflate.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to RelativeLayout. A layout whose root has another type
   * fails at that cast with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is set once by the constructor from a findViewById result in bind.
   * View.findViewById also checks the view it is called on, so a field is the root itself only
   * when the root carries that id.
   */
  @NonNull
  public final ImageButton settingBtnBack;

  @NonNull
  public final Button settingBtnSelectlanguage;

  @NonNull
  public final ImageView settingImgHighlighttheme1;

  @NonNull
  public final ImageView settingImgHighlighttheme2;

  @NonNull
  public final ImageView settingImgHighlighttheme3;

  @NonNull
  public final ImageView settingImgNormaltheme1;

  @NonNull
  public final ImageView settingImgNormaltheme2;

  @NonNull
  public final ImageView settingImgNormaltheme3;

  @NonNull
  public final ImageView settingImgTheme1;

  @NonNull
  public final ImageView settingImgTheme2;

  @NonNull
  public final ImageView settingImgTheme3;

  @NonNull
  public final LinearLayout settingLnrAlarms;

  @NonNull
  public final LinearLayout settingLnrDoaakhatma;

  @NonNull
  public final RelativeLayout settingRlTop;

  /**
   * The declared type must match the widget class in the layout. findViewById's generic result is
   * cast to the local variable's type in bind, so a mismatch throws ClassCastException there.
   */
  @NonNull
  public final Switch settingSwBorder;

  @NonNull
  public final Switch settingSwLockscreen;

  @NonNull
  public final TextView settingTxtAboutapp;

  @NonNull
  public final TextView settingTxtAlarms;

  @NonNull
  public final TextView settingTxtBorder;

  @NonNull
  public final TextView settingTxtDoaakhatma;

  @NonNull
  public final TextView settingTxtLanguage;

  @NonNull
  public final TextView settingTxtLockscreen;

  @NonNull
  public final TextView settingTxtMalamtadabor;

  @NonNull
  public final TextView settingTxtRateapp;

  @NonNull
  public final TextView settingTxtSelectreciter;

  @NonNull
  public final TextView settingTxtShareapp;

  @NonNull
  public final TextView settingTxtTadabor;

  @NonNull
  public final TextView settingTxtTechniqalsupport;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind. Twelve are TextView
   * and nine are ImageView, so swapping two of the same type would still compile but would wire
   * the wrong views.
   */
  private ActivitySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton settingBtnBack, @NonNull Button settingBtnSelectlanguage,
      @NonNull ImageView settingImgHighlighttheme1, @NonNull ImageView settingImgHighlighttheme2,
      @NonNull ImageView settingImgHighlighttheme3, @NonNull ImageView settingImgNormaltheme1,
      @NonNull ImageView settingImgNormaltheme2, @NonNull ImageView settingImgNormaltheme3,
      @NonNull ImageView settingImgTheme1, @NonNull ImageView settingImgTheme2,
      @NonNull ImageView settingImgTheme3, @NonNull LinearLayout settingLnrAlarms,
      @NonNull LinearLayout settingLnrDoaakhatma, @NonNull RelativeLayout settingRlTop,
      @NonNull Switch settingSwBorder, @NonNull Switch settingSwLockscreen,
      @NonNull TextView settingTxtAboutapp, @NonNull TextView settingTxtAlarms,
      @NonNull TextView settingTxtBorder, @NonNull TextView settingTxtDoaakhatma,
      @NonNull TextView settingTxtLanguage, @NonNull TextView settingTxtLockscreen,
      @NonNull TextView settingTxtMalamtadabor, @NonNull TextView settingTxtRateapp,
      @NonNull TextView settingTxtSelectreciter, @NonNull TextView settingTxtShareapp,
      @NonNull TextView settingTxtTadabor, @NonNull TextView settingTxtTechniqalsupport) {
    this.rootView = rootView;
    this.settingBtnBack = settingBtnBack;
    this.settingBtnSelectlanguage = settingBtnSelectlanguage;
    this.settingImgHighlighttheme1 = settingImgHighlighttheme1;
    this.settingImgHighlighttheme2 = settingImgHighlighttheme2;
    this.settingImgHighlighttheme3 = settingImgHighlighttheme3;
    this.settingImgNormaltheme1 = settingImgNormaltheme1;
    this.settingImgNormaltheme2 = settingImgNormaltheme2;
    this.settingImgNormaltheme3 = settingImgNormaltheme3;
    this.settingImgTheme1 = settingImgTheme1;
    this.settingImgTheme2 = settingImgTheme2;
    this.settingImgTheme3 = settingImgTheme3;
    this.settingLnrAlarms = settingLnrAlarms;
    this.settingLnrDoaakhatma = settingLnrDoaakhatma;
    this.settingRlTop = settingRlTop;
    this.settingSwBorder = settingSwBorder;
    this.settingSwLockscreen = settingSwLockscreen;
    this.settingTxtAboutapp = settingTxtAboutapp;
    this.settingTxtAlarms = settingTxtAlarms;
    this.settingTxtBorder = settingTxtBorder;
    this.settingTxtDoaakhatma = settingTxtDoaakhatma;
    this.settingTxtLanguage = settingTxtLanguage;
    this.settingTxtLockscreen = settingTxtLockscreen;
    this.settingTxtMalamtadabor = settingTxtMalamtadabor;
    this.settingTxtRateapp = settingTxtRateapp;
    this.settingTxtSelectreciter = settingTxtSelectreciter;
    this.settingTxtShareapp = settingTxtShareapp;
    this.settingTxtTadabor = settingTxtTadabor;
    this.settingTxtTechniqalsupport = settingTxtTechniqalsupport;
  }

  /**
   * Returns the layout's own root, not the parent passed to inflate, even when attachToParent is
   * true.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent means the root's layout_ attributes from the XML are not turned into
   * LayoutParams, and the view is not attached anywhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's LayoutParams from it. The false
    // flag makes inflate return the layout root rather than the parent; attachment is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. The root is added before bind runs, so if bind then throws, the view
    // stays in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the inflated root alone, exactly as a direct call to bind would
    // build it.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout containing all 28 ids, not only one made
   * by inflate. Lookups run in field order and stop at the first missing view.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup one jump target, the error path after the block.
    // The id variable still holds the id that failed.
    missingId: {
      id = com.valmebex.tadabor_v1.R.id.setting_btn_back;
      ImageButton settingBtnBack = rootView.findViewById(id);
      if (settingBtnBack == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_btn_selectlanguage;
      Button settingBtnSelectlanguage = rootView.findViewById(id);
      if (settingBtnSelectlanguage == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_img_highlighttheme1;
      ImageView settingImgHighlighttheme1 = rootView.findViewById(id);
      if (settingImgHighlighttheme1 == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_img_highlighttheme2;
      ImageView settingImgHighlighttheme2 = rootView.findViewById(id);
      if (settingImgHighlighttheme2 == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_img_highlighttheme3;
      ImageView settingImgHighlighttheme3 = rootView.findViewById(id);
      if (settingImgHighlighttheme3 == null) {
        break missingId;
      }

      // Example: the layout lacks setting_img_normaltheme1 but has all five views before it. Those
      // five lookups succeed, id takes this value, findViewById returns null and control leaves
      // the block. The exception names this id, and no later lookup runs.
      id = R.id.setting_img_normaltheme1;
      ImageView settingImgNormaltheme1 = rootView.findViewById(id);
      if (settingImgNormaltheme1 == null) {
        break missingId;
      }

      id = R.id.setting_img_normaltheme2;
      ImageView settingImgNormaltheme2 = rootView.findViewById(id);
      if (settingImgNormaltheme2 == null) {
        break missingId;
      }

      id = R.id.setting_img_normaltheme3;
      ImageView settingImgNormaltheme3 = rootView.findViewById(id);
      if (settingImgNormaltheme3 == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_img_theme1;
      ImageView settingImgTheme1 = rootView.findViewById(id);
      if (settingImgTheme1 == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_img_theme2;
      ImageView settingImgTheme2 = rootView.findViewById(id);
      if (settingImgTheme2 == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_img_theme3;
      ImageView settingImgTheme3 = rootView.findViewById(id);
      if (settingImgTheme3 == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_lnr_alarms;
      LinearLayout settingLnrAlarms = rootView.findViewById(id);
      if (settingLnrAlarms == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_lnr_doaakhatma;
      LinearLayout settingLnrDoaakhatma = rootView.findViewById(id);
      if (settingLnrDoaakhatma == null) {
        break missingId;
      }

      // Looked up like the other children. Its field is separate from rootView, which comes from
      // the cast at the end rather than from a lookup.
      id = R.id.setting_rl_top;
      RelativeLayout settingRlTop = rootView.findViewById(id);
      if (settingRlTop == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_sw_border;
      Switch settingSwBorder = rootView.findViewById(id);
      if (settingSwBorder == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_sw_lockscreen;
      Switch settingSwLockscreen = rootView.findViewById(id);
      if (settingSwLockscreen == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_txt_aboutapp;
      TextView settingTxtAboutapp = rootView.findViewById(id);
      if (settingTxtAboutapp == null) {
        break missingId;
      }

      id = R.id.setting_txt_alarms;
      TextView settingTxtAlarms = rootView.findViewById(id);
      if (settingTxtAlarms == null) {
        break missingId;
      }

      id = R.id.setting_txt_border;
      TextView settingTxtBorder = rootView.findViewById(id);
      if (settingTxtBorder == null) {
        break missingId;
      }

      id = R.id.setting_txt_doaakhatma;
      TextView settingTxtDoaakhatma = rootView.findViewById(id);
      if (settingTxtDoaakhatma == null) {
        break missingId;
      }

      id = R.id.setting_txt_language;
      TextView settingTxtLanguage = rootView.findViewById(id);
      if (settingTxtLanguage == null) {
        break missingId;
      }

      id = R.id.setting_txt_lockscreen;
      TextView settingTxtLockscreen = rootView.findViewById(id);
      if (settingTxtLockscreen == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_txt_malamtadabor;
      TextView settingTxtMalamtadabor = rootView.findViewById(id);
      if (settingTxtMalamtadabor == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_txt_rateapp;
      TextView settingTxtRateapp = rootView.findViewById(id);
      if (settingTxtRateapp == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_txt_selectreciter;
      TextView settingTxtSelectreciter = rootView.findViewById(id);
      if (settingTxtSelectreciter == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_txt_shareapp;
      TextView settingTxtShareapp = rootView.findViewById(id);
      if (settingTxtShareapp == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.setting_txt_tadabor;
      TextView settingTxtTadabor = rootView.findViewById(id);
      if (settingTxtTadabor == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 28 references are non-null.
      id = com.valmebex.tadabor_v1.R.id.setting_txt_techniqalsupport;
      TextView settingTxtTechniqalsupport = rootView.findViewById(id);
      if (settingTxtTechniqalsupport == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded. A missing view is therefore reported
      // before a wrong root type would be.
      return new ActivitySettingBinding((RelativeLayout) rootView, settingBtnBack,
          settingBtnSelectlanguage, settingImgHighlighttheme1, settingImgHighlighttheme2,
          settingImgHighlighttheme3, settingImgNormaltheme1, settingImgNormaltheme2,
          settingImgNormaltheme3, settingImgTheme1, settingImgTheme2, settingImgTheme3,
          settingLnrAlarms, settingLnrDoaakhatma, settingRlTop, settingSwBorder, settingSwLockscreen,
          settingTxtAboutapp, settingTxtAlarms, settingTxtBorder, settingTxtDoaakhatma,
          settingTxtLanguage, settingTxtLockscreen, settingTxtMalamtadabor, settingTxtRateapp,
          settingTxtSelectreciter, settingTxtShareapp, settingTxtTadabor, settingTxtTechniqalsupport);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. If the
    // id does not resolve in rootView's resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resolved name. Callers that want to recover
    // must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
