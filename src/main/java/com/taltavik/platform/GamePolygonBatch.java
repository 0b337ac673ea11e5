/*
 * Extends the two-colour polygon batch with two fragment shaders that are built on first use and
 * then reused. getPausedShader and getBoostShader each join the common header, the two-colour step
 * and their own effect, and build compiles the result against the batch's default vertex shader.
 * dispose frees the batch and any shader that was built.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;

/**
 * The game's batch: a TwoColorPolygonBatch that also builds the paused shader (grey, dimmed and
 * pulsing with the "time" uniform) and the boost shader (tinted by the "boostRGB" uniform).
 */
public class GamePolygonBatch extends TwoColorPolygonBatch {
    private static final String FRAGMENT_HEAD = "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\n"
            + "varying LOWP vec4 v_light;\nvarying LOWP vec4 v_dark;\nuniform float u_pma;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\n";
    /**
     * With u_pma at 1 the dark factor is texColor.a minus texColor.rgb, and with u_pma at 0 it is
     * 1 minus texColor.rgb.
     */
    private static final String TWO_COLOR = "  vec4 texColor = texture2D(u_texture, v_texCoords);\n  vec4 color;\n  color.a = texColor.a * v_light.a;\n"
            + "  color.rgb = ((texColor.a - 1.0) * u_pma + 1.0 - texColor.rgb) * v_dark.rgb + texColor.rgb * v_light.rgb;\n";

    private ShaderProgram pausedShader, boostShader;

    public ShaderProgram getPausedShader() {
        if (pausedShader == null) {
            // As sin runs from -1 to 1, the grey swings between 0.5 and 0.6 of the luma.
            pausedShader = build("uniform float time;\nvoid main()\n{\n" + TWO_COLOR
                    + "  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114)) * (0.55 + 0.05 * sin(time * 3.0));\n"
                    + "  gl_FragColor = vec4(grey, grey, grey, color.a);\n}");
        }
        return pausedShader;
    }

    public ShaderProgram getBoostShader() {
        if (boostShader == null) {
            // boostRGB.a sets the blend: 0 leaves the colour unchanged, and 1 multiplies it fully
            // by boostRGB.rgb.
            boostShader = build("uniform vec4 boostRGB;\nvoid main()\n{\n" + TWO_COLOR
                    + "  gl_FragColor = vec4(mix(color.rgb, color.rgb * boostRGB.rgb, boostRGB.a), color.a);\n}");
        }
        return boostShader;
    }

    private ShaderProgram build(String fragmentBody) {
        ShaderProgram shader = new ShaderProgram(getDefaultShader().getVertexShaderSource(), FRAGMENT_HEAD + fragmentBody);
        // A failed compile throws here, so a caller never receives an unusable shader.
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }
        return shader;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (pausedShader != null) pausedShader.dispose();
        if (boostShader != null) boostShader.dispose();
    }
}
