/*
 * Empty start and repeat callbacks, so abstract subclasses need to implement only onAnimationEnd.
 */
package com.dalvatra.listener.animation;

import android.view.animation.Animation;

public abstract class BaseAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
