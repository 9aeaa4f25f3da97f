/*
 * Binds recycler_right_view, a layout exposed only through its LinearLayout root, in the same way
 * as RecyclerBottomViewBinding. inflate builds the view and hands it to bind, which rejects null
 * and casts the root.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class RecyclerRightViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RecyclerRightViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerRightViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerRightViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Adding to it is a separate step, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.recycler_right_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerRightViewBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with an exception naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The holder is only the root; a root that is not a LinearLayout throws ClassCastException at
    // this cast.
    return new RecyclerRightViewBinding((LinearLayout) rootView);
  }
}
