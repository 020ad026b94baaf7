package g3.example.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the photo frame over the photo.
 */
public class FrameView extends AppCompatImageView {

    public FrameView(Context context) {
        super(context);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height the frame can take on screen; 0 until the view has been laid out.
     */
    public int getHeightFrameView() {
        return getHeight();
    }
}
