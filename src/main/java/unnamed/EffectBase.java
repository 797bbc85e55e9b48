package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A chain of 2D filters run one after another, each drawing the previous one's output from an
 * offscreen buffer. With renderLast the last filter draws into a buffer too, so a later pass can
 * sample it; otherwise it draws into the target bound by the caller. The chain's settings (its
 * rotation) apply to the first filter, which reads the input.
 */
public class EffectBase extends VideoFilter {
    private final boolean renderLast;
    private final List<VideoFilter> filters = new ArrayList<>();
    private final List<GlFrameBuffer> frameBuffers = new ArrayList<>();

    public EffectBase(boolean renderLast) {
        super(TextureType.SAMPLER_2D);
        this.renderLast = renderLast;
    }

    public void addFilter(VideoFilter filter) {
        filters.add(filter);
    }

    @Override
    public void initProgram(Context context) {
        for (VideoFilter filter : filters) {
            filter.initProgram(context);
        }
    }

    @Override
    public void setSettings(FilterSettings settings) {
        super.setSettings(settings);
        if (!filters.isEmpty()) {
            filters.get(0).setSettings(settings);
        }
    }

    /**
     * Sizes the buffers to the output; at 90 degrees they are the output turned on its side.
     */
    @Override
    public void setParams(int width, int height, int rotation) {
        super.setParams(width, height, rotation);
        int bufferWidth = rotation == 90 ? height : width;
        int bufferHeight = rotation == 90 ? width : height;
        int count = renderLast ? filters.size() : filters.size() - 1;
        for (GlFrameBuffer buffer : frameBuffers) {
            buffer.release();
        }
        frameBuffers.clear();
        for (int i = 0; i < count; i++) {
            GlFrameBuffer buffer = new GlFrameBuffer();
            buffer.setup(bufferWidth, bufferHeight, 1, false);
            frameBuffers.add(buffer);
        }
        for (VideoFilter filter : filters) {
            filter.setParams(bufferWidth, bufferHeight, rotation);
        }
    }

    public GlFrameBuffer getFirstFrameBuffer() {
        return frameBuffers.get(0);
    }

    public GlFrameBuffer getLastFrameBuffer() {
        return frameBuffers.get(frameBuffers.size() - 1);
    }

    @Override
    public void drawBuffer(int textureId, FloatBuffer floatBuffer) {
        int input = textureId;
        for (int i = 0; i < filters.size(); i++) {
            if (i < frameBuffers.size()) {
                GlFrameBuffer buffer = frameBuffers.get(i);
                buffer.bind();
                GLES20.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
            filters.get(i).drawBuffer(input, floatBuffer);
            if (i < frameBuffers.size()) {
                input = frameBuffers.get(i).getTextureId(0);
            }
        }
    }

    @Override
    public void onRelease() {
        for (VideoFilter filter : filters) {
            filter.release();
        }
        for (GlFrameBuffer buffer : frameBuffers) {
            buffer.release();
        }
        frameBuffers.clear();
    }
}
