package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one preview frame: the project's background colour, the current clip's video through the
 * background filter (fitted, rotated, zoomed and moved as the clip says), the blend mode's
 * foreground video, the attached effect filters, then the subtitles and the theme's canvas effects.
 * All drawing methods run on the GL thread; the setters only store values.
 */
public class PreviewRenderer {
    private final Context context;
    private VideoProject project;
    private final EffectRenderer effectRenderer = new EffectRenderer();
    private final TransitionRender transitionRender = new TransitionRender();
    private SubtitleOverlay subtitleRenderer;

    private int textureId = -1;
    private int overlayTextureId = -1;
    private VideoFilter backgroundFilter;
    private VideoFilter foregroundFilter;
    private BlendMode foregroundMode;
    private boolean glReady;

    private VideoClip clip;
    private int width;
    private int height;
    private float rotation;
    private float[] backgroundColors = {0, 0, 0, 1};
    private VideoTheme theme = VideoTheme.NONE;
    private volatile boolean playing;
    private boolean fitMode = true;
    private boolean showVideo = true;
    private boolean preview;
    private boolean zoomEnabled;
    private long time;

    public PreviewRenderer(Context context, VideoProject project) {
        this.context = context;
        this.project = project;
        this.backgroundFilter = FilterFactory.create(BlendMode.NORMAL, TextureType.SAMPLER_EXTERNAL_OES);
        this.subtitleRenderer = new SubtitleOverlay(context, project);
        // The overlay asks the bound filter whether it draws on a canvas, so one is bound first.
        subtitleRenderer.bindClip(backgroundFilter);
    }

    /**
     * The external texture the current clip's video is drawn from; -1 before initTextures.
     */
    public int getTextureId() {
        return textureId;
    }

    /**
     * The external texture the foreground video is drawn from; -1 before initTextures.
     */
    public int getOverlayTextureId() {
        return overlayTextureId;
    }

    public void initTextures() {
        textureId = GlUtil.createExternalTexture();
        overlayTextureId = GlUtil.createExternalTexture();
    }

    /**
     * Builds the programs of the filters in use; a filter set before the GL context existed is
     * built here.
     */
    public void initShaders() {
        backgroundFilter.initWithSettings(context, new FilterSettings(textureId));
        foregroundMode = transitionRender.getBlendMode();
        foregroundFilter = FilterFactory.create(foregroundMode, TextureType.SAMPLER_EXTERNAL_OES);
        foregroundFilter.initWithSettings(context, new FilterSettings(overlayTextureId));
        effectRenderer.init();
        glReady = true;
        applyTransform();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        subtitleRenderer.setSize(width, height, theme);
        applyTransform();
    }

    public void setProject(VideoProject project) {
        this.project = project;
        subtitleRenderer.release();
        subtitleRenderer = new SubtitleOverlay(context, project);
        subtitleRenderer.bindClip(backgroundFilter);
        if (width > 0 && height > 0) {
            subtitleRenderer.setSize(width, height, theme);
        }
    }

    /**
     * Makes the clip the one drawn and fits it to the view of the given size.
     */
    public void setClip(VideoClip clip, int viewWidth, int viewHeight) {
        this.clip = clip;
        if (clip != null) {
            rotation = -clip.getRotateAngle();
        }
        if (viewWidth > 0 && viewHeight > 0) {
            width = viewWidth;
            height = viewHeight;
        }
        applyTransform();
    }

    public VideoClip getClip() {
        return clip;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        applyTransform();
    }

    /**
     * The clear colour as red, green, blue and alpha from 0 to 1.
     */
    public void setBackgroundColors(float[] colors) {
        if (colors != null) {
            backgroundColors = colors;
        }
    }

    /**
     * Replaces the filter the clip is drawn through. With a GL context its program is built at
     * once on the clip's texture; otherwise initShaders builds it.
     */
    public void setBackgroundFilter(VideoFilter filter, int viewWidth, int viewHeight) {
        backgroundFilter = filter;
        if (glReady) {
            filter.initWithSettings(context, new FilterSettings(textureId));
        }
        subtitleRenderer.bindClip(filter);
        setClip(clip, viewWidth, viewHeight);
    }

    public void setTheme(VideoTheme theme) {
        this.theme = theme;
        subtitleRenderer.setTransition(theme);
    }

    public EffectRenderer getEffectRenderer() {
        return effectRenderer;
    }

    public TransitionRender getTransitionRender() {
        return transitionRender;
    }

    public SubtitleOverlay getSubtitleRenderer() {
        return subtitleRenderer;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The project time the subtitles and effects are drawn at.
     */
    public void seekTo(long time, boolean force) {
        this.time = time;
        subtitleRenderer.seekTo(time, force);
    }

    /**
     * True fits the whole picture in the view; false fills the view and crops.
     */
    public void setFitMode(boolean fitMode) {
        this.fitMode = fitMode;
        applyTransform();
    }

    /**
     * Whether the clip's video is drawn; without it only the background and overlays show.
     */
    public void setFlag(boolean showVideo) {
        this.showVideo = showVideo;
    }

    /**
     * A preview of a single clip draws no subtitles or theme effects.
     */
    public void setPreviewEnabled(boolean preview) {
        this.preview = preview;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        applyTransform();
    }

    /**
     * The scale that fits (or fills) a picture of the given size in the view, as x and y factors
     * of the full-view quad.
     */
    static float[] fitScale(int videoWidth, int videoHeight, int viewWidth, int viewHeight, boolean fit) {
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new float[]{1f, 1f};
        }
        float videoAspect = videoWidth / (float) videoHeight;
        float viewAspect = viewWidth / (float) viewHeight;
        boolean wider = videoAspect > viewAspect;
        if (wider == fit) {
            return new float[]{1f, viewAspect / videoAspect};
        }
        return new float[]{videoAspect / viewAspect, 1f};
    }

    private void applyTransform() {
        if (backgroundFilter == null || backgroundFilter.getSettings() == null) {
            return;
        }
        FilterSettings settings = backgroundFilter.getSettings();
        settings.setRotation(rotation);
        if (clip == null) {
            return;
        }
        boolean turned = Math.abs(clip.getRotateAngle()) % 180 == 90;
        int videoWidth = turned ? clip.getVideoHeight() : clip.getVideoWidth();
        int videoHeight = turned ? clip.getVideoWidth() : clip.getVideoHeight();
        float[] base = fitScale(videoWidth, videoHeight, width, height, fitMode);
        settings.setBaseScale(base[0], base[1]);
        float zoom = zoomEnabled && clip.getZoomFactor() > 0 ? clip.getZoomFactor() : 1f;
        float flip = clip.isFlipped() ? -1f : 1f;
        settings.setScale(flip * zoom, zoom);
    }

    /**
     * Draws one frame from the clip's texture and, when given, the foreground's.
     */
    public void drawFrame(SurfaceTexture main, SurfaceTexture secondary, VideoClip clip) {
        if (clip != null && clip != this.clip) {
            setClip(clip, width, height);
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(backgroundColors[0], backgroundColors[1], backgroundColors[2], backgroundColors[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (main == null || !glReady) {
            return;
        }
        if (transitionRender.getBlendMode() != foregroundMode) {
            foregroundFilter.release();
            foregroundMode = transitionRender.getBlendMode();
            foregroundFilter = FilterFactory.create(foregroundMode, TextureType.SAMPLER_EXTERNAL_OES);
            foregroundFilter.initWithSettings(context, new FilterSettings(overlayTextureId));
        }
        if (showVideo) {
            float x = this.clip != null ? this.clip.getOffsetX() : 0f;
            float y = this.clip != null ? this.clip.getOffsetY() : 0f;
            backgroundFilter.drawFrameWithAlpha(main, x, y, 1f);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (secondary != null) {
            foregroundFilter.drawFrameWithAlpha(secondary, 0f, 0f, 0.5f);
        }
        effectRenderer.draw(main);
        if (!preview) {
            subtitleRenderer.drawMain();
            subtitleRenderer.drawOverlay();
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void setSubtitle(SubtitleData subtitle) {
        subtitleRenderer.selectSubtitle(subtitle);
    }

    /**
     * Frees the GL programs and textures; must run on the GL thread to reach GL.
     */
    public void release() {
        glReady = false;
        if (backgroundFilter != null) {
            backgroundFilter.release();
        }
        if (foregroundFilter != null) {
            foregroundFilter.release();
        }
        effectRenderer.release();
        subtitleRenderer.release();
        GlUtil.deleteTexture(textureId);
        GlUtil.deleteTexture(overlayTextureId);
        textureId = -1;
        overlayTextureId = -1;
    }

    /**
     * Extra filters drawn over the clip, sampling its texture, and the theme they follow.
     */
    public class EffectRenderer {
        private final List<VideoFilter> filters = new ArrayList<>();
        private VideoTheme theme = VideoTheme.NONE;

        public void addFilter(VideoFilter filter) {
            filters.add(filter);
            if (glReady) {
                filter.initWithSettings(context, new FilterSettings(textureId));
            }
        }

        public void applyTheme(VideoTheme theme) {
            this.theme = theme;
        }

        public VideoTheme getTheme() {
            return theme;
        }

        void init() {
            for (VideoFilter filter : filters) {
                filter.initWithSettings(context, new FilterSettings(textureId));
            }
        }

        void draw(SurfaceTexture texture) {
            for (VideoFilter filter : filters) {
                filter.drawFrame(texture);
            }
        }

        void release() {
            for (VideoFilter filter : filters) {
                filter.release();
            }
        }
    }

    /**
     * The blend mode the foreground video is laid over the clip with.
     */
    public class TransitionRender {
        private BlendMode blendMode = BlendMode.NORMAL;

        public void setBlendMode(BlendMode blendMode) {
            this.blendMode = blendMode;
        }

        public BlendMode getBlendMode() {
            return blendMode;
        }
    }
}
