package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Draws the video with six colour adjustments: brightness (added, 0 keeps), contrast (around
 * mid grey, 1 keeps), hue (turn in degrees, 0 keeps), saturation (1 keeps), vibrance (boosts the
 * less saturated colours, 0 keeps) and shadows (lifts or deepens the dark tones, 0 keeps). The
 * values may be set from any thread and are uploaded before each draw.
 */
public class ExternalTextureFilter extends VideoFilter {
    private final float[] values = {0f, 1f, 0f, 1f, 0f, 0f};
    private final int[] locations = {-1, -1, -1, -1, -1, -1};
    private static final String[] UNIFORMS = {
            "uBrightness", "uContrast", "uHue", "uSaturation", "uVibrance", "uShadows"
    };

    public ExternalTextureFilter(TextureType textureType) {
        super(textureType);
    }

    public synchronized void setFilterValues(float brightness, float contrast, float hue,
                                             float saturation, float vibrance, float shadows) {
        values[0] = brightness;
        values[1] = contrast;
        values[2] = hue;
        values[3] = saturation;
        values[4] = vibrance;
        values[5] = shadows;
    }

    /**
     * The six values in the order setFilterValues takes them.
     */
    public synchronized float[] getFilterValues() {
        return values.clone();
    }

    @Override
    protected String getFragmentDecls() {
        StringBuilder decls = new StringBuilder();
        for (String name : UNIFORMS) {
            decls.append("uniform float ").append(name).append(";\n");
        }
        return decls.toString();
    }

    @Override
    protected String getFragmentMain() {
        return "vec3 c = gl_FragColor.rgb + vec3(uBrightness);\n"
                + "c = (c - 0.5) * uContrast + 0.5;\n"
                + "float hueAngle = radians(uHue);\n"
                + "vec3 k = vec3(0.57735);\n"
                + "c = c * cos(hueAngle) + cross(k, c) * sin(hueAngle) + k * dot(k, c) * (1.0 - cos(hueAngle));\n"
                + "float luma = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "c = mix(vec3(luma), c, uSaturation);\n"
                + "float chroma = max(c.r, max(c.g, c.b)) - min(c.r, min(c.g, c.b));\n"
                + "c = mix(vec3(luma), c, 1.0 + uVibrance * (1.0 - chroma));\n"
                + "float shade = 1.0 - smoothstep(0.0, 0.5, luma);\n"
                + "c = c + vec3(uShadows * 0.5 * shade);\n"
                + "gl_FragColor = vec4(clamp(c, 0.0, 1.0), gl_FragColor.a);\n";
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        for (int i = 0; i < UNIFORMS.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(), UNIFORMS[i]);
        }
    }

    @Override
    public void onBeforeDraw() {
        float[] current = getFilterValues();
        for (int i = 0; i < current.length; i++) {
            GLES20.glUniform1f(locations[i], current[i]);
        }
    }
}
