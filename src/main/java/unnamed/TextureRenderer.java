package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws a picture into the current GL surface over a clear colour: turned by the rotation, then
 * scaled on the surface's axes. Used to encode photos and GIF frames to video.
 */
public class TextureRenderer {

    private float rotation;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float[] clearColor = {0, 0, 0, 1};
    private final float[] matrix = new float[16];
    private final float[] identity = new float[16];
    private TextureDrawer drawer;
    private int textureId = -1;

    public TextureRenderer() {
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(identity, 0);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Red, green, blue and alpha from 0 to 1; a null array keeps black.
     */
    public void setClearColor(float[] color) {
        if (color != null && color.length >= 4) {
            clearColor = color;
        }
    }

    /**
     * Builds the GL program and uploads the first picture; needs the GL context current.
     */
    public void initGl(Bitmap first) {
        drawer = new TextureDrawer();
        loadTexture(first);
    }

    /**
     * Scale after rotation: a picture turned by 90 is fitted on the surface's own axes.
     */
    public void updateMatrices() {
        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1f);
        Matrix.rotateM(matrix, 0, rotation, 0f, 0f, 1f);
        if (drawer != null) {
            drawer.setMatrix(matrix, 0);
        }
    }

    /**
     * Uploads the picture into the texture drawn from now on, reusing it after the first upload.
     */
    public void loadTexture(Bitmap bitmap) {
        if (bitmap != null) {
            textureId = GlUtil.loadTexture(bitmap, textureId, false);
        }
    }

    public void draw() {
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (drawer != null && textureId != -1) {
            drawer.draw(textureId, identity);
        }
    }

    public void releaseTexture() {
        GlUtil.deleteTexture(textureId);
        textureId = -1;
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
    }
}
