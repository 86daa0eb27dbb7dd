/*
 * Binds one alarm row layout: a LinearLayout root holding an inner LinearLayout, an on/off Switch
 * and three TextViews. inflate builds the tree from the layout resource, optionally adds it to a
 * parent, and calls bind. bind looks up all five ids in field order and constructs the binding
 * only when every one is found. The first missing id ends binding with an exception that names it,
 * so no field of a returned binding is null.
 */
package com.valmebex.tadabor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmebex.tadabor.R;

public final class AlarmViewItemBinding implements ViewBinding {
  /**
   * The root comes from the cast at the end of bind, while alarmitemviewLnrParent comes from its
   * own lookup. The two are the same view only when the root itself carries that id, because
   * findViewById also checks the view it is called on.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alarmitemviewLnrParent;

  @NonNull
  public final Switch alarmitemviewSwDailyonoff;

  @NonNull
  public final TextView alarmitemviewTxtDailyrepeat;

  @NonNull
  public final TextView alarmitemviewTxtDailytime;

  @NonNull
  public final TextView alarmitemviewTxtTitle;

  /**
   * Three parameters share the TextView type. Their order must follow the lookups in bind, or
   * repeat, time and title would be swapped without a compile error.
   */
  private AlarmViewItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alarmitemviewLnrParent, @NonNull Switch alarmitemviewSwDailyonoff,
      @NonNull TextView alarmitemviewTxtDailyrepeat, @NonNull TextView alarmitemviewTxtDailytime,
      @NonNull TextView alarmitemviewTxtTitle) {
    this.rootView = rootView;
    this.alarmitemviewLnrParent = alarmitemviewLnrParent;
    this.alarmitemviewSwDailyonoff = alarmitemviewSwDailyonoff;
    this.alarmitemviewTxtDailyrepeat = alarmitemviewTxtDailyrepeat;
    this.alarmitemviewTxtDailytime = alarmitemviewTxtDailytime;
    this.alarmitemviewTxtTitle = alarmitemviewTxtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes from the XML are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create LayoutParams for the root. The false flag
    // keeps the view detached and returns the layout root.
    View root = inflater.inflate(R.layout.alarm_view_item, parent, false);
    // Attaching needs a non-null parent, otherwise addView throws a NullPointerException. The view
    // is added before bind runs, so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmViewItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Order of lookups: parent layout, switch, repeat text, time text, title. Example: if only the
    // title is missing, four lookups succeed, id ends as alarmitemview_txt_title, and the message
    // names that id.
    missingId: {
      id = com.valmebex.tadabor_v1.R.id.alarmitemview_lnr_parent;
      LinearLayout alarmitemviewLnrParent = rootView.findViewById(id);
      if (alarmitemviewLnrParent == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.alarmitemview_sw_dailyonoff;
      Switch alarmitemviewSwDailyonoff = rootView.findViewById(id);
      if (alarmitemviewSwDailyonoff == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.alarmitemview_txt_dailyrepeat;
      TextView alarmitemviewTxtDailyrepeat = rootView.findViewById(id);
      if (alarmitemviewTxtDailyrepeat == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.alarmitemview_txt_dailytime;
      TextView alarmitemviewTxtDailytime = rootView.findViewById(id);
      if (alarmitemviewTxtDailytime == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.alarmitemview_txt_title;
      TextView alarmitemviewTxtTitle = rootView.findViewById(id);
      if (alarmitemviewTxtTitle == null) {
        break missingId;
      }

      // The cast runs after all lookups. A passed view that is not a LinearLayout throws
      // ClassCastException only once every id has been found.
      return new AlarmViewItemBinding((LinearLayout) rootView, alarmitemviewLnrParent,
          alarmitemviewSwDailyonoff, alarmitemviewTxtDailyrepeat, alarmitemviewTxtDailytime,
          alarmitemviewTxtTitle);
    }
    // The failed id is resolved to its package:type/name string for the message. An id that does
    // not resolve makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
