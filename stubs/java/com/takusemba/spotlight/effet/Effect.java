// Stand-in for Spotlight's Effect (com.takusemba.spotlight.effet): an animation drawn around the
// target over and over. value runs 0 to 1 on each round.
package com.takusemba.spotlight.effet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Effect {
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
