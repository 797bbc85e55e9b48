/*
 * Builds filters through FilterFactory for two blend modes and inspects them without running GL.
 * Thermal comes back as a FilterWrapper around a ThermalFilter, and setting its intensity sets its
 * alpha. Its fragment shader source declares the helper functions it uses. Timestamp returns a
 * filter that draws on a canvas, and a Canvas subclass records each drawText call. The recording
 * shows the project's date near the bottom and the PLAY label only early in playback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The filters the player and the export build for a blend mode (GL itself does not run here).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

    @Test
    public void thermalRunsThroughThermalFilterAtTheChosenStrength() {
        VideoFilter filter = FilterFactory.create(BlendMode.THERMAL, TextureType.SAMPLER_EXTERNAL_OES, new VideoProject());

        assertEquals(BlendMode.THERMAL, filter.getMode());
        // The wrapper reports the mode, but the effect itself is the inner filter it holds.
        VideoFilter inner = ((FilterWrapper) filter).getFilter();
        assertTrue(inner instanceof ThermalFilter);
        // The strength page sets it as the choose-style screen does.
        ((ScalableFilter) inner).setIntensity(0.4f);
        // An intensity of 0.4 is read back as an alpha of exactly 0.4, with zero tolerance.
        assertEquals(0.4f, ((ThermalFilter) inner).getAlpha(), 0f);

        // The thermal pass's shader declares each helper function its main calls.
        String shader = new ThermalFilter.ThermalShader().getFragmentShader();
        // Only the function signatures are searched for; the shader is never compiled here.
        assertTrue(shader.contains("vec3 rgb2hsv(vec3"));
        assertTrue(shader.contains("vec3 hsv2rgb(vec3"));
        assertTrue(shader.contains("float Rand(vec2"));
    }

    @Test
    public void timestampDrawsTheProjectDateOnTheOverlayCanvasAndPlayForThreeSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar date = Calendar.getInstance();
        // The project's output date is what must appear on the canvas, formatted as short month,
        // day and year in the US locale.
        date.set(2019, Calendar.MARCH, 7);
        VideoProject project = new VideoProject();
        project.setOutputVideoDate(date.getTime());
        VideoFilter filter = FilterFactory.create(BlendMode.TIMESTAMP, TextureType.SAMPLER_EXTERNAL_OES, project);
        assertEquals(BlendMode.TIMESTAMP, filter.getMode());
        assertTrue(filter.usesCanvas());
        // What initProgram does once the GL program is built.
        ((CanvasRenderer) ((FilterWrapper) filter).getFilter()).onAttach(app);

        // The canvas is 1280x720, so the date's y can be checked against a 720 height.
        RecordingCanvas canvas = new RecordingCanvas(1280, 720);
        filter.drawCanvas(canvas, 1000);
        String dateText = new SimpleDateFormat("MMM.d y", Locale.US).format(date.getTime());
        assertTrue(canvas.texts.contains(dateText));
        assertTrue(canvas.texts.contains("PLAY"));
        // The date sits near the bottom of the canvas it is drawn on.
        float dateY = canvas.ys.get(canvas.texts.indexOf(dateText));
        // The date lies in the lower half, with y between 360 and 720.
        assertTrue(dateY > 720 / 2f && dateY < 720);

        canvas.texts.clear();
        // At 4000 ms the date is still drawn but PLAY is not, while at 1000 ms both were drawn.
        filter.drawCanvas(canvas, 4000);
        assertTrue(canvas.texts.contains(dateText));
        assertFalse(canvas.texts.contains("PLAY"));
    }

    /**
     * Records the text and baseline y of each drawText call instead of drawing it, so both lists
     * share the same indexes.
     */
    private static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> ys = new ArrayList<>();

        RecordingCanvas(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            ys.add(y);
        }
    }
}
