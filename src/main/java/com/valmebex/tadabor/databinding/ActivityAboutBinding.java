/*
 * Binds the activity_about layout to typed fields: inflate builds the view tree, and bind finds
 * the back button and the top bar by ID. The root must be a RelativeLayout, and a missing view
 * stops construction with a NullPointerException.
 */
package com.valmebex.tadabor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valmebex.tadabor.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton aboutBtnBack;

  @NonNull
  public final RelativeLayout aboutRlTop;

  private ActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton aboutBtnBack,
      @NonNull RelativeLayout aboutRlTop) {
    this.rootView = rootView;
    this.aboutBtnBack = aboutBtnBack;
    this.aboutRlTop = aboutRlTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout parameters, while false keeps the returned root the
    // inflated view; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Looks up each view in turn; the first missing one is reported by its ID.
    int id;
    // A missing view breaks out of this block past the return, so only a complete set of views
    // reaches the constructor.
    missingId: {
      id = R.id.about_btn_back;
      ImageButton aboutBtnBack = rootView.findViewById(id);
      if (aboutBtnBack == null) {
        break missingId;
      }

      id = R.id.about_rl_top;
      RelativeLayout aboutRlTop = rootView.findViewById(id);
      if (aboutRlTop == null) {
        break missingId;
      }

      return new ActivityAboutBinding((RelativeLayout) rootView, aboutBtnBack, aboutRlTop);
    }
    // The name comes back in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
