// Stand-in for EZFilter's FilterRender (cn.ezandroid.ezfilter.core): the base the app's glitch
// filters extend. Their shaders need OpenGL, which does not run here, so a filter render passes its
// input on unchanged.
package cn.ezandroid.ezfilter.core;

public class FilterRender extends FBORender {
    public FilterRender() {
    }
}
