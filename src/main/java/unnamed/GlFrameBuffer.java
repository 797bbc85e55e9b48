package unnamed;

import android.opengl.GLES20;

/**
 * An offscreen GL target: a framebuffer object whose colour attachment is one of its own 2D
 * textures, so what is drawn into it can be sampled by a later pass. Must be used on the GL
 * thread.
 */
public class GlFrameBuffer {
    private int frameBufferId = -1;
    private int[] textureIds = new int[0];
    private int width;
    private int height;

    /**
     * Makes the framebuffer with count textures of the given size; an earlier setup is released
     * first. A depth buffer is not used by the effects, so depth is only accepted.
     */
    public void setup(int width, int height, int count, boolean depth) {
        release();
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        textureIds = new int[count];
        GLES20.glGenTextures(count, textureIds, 0);
        for (int textureId : textureIds) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("GlFrameBuffer setup");
    }

    /**
     * Makes this framebuffer the draw target, writing into its first texture.
     */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        setActiveTexture(0);
    }

    /**
     * Writes the following draws into texture index of this framebuffer; it must be bound.
     */
    public void setActiveTexture(int index) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureIds[index], 0);
    }

    public int getTextureId(int index) {
        return textureIds[index];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        if (frameBufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            frameBufferId = -1;
        }
        if (textureIds.length > 0) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds = new int[0];
        }
        width = 0;
        height = 0;
    }
}
