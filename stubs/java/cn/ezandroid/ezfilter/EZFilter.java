// Stand-in for EZFilter's entry point (cn.ezandroid.ezfilter), written from the glitch screens'
// calls: input(bitmap) or input(camera, size), addFilter, then into(view) for a RenderPipeline shown
// in that view, or output() for the picture. OpenGL does not run here: filters leave the picture
// unchanged, and a camera source gives the frames handed to Camera2Input (see RenderPipeline).
package cn.ezandroid.ezfilter;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraDevice;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import cn.ezandroid.ezfilter.camera.Camera2Input;
import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.GLRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.IFitView;

public final class EZFilter {
    private EZFilter() {
    }

    public static Builder input(Bitmap bitmap) {
        GLRender source = new GLRender();
        source.setRenderSize(bitmap.getWidth(), bitmap.getHeight());
        return new Builder(source, bitmap);
    }

    public static Builder input(CameraDevice camera, Size previewSize) {
        GLRender source = new Camera2Input();
        if (previewSize != null) source.setRenderSize(previewSize.getWidth(), previewSize.getHeight());
        return new Builder(source, null);
    }

    public static final class Builder {
        private final GLRender source;
        private final Bitmap bitmap;
        private final List<FilterRender> filters = new ArrayList<>();

        private Builder(GLRender source, Bitmap bitmap) {
            this.source = source;
            this.bitmap = bitmap;
        }

        public Builder addFilter(FilterRender filter) {
            if (filter != null) filters.add(filter);
            return this;
        }

        /** Asks for a video of the output; there is no encoder here, so no recorder is added. */
        public Builder enableRecord(String outputPath, boolean recordVideo, boolean recordAudio) {
            return this;
        }

        public RenderPipeline into(IFitView view) {
            RenderPipeline pipeline = new RenderPipeline(source, bitmap);
            for (FilterRender filter : filters) pipeline.addFilterRender(filter);
            GLRender screen = new GLRender();
            screen.setRenderSize(source.getWidth(), source.getHeight());
            pipeline.addEndPointRender(screen);
            GLRender.gLRender = source;
            view.initRenderPipeline(pipeline);
            return pipeline;
        }

        /** The picture after the filters: the bitmap source itself here, or null for a camera. */
        public Bitmap output() {
            return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
}
