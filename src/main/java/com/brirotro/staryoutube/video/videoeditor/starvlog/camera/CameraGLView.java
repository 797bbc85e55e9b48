package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.BlendMode;
import unnamed.Logger;

/**
 * The camera preview. It opens android.hardware.Camera on resume and releases it on pause (both
 * on the UI thread), draws the camera's SurfaceTexture through a FrameFilter on its GL thread, and
 * draws the same frame into the input surface of the VideoEncoder a recording attaches.
 */
public class CameraGLView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Told when the camera has opened and when the preview has stopped, on the UI thread.
     */
    public interface PreviewCallback {
        void onCameraPrepared(Camera camera, Camera.CameraInfo cameraInfo);

        void onPreviewStopped();
    }

    /**
     * Told when the camera's preview size is chosen and when the preview goes away.
     */
    public interface SizeListener {
        void onPreviewReset();

        void onSizeChanged(int width, int height);
    }

    /**
     * Takes the next frame capturePhoto asked for; cleared once it has it.
     */
    PreviewFrameListener bitmapCallback;
    SizeListener sizeListener;

    private Camera camera;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private int requestedCameraId;
    private boolean previewing;
    private int previewWidth = 1280;
    private int previewHeight = 720;
    private int videoWidth = 1280;
    private int videoHeight = 720;
    private volatile int scaleMode;
    private PreviewCallback previewListener;
    private final CameraPreviewCallback photoCallback = new CameraPreviewCallback();

    // GL thread state
    private SurfaceTexture surfaceTexture;
    private int textureId = -1;
    private FrameFilter filter = new FrameFilter(BlendMode.NORMAL);
    private VideoEncoder videoEncoder;
    private int viewWidth;
    private int viewHeight;
    private final float[] textureMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public CameraGLView(Context context) {
        this(context, null);
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestedCameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    /**
     * Releases the camera, then tells the listener the preview stopped.
     */
    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
        // The GL context went with the pause, and the texture with it.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (previewListener != null) {
            previewListener.onPreviewStopped();
        }
    }

    /**
     * Opens the requested camera at the preview size closest to the one asked for. An open camera
     * is closed first, so a new size or camera takes effect.
     */
    private void openCamera() {
        if (camera != null) {
            closeCamera();
        }
        try {
            camera = Camera.open(requestedCameraId);
        } catch (RuntimeException e) {
            Logger.error(e);
            camera = null;
            return;
        }
        Camera.getCameraInfo(requestedCameraId, cameraInfo);
        try {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty()) {
                Camera.Size best = Collections.min(sizes, new SeekBarListener(previewWidth, previewHeight));
                params.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            params.setRecordingHint(true);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Logger.error(e);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            post(new PlayerStartRunnable(new PreviewConfig(previewWidth, previewHeight), this, size));
        }
        if (surfaceTexture != null) {
            startCameraPreview();
        }
        if (previewListener != null) {
            previewListener.onCameraPrepared(camera, cameraInfo);
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Logger.error(e);
        }
        camera.release();
        camera = null;
        previewing = false;
        post(new BrightnessClickListener(new PreviewConfig(previewWidth, previewHeight), this));
    }

    /**
     * Runs on the UI thread once both the camera and the texture are there.
     */
    void startCameraPreview() {
        if (camera == null || surfaceTexture == null || previewing) {
            return;
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            Logger.error(e);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Logger.error(e);
            }
        }
        previewing = false;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getRequestedCameraId() {
        return requestedCameraId;
    }

    /**
     * The next onResume opens the camera of the other facing.
     */
    public void switchCamera() {
        requestedCameraId = findCamera(usesFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Whether the open camera faces the user; without one, the camera that will open.
     */
    public boolean isFrontCamera() {
        return camera != null ? cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT : usesFrontCamera();
    }

    /**
     * Whether the camera asked for faces the user.
     */
    public boolean usesFrontCamera() {
        if (requestedCameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(requestedCameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The front camera's preview is shown as a mirror image.
     */
    public boolean isMirrored() {
        return isFrontCamera();
    }

    /**
     * Degrees the camera's image turns to stand upright for a device turned by deviceOrientation
     * (0, 90, 180 or 270): the rotation for a recording's orientation hint or a photo's EXIF tag.
     */
    public int getDisplayRotation(int deviceOrientation) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (cameraInfo.orientation - deviceOrientation + 360) % 360;
        }
        return (cameraInfo.orientation + deviceOrientation) % 360;
    }

    /**
     * Degrees the preview turns on the portrait screen; the front camera's is counted after its
     * mirroring.
     */
    private int getPreviewRotation() {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - cameraInfo.orientation) % 360;
        }
        return cameraInfo.orientation;
    }

    /**
     * True while the view holds a camera, which is then for the view to release.
     */
    public boolean shouldReleaseCamera() {
        return camera != null;
    }

    /**
     * The camera is open.
     */
    public boolean isReady() {
        return camera != null;
    }

    /**
     * The camera's frames reach the screen.
     */
    public boolean isPreviewReady() {
        return previewing;
    }

    /**
     * The preview frame in the camera's terms: 0, 0, width, height.
     */
    public Rect getPreviewRect() {
        return new Rect(0, 0, previewWidth, previewHeight);
    }

    /**
     * The preview size the next opened camera is asked for.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * 1 fits the preview to a square, 0 to the whole view.
     */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        requestRender();
    }

    public void setCameraPreviewListener(PreviewCallback listener) {
        previewListener = listener;
    }

    /**
     * Hands the next preview frame, upright, to the listener on the UI thread. Does nothing
     * without a camera.
     */
    public void capturePhoto(PreviewFrameListener listener) {
        if (camera == null) {
            return;
        }
        bitmapCallback = listener;
        Camera.Size size = camera.getParameters().getPreviewSize();
        PreviewConfig config = new PreviewConfig(size.width, size.height);
        photoCallback.setPreviewConfig(config);
        photoCallback.configure(new BitmapFrameListener(config, this), cameraInfo, getPreviewRotation());
        camera.setOneShotPreviewCallback(photoCallback);
    }

    /**
     * Attaches the encoder a recording draws into, or detaches it with null; the change is made on
     * the GL thread, where the encoder shares this view's context.
     */
    public void setVideoEncoder(final VideoEncoder encoder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (encoder != null) {
                    encoder.setEglContext(EGL14.eglGetCurrentContext(), textureId);
                }
                videoEncoder = encoder;
            }
        });
    }

    public void setFilter(final FrameFilter frameFilter) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                filter.release();
                filter = frameFilter;
                if (textureId >= 0) {
                    filter.init(textureId);
                }
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        final SurfaceTexture texture = new SurfaceTexture(textureId);
        texture.setOnFrameAvailableListener(this);
        filter.init(textureId);
        post(new Runnable() {
            @Override
            public void run() {
                surfaceTexture = texture;
                startCameraPreview();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        SurfaceTexture texture = surfaceTexture;
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (texture == null) {
            return;
        }
        texture.updateTexImage();
        texture.getTransformMatrix(textureMatrix);
        int rotation = getPreviewRotation();
        boolean mirrored = isMirrored();
        // The square mode fills a square as wide as the view; the masks hide the rest.
        int targetHeight = scaleMode == 1 ? viewWidth : viewHeight;
        float[] scale = fillScale(rotation, viewWidth, targetHeight);
        filter.setTransform(-rotation, mirrored, scale[0], scale[1] * targetHeight / Math.max(viewHeight, 1));
        filter.draw(texture);
        VideoEncoder encoder = videoEncoder;
        if (encoder != null) {
            float[] encoderScale = fillScale(rotation, videoWidth, videoHeight);
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.scaleM(mvpMatrix, 0, encoderScale[0], encoderScale[1], 1f);
            Matrix.scaleM(mvpMatrix, 0, mirrored ? -1f : 1f, 1f, 1f);
            Matrix.rotateM(mvpMatrix, 0, -rotation, 0f, 0f, 1f);
            encoder.frameAvailableSoon(textureMatrix, mvpMatrix);
        }
    }

    /**
     * Scale of the full-screen quad that fills a target of the given size with the turned preview,
     * cutting off what overhangs instead of stretching it.
     */
    private float[] fillScale(int rotation, int targetWidth, int targetHeight) {
        boolean turned = rotation == 90 || rotation == 270;
        float frameAspect = turned ? (float) previewHeight / previewWidth : (float) previewWidth / previewHeight;
        float targetAspect = targetHeight > 0 ? (float) targetWidth / targetHeight : frameAspect;
        if (frameAspect > targetAspect) {
            return new float[]{frameAspect / targetAspect, 1f};
        }
        return new float[]{1f, targetAspect / frameAspect};
    }
}
