/*
 * Holds the three views of the splash layout that bind finds by id, alongside its RelativeLayout
 * root. inflate builds the tree from the layout resource, optionally adds it to a parent, then
 * calls bind. bind throws an exception naming the first id it cannot find, so a returned binding
 * has no null field.
 */
package com.valmebex.tadabor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmebex.tadabor.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout splashLoading;

  @NonNull
  public final ProgressBar splashPrProgress;

  @NonNull
  public final TextView splashTxtStatus;

  /**
   * Parameter order matches the lookup order in bind and the field order.
   */
  private ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout splashLoading, @NonNull ProgressBar splashPrProgress,
      @NonNull TextView splashTxtStatus) {
    this.rootView = rootView;
    this.splashLoading = splashLoading;
    this.splashPrProgress = splashPrProgress;
    this.splashTxtStatus = splashTxtStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's LayoutParams, and the false flag returns the
    // layout root. Any attachment happens through the addView call below.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run splash_loading, splash_pr_progress and splash_txt_status, in that order. For
    // example, if only the status text is missing, id ends holding splash_txt_status and the
    // message names it.
    missingId: {
      id = R.id.splash_loading;
      LinearLayout splashLoading = rootView.findViewById(id);
      if (splashLoading == null) {
        break missingId;
      }

      id = R.id.splash_pr_progress;
      ProgressBar splashPrProgress = rootView.findViewById(id);
      if (splashPrProgress == null) {
        break missingId;
      }

      id = R.id.splash_txt_status;
      TextView splashTxtStatus = rootView.findViewById(id);
      if (splashTxtStatus == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the passed view is a RelativeLayout.
      return new ActivitySplashBinding((RelativeLayout) rootView, splashLoading, splashPrProgress,
          splashTxtStatus);
    }
    // The numeric id is resolved to its resource name, so the message reads as the prefix plus
    // that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
