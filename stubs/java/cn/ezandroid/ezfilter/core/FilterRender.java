// Stand-in for EZFilter's FilterRender (cn.ezandroid.ezfilter.core): the base the app's glitch
// filters extend. Their shaders need OpenGL, which does not run here: the fragment shader is kept,
// onInitialized and bindShaderValues (the GL hooks) are never called, and a filter render passes
// its input on unchanged.
package cn.ezandroid.ezfilter.core;

public class FilterRender extends FBORender {
    /** The linked GL program; 0 here, as no program is built. */
    protected int mProgramHandle;

    private String fragmentShader;

    public FilterRender() {
    }

    public void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    /** Called on the GL thread once the program is linked: a filter looks up its uniforms here. */
    protected void onInitialized() {
    }

    /** Called on the GL thread before each draw: a filter sets its uniforms here. */
    protected void bindShaderValues() {
    }
}
