package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

/**
 * The GL stage between a clip's decoder and the encoder's input surface. The decoder renders
 * into the surface of an external texture; each frame is then drawn through the project's filter
 * onto the encoder's surface, fitted, turned, flipped, zoomed and moved as the clip says, with the
 * subtitles and the theme's overlay over it and, in the free version's export, the watermark.
 * Made and drawn with the encoder's GL context current.
 */
public class RenderPipeline {

    private final Context context;
    private final VideoProject project;
    private final VideoFilter filter;
    private final int rotate;
    private final Renderer renderer;
    private final SubtitleOverlay overlay;
    private WatermarkFilter watermark;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private final FrameLatch frameLatch = new FrameLatch();
    private Boolean appliedAntiAlias;

    /**
     * @param width       width of the picture as shown, after the output's rotation
     * @param height      height of the picture as shown
     * @param rotate      the output's rotation hint, 0 or 90; at 90 the encoder's surface is the
     *                    shown picture turned on its side
     * @param filterScale the scale the filter type is drawn at
     */
    public RenderPipeline(Context context, VideoProject project, VideoFilter filter, VideoTheme theme,
                          int width, int height, int rotate, float filterScale) {
        this.context = context;
        this.project = project;
        this.filter = filter;
        this.rotate = rotate;
        renderer = new Renderer(filterScale);
        renderer.setOutputSize(width, height);

        textureId = GlUtil.createExternalTexture();
        filter.initWithSettings(context, new FilterSettings(textureId));
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(frameLatch);
        surface = new Surface(surfaceTexture);

        overlay = new SubtitleOverlay(context, project);
        overlay.bindClip(filter);
        overlay.setSize(width, height, theme);
    }

    /**
     * The surface the decoder renders into.
     */
    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Draws the watermark over the first seconds of the output, as the free version's export
     * does; its picture is loaded at once, so the GL context must be current.
     */
    public void setWatermark(boolean enabled) {
        if (enabled && watermark == null) {
            watermark = new WatermarkFilter();
            watermark.initWithSettings(context, new FilterSettings());
            watermark.setParams(renderer.outputWidth, renderer.outputHeight, rotate);
        } else if (!enabled && watermark != null) {
            watermark.release();
            watermark = null;
        }
    }

    /**
     * Waits for the frame the decoder released to the surface and latches it into the texture.
     * Throws when none comes within 2.5 s.
     */
    public void awaitFrame() {
        frameLatch.await();
        GlUtil.checkGlError("before updateTexImage");
        surfaceTexture.updateTexImage();
    }

    /**
     * Draws the latched frame of the clip, then what lies over it at the project time timeMs.
     */
    public void drawFrame(VideoClip clip, long timeMs) {
        int viewportWidth = rotate == 90 ? renderer.outputHeight : renderer.outputWidth;
        int viewportHeight = rotate == 90 ? renderer.outputWidth : renderer.outputHeight;
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        float[] background = project.getBackgroundColorArray();
        if (background == null || background.length < 4) {
            background = new float[]{0, 0, 0, 1};
        }
        GLES20.glClearColor(background[0], background[1], background[2], background[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        applyTextureFilter();
        renderer.apply(filter.getSettings());
        filter.drawFrameWithAlpha(surfaceTexture, clip.getOffsetX(), clip.getOffsetY(), 1f);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        overlay.setRotation(renderer.foreground.transform.rotation);
        overlay.seekTo(timeMs, true);
        overlay.drawMain();
        overlay.drawOverlay();
        if (watermark != null) {
            watermark.updateFade(timeMs);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Smooth sampling with anti-aliasing, nearest-pixel without.
     */
    private void applyTextureFilter() {
        if (appliedAntiAlias != null && appliedAntiAlias == renderer.antiAlias) {
            return;
        }
        int mode = renderer.antiAlias ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, mode);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, mode);
        appliedAntiAlias = renderer.antiAlias;
    }

    public void release() {
        filter.release();
        overlay.release();
        if (watermark != null) {
            watermark.release();
            watermark = null;
        }
        GlUtil.deleteTexture(textureId);
        textureId = -1;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * A rotation and a flip, in degrees and as -1 or 1 on each axis.
     */
    public static class Transform {
        float rotation;
        float flipX = 1f;
        float flipY = 1f;

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setFlip(float x, float y) {
            flipX = x;
            flipY = y;
        }
    }

    /**
     * The layer drawn over the video: subtitles and the theme's overlay.
     */
    public static class Foreground {
        final Transform transform = new Transform();

        public Transform getTransform() {
            return transform;
        }
    }

    /**
     * How the clip's picture is laid on the output. The fit scale is on the output's axes, or on
     * the turned axes when the scale transform is turned by 90 or 270; a clip rotation, once set,
     * replaces the transform's rotation.
     */
    public static class Renderer {
        final Transform transform = new Transform();
        final Transform scaleTransform = new Transform();
        final Foreground foreground = new Foreground();
        private final float filterScale;
        private float clipRotation;
        private boolean clipRotationSet;
        private float zoom = 1f;
        private float scaleX = 1f;
        private float scaleY = 1f;
        int outputWidth;
        int outputHeight;
        boolean antiAlias = true;
        private boolean flipVideo;

        Renderer(float filterScale) {
            this.filterScale = filterScale;
        }

        public Transform getTransform() {
            return transform;
        }

        public Transform getScaleTransform() {
            return scaleTransform;
        }

        public Foreground getForeground() {
            return foreground;
        }

        public void setClipRotation(float rotation) {
            clipRotation = rotation;
            clipRotationSet = true;
        }

        public void setZoom(float zoom) {
            this.zoom = zoom > 0 ? zoom : 1f;
        }

        public void setScale(float x, float y) {
            scaleX = x;
            scaleY = y;
        }

        public void setOutputSize(int width, int height) {
            outputWidth = width;
            outputHeight = height;
        }

        public void setAntiAlias(boolean antiAlias) {
            this.antiAlias = antiAlias;
        }

        /**
         * Mirrors every frame horizontally.
         */
        public void setFlipVideo(boolean flipVideo) {
            this.flipVideo = flipVideo;
        }

        void apply(FilterSettings settings) {
            settings.setRotation(clipRotationSet ? clipRotation : transform.rotation);
            boolean turned = Math.round(scaleTransform.rotation) % 180 != 0;
            settings.setBaseScale(turned ? scaleY : scaleX, turned ? scaleX : scaleY);
            float mirror = flipVideo ? -1f : 1f;
            settings.setScale(transform.flipX * mirror * zoom * filterScale, transform.flipY * zoom * filterScale);
        }
    }
}
