/*
 * Draws frames from a SurfaceTexture with an optional gradient effect. In NONE mode the base
 * renderer draws straight to the screen. In any other mode the frame goes into an offscreen frame
 * buffer, then through the active three-filter pass, and a mask pass draws it to screen. Setters
 * queue tasks with runOnDraw so filter state changes on the drawing thread. initProgram must run
 * before draw, since it sets the active pass and output filter.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public class GlRenderer extends BaseRenderer {

    public enum GradientMode {
        NONE, RADIAL, LINEAR,
    }

    /**
     * Starts null, and draw treats null like any mode other than NONE, so the offscreen path runs
     * until a mode is set.
     */
    private GradientMode mode;

    private final GlFrameBuffer frameBuffer = new GlFrameBuffer();

    ShaderFilter firstFilter = new PrimaryFilter();
    ShaderFilter secondFilter = new SecondaryFilter();

    EffectBase firstPass = new EffectBase(true);
    EffectBase secondPass = new EffectBase(true);

    /**
     * Draws the pass output to the screen.
     */
    private final VideoFilter maskPass = new TextureFilter(TextureType.SAMPLER_2D);

    EffectBase activePass;
    ShaderFilter outputFilter;

    public ShaderFilter getOutputFilter() {
        return outputFilter;
    }

    public GlRenderer(TextureType textureType) {
        super(textureType);

        firstPass.addFilter(new TextureFilter(TextureType.SAMPLER_2D));
        firstPass.addFilter(new WeightedFilter(new float[]{3.0f, 2.0f}, 2));
        firstPass.addFilter(firstFilter);

        secondPass.addFilter(new TextureFilter(TextureType.SAMPLER_2D));
        secondPass.addFilter(new WeightedFilter(new float[]{3.0f, 2.0f}, 2));
        secondPass.addFilter(secondFilter);
    }

    @Override
    public void destroy() {
        frameBuffer.release();
        firstPass.release();
        secondPass.release();
        maskPass.release();
    }

    public void setOffset(final float x, final float y) {
        runOnDraw(new OffsetUpdateTask(this, x, y));
    }

    public void setAmount(final float amount) {
        runOnDraw(new AmountUpdateTask(this, amount));
    }

    public void setStrength(final float strength) {
        runOnDraw(new StrengthUpdateTask(this, strength));
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        firstPass.initProgram(context);
        secondPass.initProgram(context);
        maskPass.initProgram(context);

        // draw reads both of these in gradient modes, so they must be set before the first frame.
        outputFilter = firstFilter;
        activePass = firstPass;

        frameBuffer.release();
    }

    @Override
    public void setParams(int outWidth, int outHeight, int rotation) {
        super.setParams(outWidth, outHeight, rotation);

        firstPass.setSettings(new FilterSettings());
        secondPass.setSettings(new FilterSettings());
        firstPass.setParams(outWidth, outHeight, rotation);
        secondPass.setParams(outWidth, outHeight, rotation);

        maskPass.setSettings(new FilterSettings());
        maskPass.setParams(outWidth, outHeight, rotation);

        // At rotation 90 both passes turn by 90 and the mask pass turns the other way.
        if (rotation == 90)
        {
            firstPass.getSettings().setRotation(90);
            secondPass.getSettings().setRotation(90);

            maskPass.getSettings().setRotation(-90);
        }

        // The offscreen buffer holds the rotated frame: 1080x1920 output at rotation 90 gives a
        // 1920x1080 buffer.
        int fbWidth = rotation == 90 ? outHeight : outWidth;
        int fbHeight = rotation == 90 ? outWidth : outHeight;

        // Reallocated only when its size changes, so repeated calls with the same size keep the
        // existing buffer.
        if ( (frameBuffer.getWidth() != fbWidth || frameBuffer.getHeight() != fbHeight))
            frameBuffer.setup(fbWidth, fbHeight, 1, false);
    }

    @Override
    public void draw(SurfaceTexture surfaceTexture, float xrel, float yrel, float yScale) {
        // In gradient modes the base frame is drawn into the offscreen buffer instead of the
        // screen.
        if (mode != GradientMode.NONE) {
            frameBuffer.bind();
            frameBuffer.setActiveTexture(0);
        }

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        super.draw(surfaceTexture, xrel, yrel, yScale);

        if (mode != GradientMode.NONE) {
            // Back to the default frame buffer; the output filter takes the active pass's first
            // intermediate texture as its second input before the offscreen frame runs through the
            // pass.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            final int frameBufferIndex = activePass.getFirstFrameBuffer().getTextureId(0);
            outputFilter.setSecondaryTexture(frameBufferIndex);

            activePass.drawBuffer(frameBuffer.getTextureId(0), drawParams);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The mask pass draws the pass's final texture to the default frame buffer.
            maskPass.drawBuffer(activePass.getLastFrameBuffer().getTextureId(0), drawParams);
        }
    }

    public void setMode(final GradientMode mode) {
        // The field is set at once so draw picks its path on the next frame, while the queued task
        // updates the filters on the drawing thread.
        this.mode = mode;
        runOnDraw(new ModeUpdateTask(this, mode));
    }

    public void setCenter(final float x, final float y) {
        runOnDraw(new CenterUpdateTask(this, x, y));
    }

    public void setEnabled(final boolean b) {
        runOnDraw(new EnabledUpdateTask(this, b));
    }

    public void setModeAndParams(final GradientMode mode, final float p1, final float p2, final float p3, final float p4) {
        setMode(mode);
        runOnDraw(new ModeParamsUpdateTask(this, p1, p2, p3, p4));
    }

    /**
     * Turns the gradient further by the angle, in degrees.
     */
    public void rotate(final float angle) {
        // An angle of 30 applied twice adds 60 to each filter's current angle.
        runOnDraw(() -> {
            for (GlFilter filter : getFilters()) {
                filter.setAngle(filter.getAngle() + angle);
            }
        });
    }

    /**
     * Multiplies the size of the focus area by the factor.
     */
    public void scale(final float factor) {
        // A factor of 2 followed by 0.5 leaves each filter's size as it was.
        runOnDraw(() -> {
            for (GlFilter filter : getFilters()) {
                filter.setSize(filter.getSize() * factor);
            }
        });
    }

    public void setGuidesVisible(final boolean visible) {
        runOnDraw(() -> {
            for (GlFilter filter : getFilters()) {
                filter.setGuidesVisible(visible);
            }
        });
    }

    /**
     * The gradient filters of both passes; the queued changes apply to both, so a change of mode
     * keeps the gradient where it was.
     */
    GlFilter[] getFilters() {
        return new GlFilter[]{firstFilter, secondFilter};
    }
}
