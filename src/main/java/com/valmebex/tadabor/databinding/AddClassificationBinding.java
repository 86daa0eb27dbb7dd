/*
 * Binds the classification entry layout: a LinearLayout root holding a name EditText and two
 * AppCompatButton instances. inflate builds the tree from the layout resource, optionally adds it
 * to a parent, and passes it to bind. bind looks up each of the three ids once and builds the
 * binding only if all are present. Otherwise it throws an exception naming the first missing id.
 */
package com.valmebex.tadabor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.valmebex.tadabor.R;

public final class AddClassificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons share the AppCompatButton type. The positional order in the constructor and in
   * bind is the only thing keeping cancel and save apart.
   */
  @NonNull
  public final AppCompatButton addclassificationBtnCancel;

  @NonNull
  public final AppCompatButton addclassificationBtnSave;

  @NonNull
  public final EditText addclassificationEdName;

  /**
   * Arguments arrive in the order bind finds them: cancel, save, then the name field.
   */
  private AddClassificationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addclassificationBtnCancel,
      @NonNull AppCompatButton addclassificationBtnSave, @NonNull EditText addclassificationEdName) {
    this.rootView = rootView;
    this.addclassificationBtnCancel = addclassificationBtnCancel;
    this.addclassificationBtnSave = addclassificationBtnSave;
    this.addclassificationEdName = addclassificationEdName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddClassificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied as LayoutParams,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddClassificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root rather than parent.
    View root = inflater.inflate(R.layout.add_classification, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddClassificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first null. For example, if the save button is missing, only the
      // cancel lookup has succeeded, id holds addclassification_btn_save, and the edit field is
      // never searched.
      id = com.valmebex.tadabor_v1.R.id.addclassification_btn_cancel;
      AppCompatButton addclassificationBtnCancel = rootView.findViewById(id);
      if (addclassificationBtnCancel == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.addclassification_btn_save;
      AppCompatButton addclassificationBtnSave = rootView.findViewById(id);
      if (addclassificationBtnSave == null) {
        break missingId;
      }

      id = com.valmebex.tadabor_v1.R.id.addclassification_ed_name;
      EditText addclassificationEdName = rootView.findViewById(id);
      if (addclassificationEdName == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the passed view is a LinearLayout.
      return new AddClassificationBinding((LinearLayout) rootView, addclassificationBtnCancel,
          addclassificationBtnSave, addclassificationEdName);
    }
    // getResourceName converts the id into its readable name for the message. An id unknown to
    // these resources makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
