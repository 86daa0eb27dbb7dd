/*
 * Binds the activity_fahres layout to typed fields for its TabLayout, close button, item list and
 * top bar. inflate creates the tree and passes the root to bind, which resolves each view by ID
 * and throws a NullPointerException naming the first ID not found; the root must be a
 * RelativeLayout.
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

import com.google.android.material.tabs.TabLayout;
import com.valmebex.tadabor.R;

public final class ActivityFahresBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabLayout fahresTbTabs;

  @NonNull
  public final ImageButton fahresviewBtnClose;

  @NonNull
  public final RecyclerView fahresviewRcItems;

  @NonNull
  public final RelativeLayout fahresviewRlTop;

  private ActivityFahresBinding(@NonNull RelativeLayout rootView,
      @NonNull TabLayout fahresTbTabs, @NonNull ImageButton fahresviewBtnClose,
      @NonNull RecyclerView fahresviewRcItems, @NonNull RelativeLayout fahresviewRlTop) {
    this.rootView = rootView;
    this.fahresTbTabs = fahresTbTabs;
    this.fahresviewBtnClose = fahresviewBtnClose;
    this.fahresviewRcItems = fahresviewRcItems;
    this.fahresviewRlTop = fahresviewRlTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFahresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFahresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root stays the layout's own view; a given parent only
    // supplies layout parameters until the addView below, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_fahres, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFahresBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; the first missing one is reported by its ID.
    int id;
    // IDs are looked up in alphabetical order, so with fahres_tb_tabs and fahresview_rl_top both
    // absent, fahres_tb_tabs is reported.
    missingId: {
      id = R.id.fahres_tb_tabs;
      TabLayout fahresTbTabs = rootView.findViewById(id);
      if (fahresTbTabs == null) {
        break missingId;
      }

      id = R.id.fahresview_btn_close;
      ImageButton fahresviewBtnClose = rootView.findViewById(id);
      if (fahresviewBtnClose == null) {
        break missingId;
      }

      id = R.id.fahresview_rc_items;
      RecyclerView fahresviewRcItems = rootView.findViewById(id);
      if (fahresviewRcItems == null) {
        break missingId;
      }

      id = R.id.fahresview_rl_top;
      RelativeLayout fahresviewRlTop = rootView.findViewById(id);
      if (fahresviewRlTop == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException for a
      // root that is not a RelativeLayout.
      return new ActivityFahresBinding((RelativeLayout) rootView, fahresTbTabs, fahresviewBtnClose,
          fahresviewRcItems, fahresviewRlTop);
    }
    // The break above leaves id at the failed lookup, so the message names that view in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
