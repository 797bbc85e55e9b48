package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture on a full-screen quad through a model-view-projection matrix and a texture
 * matrix. Must be made and used on a thread with a current GL context.
 */
public class TextureDrawer {

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "gl_Position = uMVPMatrix * aPosition;\n"
                    + "vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    /**
     * x, y, u, v of each corner of a triangle strip. A bitmap's first row is at v = 0, so the
     * bottom corners take v = 1 and the picture stands upright.
     */
    private static final float[] QUAD = {
            -1, -1, 0, 1,
            1, -1, 1, 1,
            -1, 1, 0, 0,
            1, 1, 1, 0
    };

    private final ShaderProgram program = new ShaderProgram();
    private final FloatBuffer quad;
    private final float[] mvpMatrix = new float[16];
    private final int positionLocation;
    private final int texCoordLocation;
    private final int mvpLocation;
    private final int texMatrixLocation;

    public TextureDrawer() {
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(mvpMatrix, 0);
        program.build(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLocation = program.getAttribLocation("aPosition");
        texCoordLocation = program.getAttribLocation("aTextureCoord");
        mvpLocation = GLES20.glGetUniformLocation(program.getProgramId(), "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(program.getProgramId(), "uTexMatrix");
        GlUtil.checkGlError("TextureDrawer locations");
    }

    /**
     * Copies the model-view-projection matrix from the array at the offset.
     */
    public void setMatrix(float[] matrix, int offset) {
        System.arraycopy(matrix, offset, mvpMatrix, 0, 16);
    }

    /**
     * Draws the texture; the first 16 floats of texMatrix transform its coordinates.
     */
    public void draw(int textureId, float[] texMatrix) {
        GLES20.glUseProgram(program.getProgramId());
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        quad.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, quad);
        GLES20.glEnableVertexAttribArray(positionLocation);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, quad);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("TextureDrawer draw");
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        program.release();
    }
}
