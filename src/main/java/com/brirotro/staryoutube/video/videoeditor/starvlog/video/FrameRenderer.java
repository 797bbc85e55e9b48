/*
 * Gives a video decoder an output Surface backed by an external texture and turns each decoded
 * frame into a bitmap of a fixed size. The constructor makes an EGL pbuffer of that size current
 * before building the shader program and texture, which need that context. Per frame the calls run
 * in order: clearFrame waits on FrameLatch and latches the frame, translate draws it through the
 * shared Transform, and captureBitmap reads the pbuffer back.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.FrameLatch;
import unnamed.GlUtil;
import unnamed.ShaderProgram;

/**
 * The off-screen picture FrameExtractor's decoder draws into: a pbuffer of the thumbnail's size
 * whose input surface the decoder renders to. Each decoded frame is drawn with the clip's
 * rotation, scale and flip (getTransform) and read back as a bitmap. All calls come from the
 * thread that made it, which keeps its GL context.
 */
public class FrameRenderer {

    /**
     * Positions go through the transform matrix and texture coordinates through the
     * SurfaceTexture's matrix, so the frame is sampled the way the decoder laid it out.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "gl_Position = uMVPMatrix * aPosition;\n"
                    + "vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    /**
     * A samplerExternalOES is needed to read the texture a SurfaceTexture fills, and the extension
     * directive has to precede the shader's other code.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    /**
     * x, y, u, v of each corner of a triangle strip over the whole pbuffer.
     */
    private static final float[] QUAD = {
            -1, -1, 0, 0,
            1, -1, 1, 0,
            -1, 1, 0, 1,
            1, 1, 1, 1
    };

    private final int width;
    private final int height;
    private final Transform transform = new Transform();
    private final FrameLatch frameLatch = new FrameLatch();
    /**
     * Texture matrix of the latest latched frame, written by clearFrame and read by translate.
     */
    private final float[] stMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final FloatBuffer quad;
    private final ShaderProgram program = new ShaderProgram();

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface pbuffer = EGL14.EGL_NO_SURFACE;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;

    public FrameRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        setupEgl();
        // Vertex data must sit in a direct buffer in native byte order for glVertexAttribPointer;
        // 16 floats of 4 bytes make 64 bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is reset for reading.
        quad.put(QUAD).position(0);
        program.build(VERTEX_SHADER, FRAGMENT_SHADER);
        textureId = GlUtil.createExternalTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(frameLatch);
        surface = new Surface(surfaceTexture);
    }

    private void setupEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is asked for; a count of 0 means no config matched 8-bit RGBA, ES 2
        // and pbuffer support.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("unable to find an EGL config");
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        pbuffer = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // From here on, GL calls on this thread draw into the pbuffer.
        if (context == null || pbuffer == null || !EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context)) {
            throw new RuntimeException("unable to make the EGL pbuffer current");
        }
    }

    /**
     * The surface the decoder renders its frames to.
     */
    public Surface getSurface() {
        return surface;
    }

    public Transform getTransform() {
        return transform;
    }

    /**
     * Waits for the frame the decoder has just released, latches it into the texture and clears
     * the picture to black.
     */
    public void clearFrame() {
        // Blocks until the decoder's frame has arrived; updating before that would keep the
        // previous image in the texture.
        frameLatch.await();
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(stMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Draws the latched frame with the transform, moved by x and y pixels.
     */
    public void translate(int x, int y) {
        // The viewport keeps the pbuffer's size but its corner moves by x and y, so the picture
        // shifts: with x = 10 it moves 10 pixels right, its right edge is cut off and the left
        // strip keeps the black from clearFrame.
        GLES20.glViewport(x, y, width, height);
        Matrix.setIdentityM(mvpMatrix, 0);
        // rotateM then scaleM gives rotation times scale, so each corner is scaled and mirrored
        // first and then turned by rotation degrees about the picture's centre.
        Matrix.rotateM(mvpMatrix, 0, transform.rotation, 0f, 0f, 1f);
        // Flipping negates the x scale, mirroring left to right before the turn.
        Matrix.scaleM(mvpMatrix, 0, transform.flipped ? -transform.scaleX : transform.scaleX, transform.scaleY, 1f);
        GLES20.glUseProgram(program.getProgramId());
        int position = program.getAttribLocation("aPosition");
        int texCoord = program.getAttribLocation("aTextureCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program.getProgramId(), "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program.getProgramId(), "uSTMatrix"), 1, false, stMatrix, 0);
        quad.position(0);
        // Each vertex is 4 floats, a 16-byte stride; from position 0 the first two floats are x
        // and y.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 4 * 4, quad);
        GLES20.glEnableVertexAttribArray(position);
        // Starting at the third float, the same stride yields u and v.
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 4 * 4, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Four vertices in a strip make two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("FrameRenderer draw");
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    /**
     * The pbuffer's pixels; GL's rows run bottom-up, so they are flipped back upright.
     */
    public Bitmap captureBitmap() {
        // Four bytes per pixel for RGBA; a 160 by 90 picture takes 57,600 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bytes go in in the order glReadPixels wrote them, still bottom row first.
        bitmap.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1, -1);
        // A y scale of -1 mirrors the rows, and createBitmap with that matrix returns a new,
        // upright bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        program.release();
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context and pbuffer from this thread before destroying them.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, pbuffer);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // With the handles reset, a second release skips the EGL teardown.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        pbuffer = EGL14.EGL_NO_SURFACE;
    }

    /**
     * How a frame lies in the picture: turned by a rotation in degrees, scaled on each axis and
     * mirrored left to right when flipped.
     */
    public static class Transform {
        /**
         * translate reads these fields directly, so a change shows at the next draw; the defaults
         * of 0 degrees, scale 1 and no flip draw the frame as decoded.
         */
        float rotation;
        float scaleX = 1f;
        float scaleY = 1f;
        boolean flipped;

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setScale(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public void setFlipped(boolean flipped) {
            this.flipped = flipped;
        }
    }
}
