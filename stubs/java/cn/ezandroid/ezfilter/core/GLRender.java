// Stand-in for EZFilter's GLRender (cn.ezandroid.ezfilter.core). OpenGL does not run here: a render
// only knows the size it works at. gLRender is the start of the pipeline built last, as the glitch
// screens read the render size from it.
package cn.ezandroid.ezfilter.core;

public class GLRender {
    public static GLRender gLRender;

    private int width;
    private int height;

    public GLRender() {
    }

    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
