/*
 * Shows or hides a view with an animation loaded from a resource, and does nothing for a null
 * view.
 */
package com.bridador.sdk.core.util.animutil;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimalUtil {

    public static void showViewWithAnimal(Context context, View view, int animRes) {
        if (view == null) {
            return;
        }
        // The view is made visible first so that the enter animation is drawn from its first
        // frame.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    /**
     * Plays the exit animation, then sets the view GONE.
     */
    public static void hideViewWithAnimal(Context context, final View view, int animRes) {
        if (view == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes GONE only when the animation ends, so it stays visible while
                // the exit plays and gives up its space afterwards.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
