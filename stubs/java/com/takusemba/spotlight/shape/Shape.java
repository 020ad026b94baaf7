// Stand-in for Spotlight's Shape (com.takusemba.spotlight.shape): the hole cut in the spotlight's
// dimmed background around the target. value runs 0 to 1 while the hole opens.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
