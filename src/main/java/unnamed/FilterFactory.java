package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

/**
 * Makes the GL filter for a blend mode: NORMAL draws the picture as it is, THERMAL runs the
 * picture through ThermalFilter's passes, and TARGET and TIMESTAMP leave the picture as it is and
 * draw their canvas overlay (TargetOverlay, TimestampOverlay) over it. Each but NORMAL comes in a
 * FilterWrapper whose wrapped filter is the mode's own class.
 */
public final class FilterFactory {

    private FilterFactory() {
    }

    /**
     * Without a project, TIMESTAMP shows today's date.
     */
    public static VideoFilter create(BlendMode mode, TextureType textureType) {
        return create(mode, textureType, null);
    }

    /**
     * The project gives TIMESTAMP the date it shows.
     */
    public static VideoFilter create(BlendMode mode, TextureType textureType, VideoProject project) {
        switch (mode) {
            case THERMAL:
                return new EffectFilter(new ThermalFilter(), textureType);
            case TARGET:
                return new OverlayFilter(mode, new TargetOverlay(), textureType);
            case TIMESTAMP:
                return new OverlayFilter(mode, new TimestampOverlay(project), textureType);
            case NORMAL:
            default:
                return new ModeFilter(mode, textureType);
        }
    }

    /**
     * Runs an effect chain over the picture: the picture is drawn as it is into an offscreen
     * buffer the size of the viewport, and the effect draws from that buffer into the target.
     * Pictures handed in as 2D textures (drawBuffer: the subtitle layer) are drawn as they are.
     */
    static class EffectFilter extends FilterWrapper {
        private final BaseFilter effect;
        private final GlFrameBuffer scene = new GlFrameBuffer();

        EffectFilter(BaseFilter effect, TextureType textureType) {
            super(effect, textureType);
            this.effect = effect;
        }

        @Override
        public void initProgram(Context context) {
            super.initProgram(context);
            effect.initProgram(context);
        }

        @Override
        public void drawFrame(SurfaceTexture surfaceTexture) {
            drawFrameWithAlpha(surfaceTexture, 0f, 0f, 1f);
        }

        @Override
        public void drawFrameWithAlpha(SurfaceTexture surfaceTexture, float x, float y, float alpha) {
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            int width = viewport[2];
            int height = viewport[3];
            if (width <= 0 || height <= 0) {
                return;
            }
            if (scene.getWidth() != width || scene.getHeight() != height) {
                scene.setup(width, height, 1, false);
                effect.setParams(width, height, 0);
            }
            scene.bind();
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            super.drawFrameWithAlpha(surfaceTexture, x, y, alpha);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            effect.drawBuffer(scene.getTextureId(0), vertexBuffer);
            GLES20.glViewport(viewport[0], viewport[1], width, height);
        }

        @Override
        public void onRelease() {
            effect.release();
            scene.release();
        }
    }

    /**
     * Draws the picture as it is, with the overlay drawing on the canvas; the overlay is attached
     * to the context the filter is built with.
     */
    static class OverlayFilter extends FilterWrapper {
        private final BlendMode mode;
        private final CanvasRenderer overlay;

        OverlayFilter(BlendMode mode, CanvasRenderer overlay, TextureType textureType) {
            super(overlay, textureType);
            this.mode = mode;
            this.overlay = overlay;
        }

        @Override
        public BlendMode getMode() {
            return mode;
        }

        @Override
        public void initProgram(Context context) {
            super.initProgram(context);
            overlay.onAttach(context);
        }
    }

    /**
     * Samples the texture as it is, under the given blend mode.
     */
    static class ModeFilter extends VideoFilter implements ScalableFilter {
        private final BlendMode mode;
        private float intensity = 1f;

        ModeFilter(BlendMode mode, TextureType textureType) {
            super(textureType);
            this.mode = mode;
        }

        @Override
        public BlendMode getMode() {
            return mode;
        }

        @Override
        public float getIntensity() {
            return intensity;
        }

        @Override
        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }
    }
}
