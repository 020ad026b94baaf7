// Stand-in for this app's double-exposure extension of GPUImage's view
// (jp.co.cyberagent.android.gpuimage), written from DoubleExposureActivity's calls: the real
// GPUImageView (filters, image, ratio, capture) that also tells its listener when a touch goes down
// on it, so the screen can close its open panels.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GPUImageViewDoubleEx extends GPUImageView {

    public interface OnImageListener {
        void onTouchDown();
    }

    private OnImageListener listener;

    public GPUImageViewDoubleEx(Context context) {
        super(context);
    }

    public GPUImageViewDoubleEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnListener(OnImageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouchDown();
        }
        return super.dispatchTouchEvent(event);
    }
}
