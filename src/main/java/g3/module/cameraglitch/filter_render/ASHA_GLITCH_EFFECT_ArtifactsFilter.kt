/*
 * Draws a glitch effect on each frame through one fragment shader, centred on a touch point. The
 * constructor fixes mode and strength. setTouch can move the centre at any time, and the new point
 * reaches the GPU at the next bindShaderValues. onInitialized looks up the four uniform locations.
 * bindShaderValues then uploads mode, strength, touch and a running time for every draw, which
 * makes the block and jitter modes change from frame to frame.
 */
package g3.module.cameraglitch.filter_render

import android.content.Context
import android.opengl.GLES20
import android.os.SystemClock

import cn.ezandroid.ezfilter.core.FilterRender

/**
 * A glitch shader. mode picks the kind of damage: 0 pulls the colour channels apart, 1 shifts
 * blocks sideways, 2 darkens scan lines, 3 jitters rows, 4 adds noise. The damage is strongest at
 * the touch point (texture coordinates 0..1) and fades out 0.6 away from it; strength scales it.
 */
class ASHA_GLITCH_EFFECT_ArtifactsFilter @JvmOverloads constructor(
    context: Context,
    private val mode: Int = MODE_BLOCKS,
    private val strength: Float = 1f
) : FilterRender() {
    /**
     * These hold the uniform locations and stay 0 until onInitialized looks them up.
     */
    private var mModeHandle = 0
    private var mStrengthHandle = 0
    private var mTouchHandle = 0
    private var mTimeHandle = 0
    /**
     * The touch point is in texture coordinates and starts at the frame's centre. FilterHelper
     * clamps the values to 0..1 before passing them in.
     */
    private var touchX = 0.5f
    private var touchY = 0.5f

    init {
        setFragmentShader(SHADER)
    }

    fun setTouch(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    override fun onInitialized() {
        super.onInitialized()
        mModeHandle = GLES20.glGetUniformLocation(mProgramHandle, "mode")
        mStrengthHandle = GLES20.glGetUniformLocation(mProgramHandle, "strength")
        mTouchHandle = GLES20.glGetUniformLocation(mProgramHandle, "touch")
        mTimeHandle = GLES20.glGetUniformLocation(mProgramHandle, "time")
    }

    override fun bindShaderValues() {
        super.bindShaderValues()
        GLES20.glUniform1i(mModeHandle, mode)
        GLES20.glUniform1f(mStrengthHandle, strength)
        GLES20.glUniform2f(mTouchHandle, touchX, touchY)
        // Time wraps every 100 seconds, so the uniform stays within 0..100. For example, an uptime
        // of 123456 ms gives 23456 ms, which is 23.456 s.
        GLES20.glUniform1f(mTimeHandle, (SystemClock.uptimeMillis() % 100000L) / 1000f)
    }

    companion object {
        const val MODE_SPLIT = 0
        const val MODE_BLOCKS = 1
        const val MODE_SCAN_LINES = 2
        const val MODE_JITTER = 3
        const val MODE_NOISE = 4
        /**
         * FilterHelper uses this as the divisor that turns a list position into a mode.
         */
        const val MODE_COUNT = 5

        /**
         * amount falls from strength at the touch point to 0 at a distance of 0.6. With strength
         * 0.4 and a pixel 0.3 away, smoothstep gives 0.5, so amount is 0.2. Split mode then
         * samples red and blue 0.01 to either side. Any mode other than 0 to 3 takes the noise
         * branch.
         */
        private const val SHADER = """
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform int mode;
uniform float strength;
uniform vec2 touch;
uniform float time;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    float amount = strength * (1.0 - smoothstep(0.0, 0.6, distance(uv, touch)));
    vec4 color;
    if (mode == 0) {
        vec2 off = vec2(amount * 0.05, 0.0);
        color = vec4(texture2D(inputImageTexture, uv + off).r, texture2D(inputImageTexture, uv).g,
                texture2D(inputImageTexture, uv - off).b, 1.0);
    } else if (mode == 1) {
        float r = rand(floor(uv * vec2(16.0, 24.0)) + floor(time * 8.0));
        color = texture2D(inputImageTexture, uv + vec2((r - 0.5) * amount * 0.2 * step(0.7, r), 0.0));
    } else if (mode == 2) {
        color = texture2D(inputImageTexture, uv);
        color.rgb *= 1.0 - amount * 0.5 * step(0.5, fract(uv.y * 240.0));
    } else if (mode == 3) {
        float r = rand(vec2(floor(uv.y * 60.0), floor(time * 12.0)));
        color = texture2D(inputImageTexture, uv + vec2((r - 0.5) * amount * 0.08, 0.0));
    } else {
        color = texture2D(inputImageTexture, uv);
        color.rgb = mix(color.rgb, vec3(rand(uv + time)), amount * 0.4);
    }
    gl_FragColor = color;
}
"""
    }
}
