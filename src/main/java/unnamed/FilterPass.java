package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The last pass of a multi-pass filter: draws its texture with the input texture (another pass's
 * output) laid over it at the intensity, 0 keeping the texture and 1 showing the input alone.
 */
public class FilterPass extends VideoFilter {
    private float intensity;
    private int inputTexture = -1;
    private int inputLocation = -1;
    private int intensityLocation = -1;

    public FilterPass(float intensity) {
        super(TextureType.SAMPLER_2D);
        this.intensity = intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setInputTexture(int textureId) {
        inputTexture = textureId;
    }

    public void init(Context context) {
        initProgram(context);
    }

    public void draw(int textureId, FloatBuffer buffer) {
        drawBuffer(textureId, buffer);
    }

    @Override
    protected String getFragmentDecls() {
        return "uniform sampler2D sInput;\n"
                + "uniform lowp float uIntensity;\n";
    }

    @Override
    protected String getFragmentMain() {
        return "gl_FragColor = mix(gl_FragColor, texture2D(sInput, vTextureCoord), uIntensity);\n";
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        inputLocation = GLES20.glGetUniformLocation(getProgram(), "sInput");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "uIntensity");
    }

    /**
     * Binds the input to unit 1; the drawn texture stays on unit 0.
     */
    @Override
    public void onBeforeDraw() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(inputLocation, 1);
        GLES20.glUniform1f(intensityLocation, intensity);
    }
}
