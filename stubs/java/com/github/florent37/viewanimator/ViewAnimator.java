// Stand-in for ViewAnimator (com.github.florent37.viewanimator), written from this app's calls:
// ViewAnimator.animate(view) gives an AnimationBuilder; start() plays its animations together on
// Android's animators; onStop runs when they end; cancel stops them.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public class ViewAnimator {
    private final AnimatorSet animatorSet = new AnimatorSet();
    private AnimationListener.Stop stopListener;

    ViewAnimator(AnimationBuilder builder) {
        animatorSet.playTogether(builder.getAnimators());
        animatorSet.setDuration(builder.duration);
        if (builder.interpolator != null) animatorSet.setInterpolator(builder.interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    public ViewAnimator start() {
        animatorSet.start();
        return this;
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public ViewAnimator onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }
}
