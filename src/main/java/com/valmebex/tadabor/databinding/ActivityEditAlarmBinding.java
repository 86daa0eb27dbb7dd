/*
 * Binds the activity_edit_alarm layout to typed fields: a top bar, back and save buttons, a title
 * EditText, repeat and sora rows, a TimePicker and three TextViews. inflate creates the tree and
 * hands its root to bind, which resolves all ten views by ID before building the holder, or throws
 * a NullPointerException naming the first ID it cannot find. The root view must be a
 * RelativeLayout.
 */
package com.valmebex.tadabor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmebex.tadabor.R;

public final class ActivityEditAlarmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by alarmview_rl_top, the same ID the alarm list layout's binding uses for its top
   * bar.
   */
  @NonNull
  public final RelativeLayout alarmviewRlTop;

  @NonNull
  public final ImageButton editalarmBtnBack;

  @NonNull
  public final Button editalarmBtnSave;

  @NonNull
  public final EditText editalarmEdTitle;

  @NonNull
  public final LinearLayout editalarmLnrRepeat;

  @NonNull
  public final LinearLayout editalarmLnrSora;

  @NonNull
  public final TimePicker editalarmPkTime;

  @NonNull
  public final TextView editalarmTxtRepeattext;

  @NonNull
  public final TextView editalarmTxtSora;

  @NonNull
  public final TextView editalarmTxtTitle;

  /**
   * Only bind calls this, after every lookup succeeded, so no argument is null.
   */
  private ActivityEditAlarmBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout alarmviewRlTop, @NonNull ImageButton editalarmBtnBack,
      @NonNull Button editalarmBtnSave, @NonNull EditText editalarmEdTitle,
      @NonNull LinearLayout editalarmLnrRepeat, @NonNull LinearLayout editalarmLnrSora,
      @NonNull TimePicker editalarmPkTime, @NonNull TextView editalarmTxtRepeattext,
      @NonNull TextView editalarmTxtSora, @NonNull TextView editalarmTxtTitle) {
    this.rootView = rootView;
    this.alarmviewRlTop = alarmviewRlTop;
    this.editalarmBtnBack = editalarmBtnBack;
    this.editalarmBtnSave = editalarmBtnSave;
    this.editalarmEdTitle = editalarmEdTitle;
    this.editalarmLnrRepeat = editalarmLnrRepeat;
    this.editalarmLnrSora = editalarmLnrSora;
    this.editalarmPkTime = editalarmPkTime;
    this.editalarmTxtRepeattext = editalarmTxtRepeattext;
    this.editalarmTxtSora = editalarmTxtSora;
    this.editalarmTxtTitle = editalarmTxtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is created detached and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false here keeps the inflated root as the result; the parent, when given,
    // only supplies layout parameters until the addView below.
    View root = inflater.inflate(R.layout.activity_edit_alarm, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditAlarmBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this labeled block skips the return and reaches the throw with id still set
    // to the ID that failed.
    missingId: {
      // Lookups run in alphabetical ID order, so if editalarm_pk_time and editalarm_txt_title are
      // both absent, editalarm_pk_time is the one reported.
      id = R.id.alarmview_rl_top;
      RelativeLayout alarmviewRlTop = rootView.findViewById(id);
      if (alarmviewRlTop == null) {
        break missingId;
      }

      id = R.id.editalarm_btn_back;
      ImageButton editalarmBtnBack = rootView.findViewById(id);
      if (editalarmBtnBack == null) {
        break missingId;
      }

      id = R.id.editalarm_btn_save;
      Button editalarmBtnSave = rootView.findViewById(id);
      if (editalarmBtnSave == null) {
        break missingId;
      }

      id = R.id.editalarm_ed_title;
      EditText editalarmEdTitle = rootView.findViewById(id);
      if (editalarmEdTitle == null) {
        break missingId;
      }

      id = R.id.editalarm_lnr_repeat;
      LinearLayout editalarmLnrRepeat = rootView.findViewById(id);
      if (editalarmLnrRepeat == null) {
        break missingId;
      }

      id = R.id.editalarm_lnr_sora;
      LinearLayout editalarmLnrSora = rootView.findViewById(id);
      if (editalarmLnrSora == null) {
        break missingId;
      }

      id = R.id.editalarm_pk_time;
      TimePicker editalarmPkTime = rootView.findViewById(id);
      if (editalarmPkTime == null) {
        break missingId;
      }

      id = R.id.editalarm_txt_repeattext;
      TextView editalarmTxtRepeattext = rootView.findViewById(id);
      if (editalarmTxtRepeattext == null) {
        break missingId;
      }

      id = R.id.editalarm_txt_sora;
      TextView editalarmTxtSora = rootView.findViewById(id);
      if (editalarmTxtSora == null) {
        break missingId;
      }

      id = R.id.editalarm_txt_title;
      TextView editalarmTxtTitle = rootView.findViewById(id);
      if (editalarmTxtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ActivityEditAlarmBinding((RelativeLayout) rootView, alarmviewRlTop,
          editalarmBtnBack, editalarmBtnSave, editalarmEdTitle, editalarmLnrRepeat,
          editalarmLnrSora, editalarmPkTime, editalarmTxtRepeattext, editalarmTxtSora,
          editalarmTxtTitle);
    }
    // getResourceName gives the name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
