// Stand-in for EZFilter's IFitView (cn.ezandroid.ezfilter.core.environment): a view that shows a
// render pipeline's output.
package cn.ezandroid.ezfilter.core.environment;

import cn.ezandroid.ezfilter.core.RenderPipeline;

public interface IFitView {
    void initRenderPipeline(RenderPipeline pipeline);
}
