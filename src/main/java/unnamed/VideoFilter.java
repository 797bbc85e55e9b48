/*
 * Builds a GLES 2.0 program that draws one textured full-screen quad, with subclasses adding GLSL
 * through the string hooks. The sampler type decides whether the shaders read a plain 2D texture
 * or an external OES texture with a transform matrix. Call setSettings, or initWithSettings,
 * before initProgram on the GL thread: the draw calls read the texture id and transform values
 * from the settings. Each draw path binds the program, runs onBeforeDraw, sets attributes and
 * uniforms, draws four vertices, and endDraw unbinds the program. release frees the program and
 * any overlay texture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class VideoFilter {
    // x, y, z, u, v for each corner of a full-screen triangle strip
    private static final float[] quadVertices = new float[]{
            -1, -1, 0.f, 0.f, 0.f,
            1, -1, 0.f, 1.f, 0.f,
            -1, 1, 0.f, 0.f, 1.f,
            1, 1, 0.f, 1.f, 1.f
    };
    private FilterSettings settings;
    /**
     * Direct buffer in native order, 4 bytes per float, as glVertexAttribPointer requires. Each
     * vertex spans 5 floats, a 20-byte stride.
     */
    protected final FloatBuffer vertexBuffer;
    protected int mvpLocation = -1;
    /**
     * Stored by setParams for subclasses to read; the base class does not use them.
     */
    protected int paramA;
    protected int paramB;
    protected int paramC;
    /**
     * Replaced by the settings' color in setSettings.
     */
    protected float[] clearColor = {0, 0, 0, 1};
    private ShaderProgram program;
    /**
     * Locations stay -1 until initLocations runs against a built program.
     */
    private int positionLocation = -1;
    private int programId = -1;
    /**
     * Identity until the first draw, which copies the SurfaceTexture's transform into it.
     */
    private float[] textureMatrix = new float[16];
    private int textureMatrixLocation = -1;
    private int texCoordLocation = -1;
    private int overlayTexture = -1;
    private int alphaLocation = -1;
    protected float[] mvpMatrix = new float[16];
    private Bitmap overlayBitmap;
    private TextureType samplerType;

    protected VideoFilter(TextureType samplerType) {
        this.samplerType = samplerType;
        vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length
                * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(quadVertices).position(0);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    private String getFragmentHeader() {
        if (samplerType == TextureType.SAMPLER_2D) {
           // Every fragment header declares uTextureAlpha, which getFragmentShader multiplies into
           // the final alpha.
           return  "precision mediump float;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform lowp float uTextureAlpha;\n";
        }
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform lowp float uTextureAlpha;\n";
    }


    private String getVertexMain() {
        if (samplerType == TextureType.SAMPLER_2D) {
            // The 2D variant passes texture coordinates straight through and never declares
            // uSTMatrix, so textureMatrixLocation becomes -1 and GL ignores uploads to it.
            return "void main() {\n"
                    + "gl_Position = uMVPMatrix * aPosition;\n"
                    + "vTextureCoord = aTextureCoord;\n";

        }
        return "void main() {\n"
                + "gl_Position = uMVPMatrix * aPosition;\n"
                + "vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n";
    }

    private String getVertexHeader() {
        if (samplerType == TextureType.SAMPLER_2D) {
            return "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n";
        }
        return "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform mat4 uSTMatrix;\n";
    }

    public String getFragmentShader() {
        // Sections are joined in order: the texture is sampled, subclass main code can rewrite
        // gl_FragColor, and the alpha multiply runs last so every subclass output is scaled by
        // uTextureAlpha.
        return getFragmentHeader()
                + getFragmentDecls()
                + getFragmentVarDecls()
                + "void main() {\n"
                + "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "\n"
                + getFragmentMain()
                + "gl_FragColor = vec4(gl_FragColor.rgb, gl_FragColor.a * uTextureAlpha);\n"
                + "}\n";
    }

    protected String getFragmentMain() {
        return "";
    }

    protected String getFragmentVarDecls() {
        return "";
    }

    protected String getFragmentDecls() {
        return "";
    }

    public String getVertexShader() {
        // getVertexMain opens main, and this method supplies the closing brace after any subclass
        // body.
        return getVertexHeader()
                + getVertexDecls()
                + getVertexMain()
                + getVertexBody()
                + "}\n";
    }

    protected String getVertexBody() {
        return "";
    }

    protected String getVertexDecls() {
        return "";
    }

    private void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId,
                "aPosition");
        GlUtil.checkGlError("glGetAttribLocation aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId,
                "aTextureCoord");
        GlUtil.checkGlError("glGetAttribLocation aTextureCoord");

        mvpLocation = GLES20.glGetUniformLocation(programId,
                "uMVPMatrix");
        GlUtil.checkGlError("glGetUniformLocation uMVPMatrix");
        textureMatrixLocation = GLES20.glGetUniformLocation(programId,
                "uSTMatrix");
        GlUtil.checkGlError("glGetUniformLocation uSTMatrix");

        // glUniform calls affect the current program, so it is bound here for the alpha and
        // overlay sampler setup, then unbound.
        GLES20.glUseProgram(programId);

        initAlphaUniform();
        loadOverlayTexture();

        GLES20.glUseProgram(0);
        GlUtil.checkGlError("VideoFilter setup complete");
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public final void release() {
        // Subclass cleanup runs first, while the program still exists. An overlayTexture of -1
        // means no overlay was loaded.
        onRelease();
        if (program != null) {
            program.release();
        }
        if (overlayTexture != -1) {
            int[] textures = {overlayTexture};
            GLES20.glDeleteTextures(1, textures, 0);
            GLES20.glFlush();
        }
    }

    public void onRelease() {
    }

    protected void endDraw() {
        // Only the position attribute is disabled; the texture coordinate attribute stays enabled.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glUseProgram(0);
    }

    private void bindOverlayTexture() {
        if (overlayBitmap != null) {
            // Unit 3 matches the sTexture2 sampler value set in loadOverlayTexture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        }
    }

    public void onBeforeDraw() {
    }

    /**
     * Hooks for filters that animate over time: playback paused or resumed.
     */
    public void pause() {
    }

    public void resume() {
    }

    public BlendMode getMode() {
        return BlendMode.NORMAL;
    }

    public int getProgram() {
        return programId;
    }

    protected ShaderProgram getProgramHolder() {
        return program;
    }

    protected FilterSettings getSettings() {
        return settings;
    }

    public int getTextureKind() {
        // Fails if no settings have been set.
        return settings.getTextureId();
    }

    public void initAlphaUniform() {
        alphaLocation = GLES20.glGetUniformLocation(programId,
                "uTextureAlpha");
        GlUtil.checkGlError("glGetUniformLocation uTextureAlpha");
        // Starts fully opaque. Uniform values persist in the program, so a later drawFrame keeps
        // whatever alpha was last set.
        setTextureAlpha(1);
    }

    public void setParams(int a, int b, int c) {
        paramA = a;
        paramB = b;
        paramC = c;
    }

    protected void loadOverlayTexture() {
        if (overlayBitmap == null) {
            return;
        }
        int location = GLES20.glGetUniformLocation(programId,
                "sTexture2");
        GlUtil.checkGlError("glGetUniformLocation sTexture2");
        overlayTexture = GlUtil.loadTexture(overlayBitmap, -1, false);
        GLES20.glUniform1i(location, 3);
        GlUtil.checkGlError("glUniform1i loadFilterTexture");
    }

    protected void prepareProgram() {
        GlUtil.checkGlError("prepareToDraw: Before glUseProgram");
        GLES20.glUseProgram(programId);
        GlUtil.checkGlError("prepareToDraw: glUseProgram");
    }

    public void drawFrame(SurfaceTexture surfaceTexture) {
        prepareProgram();
        onBeforeDraw();
        // Draws at offset 0, 0 with whatever alpha the program last held.
        draw(settings.getTextureId(), surfaceTexture, 0f, 0f);
        endDraw();
    }

    public void drawFrameWithAlpha(SurfaceTexture surfaceTexture, float x, float y, float alpha) {
        prepareProgram();
        setTextureAlpha(alpha);
        onBeforeDraw();
        draw(settings.getTextureId(), surfaceTexture, x, y);
        endDraw();
    }

    public void drawBuffer(int textureId, FloatBuffer floatBuffer) {
        prepareProgram();
        onBeforeDraw();
        drawOverlay(textureId, floatBuffer);
        endDraw();
    }

    public void setTextureAlpha(float alpha) {
        // Affects only the bound program, so call it between prepareProgram and endDraw, or during
        // initialisation.
        GLES20.glUniform1f(alphaLocation, alpha);
        GlUtil.checkGlError("glUniform1f: setTextureAlpha error.");
    }

    public void initProgram(Context context) {
        program = new ShaderProgram();
        // The hook methods are called here, so subclass shader overrides must be ready before
        // initProgram.
        program.build(getVertexShader(), getFragmentShader());
        programId = program.getProgramId();
        initLocations();
    }

    public void setSettings(FilterSettings settings) {
        this.settings = settings;
        this.clearColor = settings.getClearColor();
    }

    public void clearSettings() {
        settings.reset();
    }

    private void draw(int textureKind, SurfaceTexture surfaceTexture, float pointX, float pointY) {
        GlUtil.checkGlError("VideoFilter: draw start");
        surfaceTexture.getTransformMatrix(textureMatrix);
        // The same buffer feeds both attributes: offset 0 for x, y, z and offset 3 for u, v, both
        // with a 20-byte stride.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
                false, 5 * 4, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray mPositionHandle");
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,
                false, 5 * 4, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");
        bindOverlayTexture();
        Matrix.setIdentityM(mvpMatrix, 0);     // must load identity

        // Each call post-multiplies, so vertices are rotated, then scaled, then translated, then
        // base-scaled. The offset is therefore in pre-base-scale units: base scale X 0.5 with
        // pointX 1 moves the quad by 0.5 in clip space.
        Matrix.scaleM(mvpMatrix, 0, settings.getBaseScaleX(), settings.getBaseScaleY(), 1f);
        Matrix.translateM(mvpMatrix, 0, pointX, pointY, 0f);
        Matrix.scaleM(mvpMatrix, 0, settings.getScaleX(), settings.getScaleY(), 1.0f);
        Matrix.rotateM(mvpMatrix, 0, settings.getRotationAngle(), settings.getRotationX(), settings.getRotationY(), settings.getRotationZ());

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("VideoFilter: glActiveTexture");
        // The texture id comes from the settings and is always bound as an external OES texture on
        // unit 0.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureKind);
        GlUtil.checkGlError("VideoFilter: glBindTexture");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
    }

    public boolean usesCanvas() {
        return false;
    }

    public void onReset() {
    }

    public void drawCanvas(Canvas canvas, long msTime) {
    }

    private void drawOverlay(int textureId, FloatBuffer floatBuffer) {
        GlUtil.checkGlError("VideoFilter: drawVideoFilterOverlay start");
        // The caller's buffer must use the same five-float layout as quadVertices.
        floatBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT,
                false, 5 * 4, floatBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray mPositionHandle");
        floatBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT,
                false, 5 * 4, floatBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");
        bindOverlayTexture();
        Matrix.setIdentityM(mvpMatrix, 0); // must load identity


        // Settings are optional here: without them the quad is drawn unrotated. Base scale,
        // translation and scale are never applied, and the texture matrix uniform keeps its
        // previous value.
        if (settings != null) {
            Matrix.rotateM(mvpMatrix, 0, settings.getRotationAngle(), settings.getRotationX(), settings.getRotationY(), settings.getRotationZ());
        }

        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("VideoFilter: glActiveTexture");
        // This path binds a regular 2D texture, unlike draw's external OES binding.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.checkGlError("VideoFilter: glBindTexture");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
    }

    public void initWithSettings(Context context, FilterSettings settings) {
        // Settings come first because they need no GL context, while initProgram does.
        setSettings(settings);
        initProgram(context);
    }

}
