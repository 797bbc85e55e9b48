/*
 * Renders a thermal-camera look. The base filter chain runs a texture stage and then
 * ThermalShader, which maps each pixel's heat level onto an eight-color palette. A separate
 * FilterPass then draws to the default framebuffer, using the chain's first and last framebuffer
 * textures. The filter's alpha is forwarded to the pass as its intensity, and init, sizing and
 * release reach both the chain and the pass.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ThermalFilter extends BaseFilter {
    private final FilterPass filter = new FilterPass(1.0f);

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        filter.setIntensity(alpha);
    }

    public ThermalFilter() {
        super(true);
        super.setAlpha(1.0f);
        addFilter(new TextureFilter(TextureType.SAMPLER_2D));
        addFilter(new ThermalShader());
    }

    @Override
    public BlendMode getMode() {
        return BlendMode.THERMAL;
    }

    @Override
    public void onRelease() {
        filter.release();
        super.onRelease();
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        filter.init(context);
        // Pushes the current alpha into the pass again, now that the pass has been initialized.
        setAlpha(getAlpha());
    }

    @Override
    public void setParams(int width, int height, int id) {
        super.setParams(width, height, id);
        filter.setParams(width, height, id);
    }

    @Override//draw method
    public void drawBuffer(int texture, FloatBuffer vtxBuffer) {
        super.drawBuffer(texture, vtxBuffer);
        // Binding framebuffer 0 sends the pass's output to the current surface rather than into
        // the chain's buffers.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        filter.setInputTexture(getLastFrameBuffer().getTextureId(0));
        filter.draw(getFirstFrameBuffer().getTextureId(0), vertexBuffer);
    }

    static class ThermalShader extends VideoFilter {
        ThermalShader() {
            super(TextureType.SAMPLER_2D);
        }

        @Override
        protected String getFragmentVarDecls() {
            return ShaderSnippet.HSV2RGB.getSource() +
                    ShaderSnippet.RANDOMIZE.getSource() +
                    ShaderSnippet.RGB2HSV.getSource();
        }

        @Override
        protected String getFragmentMain() {
            // Heat peaks at red hues (1 - min(h, 1 - h) is 1 at h = 0 and 0.5 at h = 0.5). It is
            // scaled down below saturation 0.45 and brightness 0.65, and a small noise term is
            // added. 0.1428 splits [0, 1] into seven bands, each blended between neighboring
            // palette colors. E.g. heat 0.5 gives ix 4 and strength about 0.50, halfway between
            // colors[3] and colors[4]. Heat 1.0 clamps ix to 7 with strength 1, which is pure red.
            // Fully transparent pixels are discarded.
            return "lowp float seed = 0.0;\n" +
                    "lowp vec4 resultColor = texture2D(sTexture, vTextureCoord);\n" +
                    "if (resultColor.a <= 0.0) { discard; }\n" +
                    "vec3 n = vec3(Rand(vTextureCoord.st * length(resultColor.rgb) * seed));\n" +
                    "vec3 hsvColor = rgb2hsv(resultColor.rgb);\n" +
                    "\n" +
                    "vec3 colors[8];\n" +
                    "colors[0] = vec3(0.,0.,0.);\n" +
                    "colors[1] = vec3(0.,0.,1.);\n" +
                    "colors[2] = vec3(0.,1.,1.);\n" +
                    "colors[3] = vec3(0.,1.,.5);\n" +
                    "colors[4] = vec3(0.,1.,0.);\n" +
                    "colors[5] = vec3(1.,1.,0.);\n" +
                    "colors[6] = vec3(1.,.5,0.);\n" +
                    "colors[7] = vec3(1.,0.,0.);\n" +
                    "float heatLevel = clamp((1.0 - min(hsvColor.r, 1.0 - hsvColor.r)) * clamp(hsvColor.g / 0.45, 0.0, 1.0) * clamp(hsvColor.b / 0.65, 0.0, 1.0) + n.x * 0.075, 0.0, 1.0);\n" +
                    "float ix = clamp(float(int(heatLevel / 0.1428)) + 1.0, 0.0, 7.0);\n" +
                    "float strength = clamp((heatLevel - (ix - 1.0) * 0.1428) / 0.1428, 0.0, 1.0);\n" +
                    "resultColor = vec4(mix(colors[int(ix) - 1],colors[int(ix)], strength), 1.0);\n" +
                    "gl_FragColor = resultColor;";
        }
    }
}
