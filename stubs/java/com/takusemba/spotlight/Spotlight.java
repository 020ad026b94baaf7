// Stand-in for Spotlight (com.takusemba.spotlight), written from this app's calls: start() lays a
// dimmed layer over the container with a hole (the target's shape) at the target's anchor, its
// effect animated around the hole and its overlay view on top, fading in; finish() fades it out
// and removes it. The listener hears both.
package com.takusemba.spotlight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class Spotlight {
    private final ViewGroup container;
    private final SpotlightView view;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final OnSpotlightListener listener;
    private boolean finished;

    private Spotlight(ViewGroup container, SpotlightView view, long duration, TimeInterpolator interpolator,
                      OnSpotlightListener listener) {
        this.container = container;
        this.view = view;
        this.duration = duration;
        this.interpolator = interpolator;
        this.listener = listener;
    }

    public void start() {
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).setListener(null).start();
        view.show(container, duration, interpolator);
        if (listener != null) listener.onStarted();
    }

    public void finish() {
        if (finished) return;
        finished = true;
        view.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.stop();
                        container.removeView(view);
                        if (listener != null) listener.onEnded();
                    }
                }).start();
    }

    public static class Builder {
        private final Activity activity;
        private Target[] targets = new Target[0];
        private int backgroundColor = 0x99000000;
        private long duration = 1000L;
        private TimeInterpolator interpolator = new DecelerateInterpolator(2f);
        private ViewGroup container;
        private OnSpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Only the first target is shown: the app gives one. */
        public Builder setTargets(Target... targets) {
            this.targets = targets;
            return this;
        }

        public Builder setBackgroundColor(int colorRes) {
            backgroundColor = ContextCompat.getColor(activity, colorRes);
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setOnSpotlightListener(OnSpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Spotlight build() {
            ViewGroup parent = container != null ? container : (ViewGroup) activity.getWindow().getDecorView();
            // Extra targets are dropped and there is no next(), while Spotlight steps through its
            // targets one by one; with no target the view dims the container but opens no hole.
            Target target = targets.length > 0 ? targets[0] : null;
            return new Spotlight(parent, new SpotlightView(activity, backgroundColor, target), duration,
                    interpolator, listener);
        }
    }

    private static class SpotlightView extends FrameLayout {
        private final int backgroundColor;
        private final Target target;
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final PointF point = new PointF();
        private ValueAnimator holeAnimator;
        private ValueAnimator effectAnimator;

        SpotlightView(Context context, int backgroundColor, Target target) {
            super(context);
            this.backgroundColor = backgroundColor;
            this.target = target;
            setWillNotDraw(false);
            setClickable(true);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (target != null && target.overlay != null) {
                if (target.overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) target.overlay.getParent()).removeView(target.overlay);
                }
                addView(target.overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }

        void show(ViewGroup container, long duration, TimeInterpolator interpolator) {
            if (target == null) return;
            point.set(target.anchor);
            if (target.anchorView != null) {
                int[] at = new int[2], base = new int[2];
                target.anchorView.getLocationInWindow(at);
                container.getLocationInWindow(base);
                point.set(at[0] - base[0] + target.anchorView.getWidth() / 2f,
                        at[1] - base[1] + target.anchorView.getHeight() / 2f);
            }
            holeAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            holeAnimator.setInterpolator(interpolator);
            holeAnimator.addUpdateListener(a -> invalidate());
            holeAnimator.start();
            if (target.effect != null) {
                effectAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000L);
                effectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                effectAnimator.addUpdateListener(a -> invalidate());
                effectAnimator.start();
            }
        }

        void stop() {
            if (holeAnimator != null) holeAnimator.cancel();
            if (effectAnimator != null) effectAnimator.cancel();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            if (target != null && holeAnimator != null) {
                if (effectAnimator != null) {
                    target.effect.draw(canvas, point, (float) effectAnimator.getAnimatedValue(), effectPaint);
                }
                target.shape.draw(canvas, point, (float) holeAnimator.getAnimatedValue(), holePaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
