// Stand-in for Spotlight's Target (com.takusemba.spotlight): what a spotlight shows, an anchor
// point (or a view's centre), the hole shape there, an effect around it and an overlay view.
package com.takusemba.spotlight;

import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.effet.Effect;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.shape.Shape;

public class Target {
    final PointF anchor;
    final View anchorView;
    final Shape shape;
    final Effect effect;
    final View overlay;

    private Target(PointF anchor, View anchorView, Shape shape, Effect effect, View overlay) {
        this.anchor = anchor;
        this.anchorView = anchorView;
        this.shape = shape;
        this.effect = effect;
        this.overlay = overlay;
    }

    public static class Builder {
        private PointF anchor = new PointF();
        private View anchorView;
        private Shape shape = new Circle(100f);
        private Effect effect;
        private View overlay;

        public Builder setAnchor(float x, float y) {
            anchor = new PointF(x, y);
            anchorView = null;
            return this;
        }

        /** The anchor is the view's centre, taken when the spotlight starts. */
        public Builder setAnchor(View view) {
            anchorView = view;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setEffect(Effect effect) {
            this.effect = effect;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(anchor, anchorView, shape, effect, overlay);
        }
    }
}
