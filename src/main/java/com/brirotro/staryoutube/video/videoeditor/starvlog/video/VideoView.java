/*
 * Shows a video project on an OpenGL surface and turns touch input into drag, pinch, rotate, tap
 * and double-tap callbacks. initialize must run first: it builds the PreviewRenderer and installs
 * VideoRenderer, which starts the GL thread, and until then textureRender is null. Most renderer,
 * filter, clip and theme changes are wrapped in small task objects and sent with queueEvent, so
 * they run on the GL thread in the order queued. Tasks such as BackgroundFilterTask read and write
 * this view's package-private fields directly. Clips come from a ClipManager, whose surface
 * texture becomes mainSurfaceTexture and marks the view ready.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.sql.SQLException;

import unnamed.MediaFileUtils;
import unnamed.ClipManager;
import unnamed.Logger;
import unnamed.RotationDetector;
import unnamed.PreviewRenderer;
import unnamed.VideoFilter;
import unnamed.VideoTheme;

public class VideoView extends GLSurfaceView implements RotationDetector.RotationListener {
    /**
     * Stored in activePointerId when no pointer is tracked, which is after ACTION_UP or
     * ACTION_CANCEL.
     */
    private static final int INVALID_POINTER_ID = -1;

    // ID of first pointer to touch screen
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Uptime at ACTION_DOWN; an ACTION_UP that comes within the tap timeout of it counts as a tap.
     */
    private long downTime;
    private float startX;
    private float startY;
    /**
     * Last position of the active pointer; each drag delta is measured from here.
     */
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;
    /**
     * Uptime of the last ACTION_UP. It is 0 at start and again after a double tap, so the next
     * release can't pair with an older one.
     */
    private long lastTapTime;
    private VideoTouchListener touchListener;
    private RotationDetector rotationDetector;
    private boolean rotating;
    /**
     * Counts scale callbacks since the last ACTION_DOWN.
     */
    private int scaleEventCount;

    /**
     * The package-private fields from here down are read and written by the queued task classes in
     * this package.
     */
    ClipManager clipManager;
    SurfaceTexture mainSurfaceTexture;
    SurfaceTexture overlaySurfaceTexture;
    VideoFilter backgroundFilter;

    /**
     * Null until initialize runs, so callers that may run early check it first.
     */
    PreviewRenderer textureRender;
    int surfaceWidth;
    int surfaceHeight;
    Context context;
    boolean sourceActive;
    SubtitleData currentSubtitle;

    Object lock;
    VideoClipSwitcherListener clipSwitcherListener;
    VideoViewListener viewListener;
    /**
     * These flags are volatile, so a write on one thread is seen by another without locking; the
     * queued work runs on the GL thread.
     */
    volatile boolean showFirstFrame = true;
    volatile boolean paused;
    volatile boolean needsInvalidate;
    volatile boolean autoPlay;
    /**
     * Whether the renderer draws every frame, not only when the player delivers one.
     */
    volatile boolean playing;
    private boolean clipChanging = false;
    private boolean touchEnabled = true;

    public PreviewRenderer getTextureRender() {
        return textureRender;
    }

    public interface VideoClipSwitcherListener {
        public void onClipSwitch();
    }

    public interface VideoViewListener {
        public void onSurfaceReady();

        public void onDoubleTap();

        public void onSurfaceDestroyed();

        public void onSurfaceSizeChanged(int width, int height);

        public void onPlaybackStart();
    }

    public interface VideoTouchListener {
        public void onScale(float scaleFactor);

        public void onRotate(float angle);

        public void onDrag(float dx, float dy);

        public void onTouchDown(float x, float y);

        public void onPointerDown();

        public void onTouchUp(float x, float y);

        public void onTap();
    }

    public VideoView(Context context) {
        super(context);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationDetector = new RotationDetector(this);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationDetector = new RotationDetector(this);
    }

    @Override
    public void onRotation(RotationDetector detector) {
        float angle = detector.getAngle();

        // Dead zone of ±8: rotation starts only past it, and once started it keeps reporting until
        // ACTION_UP or ACTION_CANCEL clears rotating.
        if (rotating || !(angle > -8 && angle < 8)) {
            rotating = true;
            float speed = detector.getRotationDelta();

            if (touchListener != null) {
                touchListener.onRotate(speed);
            }
        } else {
            rotating = false;

            // reset the accumulated angle while it stays below the threshold
            rotationDetector.resetAngle();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLock(Object lock) {
        this.lock = lock;
    }

    public void setInvalidate(boolean invalidate) {
        this.needsInvalidate = invalidate;
    }

    public void setShowFirstFrame(boolean showFirstFrame) {
        this.showFirstFrame = showFirstFrame;
    }

    public void setShowVideo(boolean showVideo) {
        // Unlike the plain setters above, this goes through queueEvent, so the change runs on the
        // GL thread in order with other queued tasks.
        queueEvent(new SetFlagTask(this, showVideo));
    }

    /**
     * Without touch, gestures pass through to the views behind.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * The clip is drawn at its zoom factor only while zoom is on.
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        // Before initialize there is no renderer, so the setting is dropped.
        if (textureRender != null) {
            textureRender.setZoomEnabled(zoomEnabled);
        }
    }

    /**
     * True once the GL surface exists and the player has a texture to draw into.
     */
    public boolean isReady() {
        return mainSurfaceTexture != null;
    }

    /**
     * Draws only the frames the player delivers from now on.
     */
    public void stop() {
        playing = false;
    }

    public void setVideoTouchEventListener(VideoTouchListener scaleListener) {
        touchListener = scaleListener;
    }

    public void setVideoViewListener(VideoViewListener listener) {
        viewListener = listener;
    }

    public void setVideoClipSwitcherListener(VideoClipSwitcherListener listener) {
        clipSwitcherListener = listener;
    }

    public void initialize(VideoFilter backgroundFilter, ClipManager clipManager, VideoProject videoProject) {
        if (textureRender != null) {
            // Called again on a running player, as a tool page prepares the editor's player with
            // its own filter: a GLSurfaceView takes one renderer only, so its GL thread stays and
            // takes the new filter and clip manager.
            this.clipManager = clipManager;
            updateBackgroundFilter(backgroundFilter);
            refreshView();
            return;
        }
        // On the first call the fields are set before the renderer exists, and the renderer gets
        // the application context rather than the view's own context.
        this.backgroundFilter = backgroundFilter;
        this.clipManager = clipManager;
        textureRender = new PreviewRenderer(getContext().getApplicationContext(), videoProject);
        // The renderer draws the clip through this filter and builds it once GL is up.
        textureRender.setBackgroundFilter(backgroundFilter, 0, 0);
        // The GLES 2 client version must be set before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setRenderer(new VideoRenderer(this));
    }

    public void setTheme(final VideoTheme theme) {
        // Also applies the theme to the effect renderer; setVideoTheme sets it on the renderer
        // only.
        queueEvent(new ApplyThemeTask(this, theme));
    }

    public void setVideoTheme(final VideoTheme theme) {
        queueEvent(new ThemeTask(this, theme));
    }

    public void updateBackgroundFilter(VideoFilter filter) {
        queueEvent(new BackgroundFilterTask(this, filter));
    }

    public void setProject(final VideoProject project) {
        queueEvent(new SetProjectTask(this, project));
    }

    public void seekTo(final long time, final boolean showFrame) {
        queueEvent(new SeekTask(this, time, showFrame));
    }

    /**
     * Acts only when the source is live, the renderer exists and MediaFileUtils reports a
     * different source. If reversed is false, it builds a new surface texture at once on the
     * calling thread; if true, it queues a view refresh instead.
     */
    final void handleClipChange(VideoClip from, VideoClip to, boolean reversed) {
        if (sourceActive && textureRender != null && MediaFileUtils.isSourceChanged(from, to)) {

            if (!reversed) {
                initSurfaceTexture();
            } else {
                refreshView();
            }
        }
    }

    public void applyClips(final VideoClip mainClip, final VideoClip audioClip, final int duration, final boolean reversed)
            throws Exception {
        clipChanging = true;
        clipManager.setActive(false);
        // Read before setCurrentClip below replaces it. handleClipChange is given true, so a
        // changed source here only queues a refresh.
        VideoClip old = clipManager.getCurrentClip();
        handleClipChange(old, mainClip, true);

        // When reversed, the current clip stays as it is and only the queued task receives
        // mainClip.
        if (!reversed) {
            clipManager.setCurrentClip(mainClip);
        }

        queueEvent(new ApplyClipsTask(this, reversed, mainClip, audioClip, duration));
    }

    /**
     * RefreshClipTask and RefreshAndPlayTask queue this, so it runs on the GL thread there. A
     * failed reload is only logged and the clip still goes to the renderer; a null clip is passed
     * on as well.
     */
    final void applyCurrentClip() {
        VideoClip clip = clipManager.getCurrentClip();

        if (clip != null) {
            try {
                clip.refresh();
            } catch (SQLException e) {
                Logger.report(e);
            }
        }

        textureRender.setClip(clip, getWidth(), getHeight());
    }

    public void showPlayer() {
        queueEvent(new PlayerShowTask(this));
    }

    public void hidePlayer() {
        queueEvent(new PlayerHideTask(this));
    }

    public void queueApplyCurrentClip() {
        queueEvent(new RefreshClipTask(this));
    }

    public void queueRefreshAndPlay() {
        queueEvent(new RefreshAndPlayTask(this));
    }

    /**
     * Runs on the calling thread, unlike releaseResources, which queues its task.
     */
    public void release() {
        if (textureRender != null) {
            textureRender.release();
        }

        releaseSurfaceTextures();
    }

    /**
     * Each texture is set to null after release, so a second call does nothing and isReady turns
     * false.
     */
    private void releaseSurfaceTextures() {
        if (mainSurfaceTexture != null) {
            mainSurfaceTexture.release();
            mainSurfaceTexture = null;
        }

        if (overlaySurfaceTexture != null) {
            overlaySurfaceTexture.release();
            overlaySurfaceTexture = null;
        }

    }

    /**
     * True when autoPlay is on or showFirstFrame is off; false only when autoPlay is off and
     * showFirstFrame is on.
     */
    public boolean shouldRender() {
        return autoPlay || !showFirstFrame;
    }

    public void setCurrentSubtitle(final SubtitleData subtitle) {
        // Stored at once on the calling thread; the renderer gets it only when the queued task
        // runs.
        currentSubtitle = subtitle;
        queueEvent(new SetSubtitleTask(this, subtitle));
    }

    public void releaseResources() {
        queueEvent(new ReleaseResourcesTask(this));
    }

    public void setFitMode(final boolean fitMode) {
        queueEvent(new SetFitModeTask(this, fitMode));
    }

    public void attachFilter(VideoFilter filter) {
        queueEvent(new AttachFilterTask(this, filter));
    }

    public void setPreview(final boolean preview) {
        queueEvent(new SetPreviewTask(this, preview));
    }

    public void switchClip(final int duration, VideoClip clip) {
        clipChanging = true;
        VideoClip old = clipManager.getCurrentClip();
        VideoClip next = clipManager.getNextClip();

        // The old and next clips are read before this check; if the manager refuses the switch,
        // nothing is queued.
        if (!clipManager.canSwitch()) {
            return;
        }

        queueEvent(new SwitchClipTask(this, old, next, duration));

        // The given clip is prepared after the switch is queued; a failure is only logged and the
        // switch stays queued.
        if (clip != null) {
            try {
                clipManager.prepareClip(clip);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    public void toggleMute(final boolean mute) {
        if (clipManager == null) {
            return;
        }
        queueEvent(new ToggleMuteTask(this, mute));
    }

    public void refreshView() {
        queueEvent(new RefreshViewTask(this));
    }

    @Override
    public void surfaceDestroyed(android.view.SurfaceHolder holder) {
        // The listener is told first, while GLSurfaceView still holds the surface that super tears
        // down.
        if (viewListener != null) {
            viewListener.onSurfaceDestroyed();
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detectors don't see the event either, so no scale or rotation is tracked while touch
        // is off.
        if (!touchEnabled) {
            return false;
        }
        // Both detectors see every event before the switch, so scale and rotate callbacks can
        // arrive in the same event as a drag.
        rotationDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new gesture: the counter, timestamp and positions are reset, and the
                // first pointer becomes the active one.
                scaleEventCount = 0;
                downTime = SystemClock.uptimeMillis();
                startX = event.getX();
                startY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                activePointerId = event.getPointerId(0);

                if (touchListener != null) {
                    touchListener.onTouchDown(lastX, lastY);
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchListener != null) {
                    touchListener.onPointerDown();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                // Calculate the distance moved
                if (event.getPointerCount() < 2) {
                    final float dx = x - lastX;
                    final float dy = y - lastY;

                    if (touchListener != null) {
                        touchListener.onDrag(dx, dy);
                    }
                }

                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                // A tap is any press released within the tap timeout, however far it moved.
                if (SystemClock.uptimeMillis() - downTime <= ViewConfiguration.getTapTimeout() && touchListener != null) {
                    touchListener.onTap();
                }

                // double tap
                if (SystemClock.uptimeMillis() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    // Every ACTION_UP counts here, drags included, measured from the previous
                    // release. E.g. with a 300 ms timeout, releases at 1000 and 1200 ms fire
                    // onDoubleTap and set lastTapTime to -1, which becomes 0 below, so a release
                    // at 1400 doesn't pair again.
                    if (viewListener != null) {
                        lastTapTime = -1;
                        viewListener.onDoubleTap();
                    }
                }

                if (touchListener != null) {
                    touchListener.onTouchUp(lastX, lastY);
                }

                // A value of -1 means a double tap just fired, so it becomes 0; otherwise this
                // release time is stored for the next comparison.
                lastTapTime = lastTapTime < 0 ? 0 : SystemClock.uptimeMillis();
                rotating = false;
                break;

            // A cancel ends the gesture without the tap or double-tap checks but still reports
            // onTouchUp.
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;

                if (touchListener != null) {
                    touchListener.onTouchUp(lastX, lastY);
                }

                rotating = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex2 = event.getActionIndex();
                final int pointerId = event.getPointerId(pointerIndex2);

                if (pointerId == activePointerId) {
                    // This was our active pointer going up.
                    // pick a new active pointer and adjust accordingly
                    final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }

                break;
        }

        // Claiming every event, ACTION_DOWN included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Returning true makes each scale factor relative to the previous event; e.g. 1.1 twice is
     * about 1.21 overall.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            scaleEventCount++;

            if (touchListener != null) {
                touchListener.onScale(scaleFactor);
            }

            return true;
        }

    }

    /**
     * Needs initialize to have run, since it uses backgroundFilter, clipManager and textureRender.
     * Settings are cleared, then the manager's new surface texture is bound to the renderer's
     * texture id and stored where isReady checks it.
     */
    final void initSurfaceTexture() {
        backgroundFilter.clearSettings();
        clipManager.createSurfaceTexture(textureRender.getTextureId());
        mainSurfaceTexture = clipManager.getSurfaceTexture();
    }

}
