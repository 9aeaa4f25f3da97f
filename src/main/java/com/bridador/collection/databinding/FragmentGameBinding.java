/*
 * Wraps the fragment_game layout, whose root is a RelativeLayout, exposing two ImageViews and a
 * RecyclerView as final fields. The inflate overloads create the tree and call bind. bind resolves
 * all three children in a fixed order and stops at the first absent one. A returned binding
 * therefore always references a complete view set, and getRoot hands back the RelativeLayout.
 */
package com.bridador.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bridador.collection.R;

public final class FragmentGameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dataReload;

  @NonNull
  public final ImageView gameLoading;

  @NonNull
  public final RecyclerView gameRecycler;

  private FragmentGameBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dataReload,
      @NonNull ImageView gameLoading, @NonNull RecyclerView gameRecycler) {
    this.rootView = rootView;
    this.dataReload = dataReload;
    this.gameLoading = gameLoading;
    this.gameRecycler = gameRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching is a separate addView step, so a null
    // parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.fragment_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // Order is data_reload, game_loading, game_recycler. If, say, game_loading is absent, id
    // equals R.id.game_loading when the break leaves the block, and game_recycler is never looked
    // up.
    missingId: {
      id = R.id.data_reload;
      ImageView dataReload = rootView.findViewById(id);
      if (dataReload == null) {
        break missingId;
      }

      id = R.id.game_loading;
      ImageView gameLoading = rootView.findViewById(id);
      if (gameLoading == null) {
        break missingId;
      }

      id = R.id.game_recycler;
      RecyclerView gameRecycler = rootView.findViewById(id);
      if (gameRecycler == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException.
      return new FragmentGameBinding((RelativeLayout) rootView, dataReload, gameLoading,
          gameRecycler);
    }
    // Converts the recorded id to its full resource name so the exception points at the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
