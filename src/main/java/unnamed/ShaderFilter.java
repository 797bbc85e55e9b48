package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Lays the blurred picture (its input) over the sharp one (the secondary texture) through the
 * gradient: sharp inside the focus area, blurred outside, with a soft edge between. Subclasses
 * give the shape as a GLSL function tiltDistance(vec2 p), the distance of a point from the
 * focus, in units of the picture's height.
 */
public abstract class ShaderFilter extends GlFilter {
    private int secondaryTexture = -1;
    private int sharpLocation = -1;
    private int centerLocation = -1;
    private int angleLocation = -1;
    private int sizeLocation = -1;
    private int amountLocation = -1;
    private int softnessLocation = -1;
    private int guidesLocation = -1;
    private int aspectLocation = -1;

    protected abstract String getDistanceFunction();

    public void setSecondaryTexture(int textureId) {
        secondaryTexture = textureId;
    }

    @Override
    protected String getFragmentDecls() {
        return "uniform sampler2D sSharp;\n"
                + "uniform vec2 uCenter;\n"
                + "uniform float uAngle;\n"
                + "uniform float uSize;\n"
                + "uniform float uAmount;\n"
                + "uniform float uSoftness;\n"
                + "uniform float uGuides;\n"
                + "uniform float uAspect;\n"
                + getDistanceFunction();
    }

    @Override
    protected String getFragmentMain() {
        return "float dist = tiltDistance(vTextureCoord);\n"
                + "float edge = uSize * 0.5;\n"
                + "float mask = smoothstep(edge, edge + uSoftness, dist) * uAmount;\n"
                + "gl_FragColor = mix(texture2D(sSharp, vTextureCoord), gl_FragColor, mask);\n"
                + "float guide = (1.0 - smoothstep(0.0, 0.004, abs(dist - edge))) * uGuides;\n"
                + "gl_FragColor = mix(gl_FragColor, vec4(1.0), guide * 0.6);\n";
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        int program = getProgram();
        sharpLocation = GLES20.glGetUniformLocation(program, "sSharp");
        centerLocation = GLES20.glGetUniformLocation(program, "uCenter");
        angleLocation = GLES20.glGetUniformLocation(program, "uAngle");
        sizeLocation = GLES20.glGetUniformLocation(program, "uSize");
        amountLocation = GLES20.glGetUniformLocation(program, "uAmount");
        softnessLocation = GLES20.glGetUniformLocation(program, "uSoftness");
        guidesLocation = GLES20.glGetUniformLocation(program, "uGuides");
        aspectLocation = GLES20.glGetUniformLocation(program, "uAspect");
    }

    /**
     * Binds the sharp picture to unit 1 and uploads the gradient; the input stays on unit 0.
     */
    @Override
    public void onBeforeDraw() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondaryTexture);
        GLES20.glUniform1i(sharpLocation, 1);
        GLES20.glUniform2f(centerLocation, center[0], center[1]);
        GLES20.glUniform1f(angleLocation, (float) Math.toRadians(angle));
        GLES20.glUniform1f(sizeLocation, size);
        GLES20.glUniform1f(amountLocation, enabled ? amount : 0f);
        GLES20.glUniform1f(softnessLocation, strength);
        GLES20.glUniform1f(guidesLocation, guidesVisible ? 1f : 0f);
        GLES20.glUniform1f(aspectLocation, paramB > 0 ? (float) paramA / paramB : 1f);
    }
}
