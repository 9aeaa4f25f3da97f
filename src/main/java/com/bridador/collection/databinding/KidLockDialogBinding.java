/*
 * Binds kid_lock_dialog, whose ConstraintLayout root holds a close ImageView, three
 * kidLockInputText views and ten digit views from kidLockNum0 to kidLockNum9. The inflate
 * overloads build the tree and pass it to bind. bind runs fourteen lookups in a fixed order and
 * throws on the first view it cannot find. A successful bind therefore yields a holder where all
 * fourteen public fields are non-null and final.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class KidLockDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  /**
   * kidLockInputText1 to kidLockInputText3 are separate fields, each with its own id, so code that
   * walks them must name each one; there is no array.
   */
  @NonNull
  public final TextView kidLockInputText1;

  @NonNull
  public final TextView kidLockInputText2;

  @NonNull
  public final TextView kidLockInputText3;

  /**
   * The ten digit views are separate fields too, numbered 0 to 9 after their ids, so digit 5 is
   * kidLockNum5, bound from R.id.kid_lock_num5.
   */
  @NonNull
  public final TextView kidLockNum0;

  @NonNull
  public final TextView kidLockNum1;

  @NonNull
  public final TextView kidLockNum2;

  @NonNull
  public final TextView kidLockNum3;

  @NonNull
  public final TextView kidLockNum4;

  @NonNull
  public final TextView kidLockNum5;

  @NonNull
  public final TextView kidLockNum6;

  @NonNull
  public final TextView kidLockNum7;

  @NonNull
  public final TextView kidLockNum8;

  @NonNull
  public final TextView kidLockNum9;

  /**
   * Private: instances come only from bind, which supplies all fourteen views in the same order as
   * this parameter list.
   */
  private KidLockDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeBtn,
      @NonNull TextView kidLockInputText1, @NonNull TextView kidLockInputText2,
      @NonNull TextView kidLockInputText3, @NonNull TextView kidLockNum0,
      @NonNull TextView kidLockNum1, @NonNull TextView kidLockNum2, @NonNull TextView kidLockNum3,
      @NonNull TextView kidLockNum4, @NonNull TextView kidLockNum5, @NonNull TextView kidLockNum6,
      @NonNull TextView kidLockNum7, @NonNull TextView kidLockNum8, @NonNull TextView kidLockNum9) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.kidLockInputText1 = kidLockInputText1;
    this.kidLockInputText2 = kidLockInputText2;
    this.kidLockInputText3 = kidLockInputText3;
    this.kidLockNum0 = kidLockNum0;
    this.kidLockNum1 = kidLockNum1;
    this.kidLockNum2 = kidLockNum2;
    this.kidLockNum3 = kidLockNum3;
    this.kidLockNum4 = kidLockNum4;
    this.kidLockNum5 = kidLockNum5;
    this.kidLockNum6 = kidLockNum6;
    this.kidLockNum7 = kidLockNum7;
    this.kidLockNum8 = kidLockNum8;
    this.kidLockNum9 = kidLockNum9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KidLockDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KidLockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params during inflation. The addView below runs only when
    // attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.kid_lock_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KidLockDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // Lookups follow the field order: close_btn, the three input texts, then digits 0 through 9.
    // Each is only reached if every earlier one succeeded.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.kid_lock_input_text1;
      TextView kidLockInputText1 = rootView.findViewById(id);
      if (kidLockInputText1 == null) {
        break missingId;
      }

      id = R.id.kid_lock_input_text2;
      TextView kidLockInputText2 = rootView.findViewById(id);
      if (kidLockInputText2 == null) {
        break missingId;
      }

      id = R.id.kid_lock_input_text3;
      TextView kidLockInputText3 = rootView.findViewById(id);
      if (kidLockInputText3 == null) {
        break missingId;
      }

      // The digit lookups start here. If kid_lock_num0 is present but kid_lock_num1 is not, id is
      // R.id.kid_lock_num1 at the break and digits 2 through 9 are never searched.
      id = R.id.kid_lock_num0;
      TextView kidLockNum0 = rootView.findViewById(id);
      if (kidLockNum0 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num1;
      TextView kidLockNum1 = rootView.findViewById(id);
      if (kidLockNum1 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num2;
      TextView kidLockNum2 = rootView.findViewById(id);
      if (kidLockNum2 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num3;
      TextView kidLockNum3 = rootView.findViewById(id);
      if (kidLockNum3 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num4;
      TextView kidLockNum4 = rootView.findViewById(id);
      if (kidLockNum4 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num5;
      TextView kidLockNum5 = rootView.findViewById(id);
      if (kidLockNum5 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num6;
      TextView kidLockNum6 = rootView.findViewById(id);
      if (kidLockNum6 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num7;
      TextView kidLockNum7 = rootView.findViewById(id);
      if (kidLockNum7 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num8;
      TextView kidLockNum8 = rootView.findViewById(id);
      if (kidLockNum8 == null) {
        break missingId;
      }

      id = R.id.kid_lock_num9;
      TextView kidLockNum9 = rootView.findViewById(id);
      if (kidLockNum9 == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null. The cast still requires the
      // root to be a ConstraintLayout.
      return new KidLockDialogBinding((ConstraintLayout) rootView, closeBtn, kidLockInputText1,
          kidLockInputText2, kidLockInputText3, kidLockNum0, kidLockNum1, kidLockNum2, kidLockNum3,
          kidLockNum4, kidLockNum5, kidLockNum6, kidLockNum7, kidLockNum8, kidLockNum9);
    }
    // Only the first missing view is named. If several digits are absent, fixing the reported one
    // can reveal the next on a later call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
