package unnamed;

import android.content.Context;
import android.opengl.GLES20;

/**
 * A blur: each pixel becomes the weighted mean of a square grid of samples around it. weights[k]
 * is the weight of the samples k steps away on an axis, and step is the distance between
 * samples in pixels; weights {3, 2} with step 2 average a 3x3 grid 2 pixels apart.
 */
public class WeightedFilter extends VideoFilter {
    private final float[] weights;
    private final int step;
    private int texelLocation = -1;

    public WeightedFilter(float[] weights, int step) {
        super(TextureType.SAMPLER_2D);
        this.weights = weights;
        this.step = step;
    }

    @Override
    protected String getFragmentDecls() {
        return "uniform vec2 uTexel;\n";
    }

    @Override
    protected String getFragmentMain() {
        float total = 0;
        for (int i = 1 - weights.length; i < weights.length; i++) {
            total += weights[Math.abs(i)];
        }
        StringBuilder body = new StringBuilder("vec4 sum = vec4(0.0);\n");
        for (int x = 1 - weights.length; x < weights.length; x++) {
            for (int y = 1 - weights.length; y < weights.length; y++) {
                float weight = weights[Math.abs(x)] * weights[Math.abs(y)] / (total * total);
                body.append("sum += ").append(weight).append(" * texture2D(sTexture, vTextureCoord + uTexel * vec2(")
                        .append((float) (x * step)).append(", ").append((float) (y * step)).append("));\n");
            }
        }
        return body.append("gl_FragColor = sum;\n").toString();
    }

    @Override
    public void onBeforeDraw() {
        if (paramA > 0 && paramB > 0) {
            GLES20.glUniform2f(texelLocation, 1f / paramA, 1f / paramB);
        }
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "uTexel");
    }
}
