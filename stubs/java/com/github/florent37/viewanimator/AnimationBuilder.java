// Stand-in for ViewAnimator's AnimationBuilder (com.github.florent37.viewanimator), written from
// this app's chains: collects property animations (alpha, scale, translationX/Y) for the views,
// values in px or, after dp(), in dp; then duration/accelerate and start().
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private boolean valuesInDp;
    long duration = 300;
    TimeInterpolator interpolator;

    AnimationBuilder(View... views) {
        this.views = views;
    }

    /** Values given after this call are in dp. */
    public AnimationBuilder dp() {
        valuesInDp = true;
        return this;
    }

    public AnimationBuilder alpha(float... values) {
        return property("alpha", false, values);
    }

    public AnimationBuilder scale(float... values) {
        property("scaleX", false, values);
        return property("scaleY", false, values);
    }

    public AnimationBuilder translationX(float... values) {
        return property("translationX", true, values);
    }

    public AnimationBuilder translationY(float... values) {
        return property("translationY", true, values);
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder accelerate() {
        interpolator = new AccelerateInterpolator();
        return this;
    }

    public ViewAnimator start() {
        return new ViewAnimator(this).start();
    }

    List<Animator> getAnimators() {
        return animators;
    }

    private AnimationBuilder property(String name, boolean isLength, float... values) {
        // an empty value list animates nothing
        if (values.length == 0) return this;
        for (View view : views) {
            float[] v = values.clone();
            if (isLength && valuesInDp) {
                float density = view.getResources().getDisplayMetrics().density;
                for (int i = 0; i < v.length; i++) v[i] *= density;
            }
            animators.add(ObjectAnimator.ofFloat(view, name, v));
        }
        return this;
    }
}
