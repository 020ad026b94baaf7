package g3.example.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The blur screen's border overlay: the same view as the camera module's ParallelogramView
 * (colour background with a border shape cut out, BorderType included).
 */
public class ParallelogramView extends g3.module.module_camera.view.custom.ParallelogramView {

    public ParallelogramView(Context context) {
        super(context);
    }

    public ParallelogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallelogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
