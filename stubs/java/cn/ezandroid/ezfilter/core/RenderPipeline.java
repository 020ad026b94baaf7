// Stand-in for EZFilter's RenderPipeline (cn.ezandroid.ezfilter.core), written from the glitch
// screens' calls: a source render, the filter renders in order and the end renders. OpenGL does not
// run here, so the filters leave the picture as it is: a bitmap source is shown as it is and output
// hands back a copy of it; a camera source shows and outputs the frame its Camera2Input has, if any.
package cn.ezandroid.ezfilter.core;

import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.camera.Camera2Input;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RenderPipeline {
    private final GLRender startPointRender;
    private final Bitmap inputBitmap;
    private final List<FBORender> filterRenders = new ArrayList<>();
    private final List<GLRender> endPointRenders = new ArrayList<>();

    public RenderPipeline(GLRender startPointRender, Bitmap inputBitmap) {
        this.startPointRender = startPointRender;
        this.inputBitmap = inputBitmap;
    }

    public GLRender getStartPointRender() {
        return startPointRender;
    }

    public List<GLRender> getEndPointRenders() {
        return Collections.unmodifiableList(endPointRenders);
    }

    public void addEndPointRender(GLRender render) {
        endPointRenders.add(render);
    }

    /** The picture the pipeline shows: its bitmap source, or the camera source's frame (or null). */
    public Bitmap getInputBitmap() {
        if (startPointRender instanceof Camera2Input) return ((Camera2Input) startPointRender).getFrame();
        return inputBitmap;
    }

    public void addFilterRender(FBORender render) {
        if (render != null && !filterRenders.contains(render)) filterRenders.add(render);
    }

    public void removeFilterRender(FBORender render) {
        filterRenders.remove(render);
    }

    public void clearFilterRenders() {
        filterRenders.clear();
    }

    /** Queues a render to be let go with the pipeline (it holds no GL objects here). */
    public void addRenderToDestroy(GLRender render) {
        if (render == null) return;
        filterRenders.remove(render);
    }

    /** Hands the current picture to the callback; with none (a camera without a frame), nothing is sent. */
    public void output(BitmapOutput callback, boolean readFromFront) {
        Bitmap picture = getInputBitmap();
        if (picture != null && callback != null) {
            callback.bitmapOutput(picture.copy(Bitmap.Config.ARGB_8888, true));
        }
    }
}
