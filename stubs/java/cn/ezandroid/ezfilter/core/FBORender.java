// Stand-in for EZFilter's FBORender (cn.ezandroid.ezfilter.core): a render that draws into an
// off-screen buffer in the real library; here only a level of the render hierarchy.
package cn.ezandroid.ezfilter.core;

public class FBORender extends GLRender {
    public FBORender() {
    }
}
