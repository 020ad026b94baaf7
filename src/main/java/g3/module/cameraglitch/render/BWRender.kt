/*
 * Turns each frame grey by replacing RGB with a weighted sum of the three channels.
 */
package g3.module.cameraglitch.render

import android.content.Context

import cn.ezandroid.ezfilter.core.FilterRender

/**
 * Black and white: each pixel becomes its luminance.
 */
class BWRender(context: Context) : FilterRender() {
    init {
        // Alpha is copied unchanged, so transparency survives the conversion.
        setFragmentShader(
            """
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(vec3(luminance), color.a);
}
"""
        )
    }
}
