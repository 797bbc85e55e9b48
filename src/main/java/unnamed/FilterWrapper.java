/*
 * Builds one GL program from the wrapped filter's vertex and fragment pieces, adding a uIntensity
 * uniform and a mix with the colour sampled before the wrapped code runs. Canvas drawing, reset,
 * pause and resume pass straight to the wrapped filter. initProgram must run before onBeforeDraw
 * so the strength uniform's location is known.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLES20;

/**
 * Draws another filter's look at that filter's strength, when it has one (a ScalableFilter): the
 * wrapped filter gives the shader pieces, and the result is mixed with the unfiltered picture.
 */
public class FilterWrapper extends VideoFilter implements ScalableFilter {

    private final VideoFilter filter;
    /**
     * Stays -1 until initProgram looks it up; GL ignores a glUniform1f call at location -1, so
     * drawing before then sends no strength.
     */
    private int intensityLocation = -1;

    public FilterWrapper(VideoFilter filter, TextureType textureType) {
        super(textureType);
        this.filter = filter;
    }

    public VideoFilter getFilter() {
        return filter;
    }

    @Override
    public BlendMode getMode() {
        return filter.getMode();
    }

    @Override
    protected String getFragmentDecls() {
        // Appended after the wrapped declarations, so a wrapped filter that declares its own
        // uIntensity, as FilterPass does, would give the shader two declarations of one name.
        return filter.getFragmentDecls() + "uniform lowp float uIntensity;\n";
    }

    @Override
    protected String getFragmentVarDecls() {
        return filter.getFragmentVarDecls();
    }

    @Override
    protected String getFragmentMain() {
        // The first line saves the colour before the wrapped main overwrites gl_FragColor; with
        // uIntensity 0.25, unfiltered red 0.8 and filtered red 0.4, the result is 0.8 + 0.25 ×
        // (0.4 − 0.8) = 0.7.
        return "vec4 unfiltered = gl_FragColor;\n"
                + filter.getFragmentMain()
                + "gl_FragColor = mix(unfiltered, gl_FragColor, uIntensity);\n";
    }

    @Override
    protected String getVertexDecls() {
        return filter.getVertexDecls();
    }

    @Override
    protected String getVertexBody() {
        return filter.getVertexBody();
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "uIntensity");
    }

    @Override
    public void onBeforeDraw() {
        // Lets the wrapped filter set its uniforms first, then sends the strength this wrapper
        // adds.
        filter.onBeforeDraw();
        GLES20.glUniform1f(intensityLocation, getIntensity());
    }

    /** The wrapped filter's strength; 1 when it has none. */
    @Override
    public float getIntensity() {
        // A wrapped ModeFilter set to 0.5 gives 0.5; any other wrapped filter is drawn fully
        // filtered.
        return filter instanceof ScalableFilter ? ((ScalableFilter) filter).getIntensity() : 1f;
    }

    @Override
    public void setIntensity(float intensity) {
        // For a filter without a strength this does nothing, so getIntensity keeps returning 1.
        if (filter instanceof ScalableFilter) {
            ((ScalableFilter) filter).setIntensity(intensity);
        }
    }

    @Override
    public boolean usesCanvas() {
        return filter.usesCanvas();
    }

    @Override
    public void drawCanvas(Canvas canvas, long msTime) {
        filter.drawCanvas(canvas, msTime);
    }

    @Override
    public void onReset() {
        filter.onReset();
    }

    @Override
    public void pause() {
        filter.pause();
    }

    @Override
    public void resume() {
        filter.resume();
    }
}
