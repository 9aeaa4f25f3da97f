/*
 * Binds recycler_bottom_view, a layout used only through its LinearLayout root with no child
 * references. The inflate overloads create the view and pass it to bind, which checks for null and
 * casts the root.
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

public final class RecyclerBottomViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RecyclerBottomViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that parent only supplies layout params. The addView
    // step needs parent to be non-null.
    View root = inflater.inflate(R.layout.recycler_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBottomViewBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no children to find, the only check left is the cast, which throws ClassCastException
    // if the root is not a LinearLayout.
    return new RecyclerBottomViewBinding((LinearLayout) rootView);
  }
}
