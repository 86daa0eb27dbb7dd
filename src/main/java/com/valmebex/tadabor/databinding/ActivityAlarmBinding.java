/*
 * Binds the activity_alarm layout to typed fields for its add button, back button, list and top
 * bar. inflate creates the tree, optionally adds it to a parent, and passes the root to bind,
 * which looks up each view by ID and fails with a NullPointerException naming the first one
 * absent.
 */
package com.valmebex.tadabor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valmebex.tadabor.R;

public final class ActivityAlarmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton alarmviewBtnAdd;

  @NonNull
  public final ImageButton alarmviewBtnBack;

  @NonNull
  public final RecyclerView alarmviewRcList;

  @NonNull
  public final RelativeLayout alarmviewRlTop;

  private ActivityAlarmBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton alarmviewBtnAdd, @NonNull ImageButton alarmviewBtnBack,
      @NonNull RecyclerView alarmviewRcList, @NonNull RelativeLayout alarmviewRlTop) {
    this.rootView = rootView;
    this.alarmviewBtnAdd = alarmviewBtnAdd;
    this.alarmviewBtnBack = alarmviewBtnBack;
    this.alarmviewRcList = alarmviewRcList;
    this.alarmviewRlTop = alarmviewRlTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root that bind received, typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the root is the returned view; the parent, when given,
    // only supplies layout parameters until the addView below.
    View root = inflater.inflate(R.layout.activity_alarm, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; the first missing one is reported by its ID.
    int id;
    // Lookups follow ID names in alphabetical order, so if both alarmview_btn_add and
    // alarmview_rl_top are absent, alarmview_btn_add is reported.
    missingId: {
      id = R.id.alarmview_btn_add;
      FloatingActionButton alarmviewBtnAdd = rootView.findViewById(id);
      if (alarmviewBtnAdd == null) {
        break missingId;
      }

      id = R.id.alarmview_btn_back;
      ImageButton alarmviewBtnBack = rootView.findViewById(id);
      if (alarmviewBtnBack == null) {
        break missingId;
      }

      id = R.id.alarmview_rc_list;
      RecyclerView alarmviewRcList = rootView.findViewById(id);
      if (alarmviewRcList == null) {
        break missingId;
      }

      id = R.id.alarmview_rl_top;
      RelativeLayout alarmviewRlTop = rootView.findViewById(id);
      if (alarmviewRlTop == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root class throws
      // ClassCastException.
      return new ActivityAlarmBinding((RelativeLayout) rootView, alarmviewBtnAdd, alarmviewBtnBack,
          alarmviewRcList, alarmviewRlTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
