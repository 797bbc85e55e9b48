/*
 * Draws a time stamp over video frames: the clock time and the project's date near the bottom
 * left, and a PLAY label at the top left for the first three seconds. Sizes and positions are
 * computed in onSizeChanged and the typeface is set in onInit, so both must run before draw. Each
 * text is drawn twice, as a black stroke and then a white fill on top.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Draws the current time, the project date and a PLAY label. */
public class TimestampOverlay extends CanvasRenderer {

    private final VideoProject project;
    private final Paint paint = new Paint();
    private final String dateText;
    /**
     * Locale.US keeps digits and month abbreviations in English whatever the device locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM.d y", Locale.US);

    private float timeX, timeY, dateY, playX, playY, unitSize;
    private String timeText;
    private final int padding = MediaUtils.dpToPx(10.0F);
    private Rect textBounds = new Rect();

    public TimestampOverlay(VideoProject project) {
        this.project = project;
        // The date is fixed at construction: the project's output date, or the current date when
        // project is null.
        this.dateText = formatDate();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(11f);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    private void initPaint(Context context) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/VCR_OSD_Mono.ttf"));
    }

    private String formatDate() {
        return dateFormat.format(project != null ? project.getOutputVideoDate() : Calendar.getInstance().getTime());
    }

    private String formatTime() {
        return timeFormat.format(Calendar.getInstance().getTime());
    }

    @Override
    public void onInit(Context context) {
        initPaint(context);
    }

    @Override
    public void onSizeChanged(int width, int height, int extra) {
        super.onSizeChanged(width, height, extra);
        computeUnitSize(width, height);
        layoutText(width);
    }

    private void computeUnitSize(int width, int height) {
        final int shortestSide = Math.min(width, height);
        // On a 1080x1920 surface the unit is 1080 / 14, about 77.1 px, used as the margin from the
        // edges.
        unitSize = shortestSide / 14f;
    }

    /**
     * height is not a parameter here; it is the inherited field set by super.onSizeChanged, which
     * is why that call comes first. The text size is chosen by fitTextSize for the date within
     * width / 3.4, about 317.6 px on a 1080-wide surface, and the time text's height then places
     * the time line above the date line.
     */
    private void layoutText(int width) {
        timeText = formatTime();
        final String oddSizeText = dateText;
        final float maxTextWidth = width / 3.40f;
        paint.setTextSize(fitTextSize(paint, maxTextWidth, oddSizeText));
        paint.getTextBounds(timeText, 0, timeText.length(), textBounds);
        final int textHeight = textBounds.height();
        timeX = unitSize + 2 * padding;
        timeY = height - unitSize - (2 * padding) - textHeight;
        dateY = height - unitSize - (1.5f * padding);
        playX = timeX;
        playY = unitSize*2 + textHeight;
    }

    private void drawOverlay(Canvas canvas, long timeMs) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // With liveTime set the clock is re-read each frame; otherwise the time captured in
        // onSizeChanged is kept, so drawing before onSizeChanged would pass null text.
        if (liveTime) {
            timeText = formatTime();
        }
        canvas.drawText(timeText, timeX, timeY, paint);
        canvas.drawText(dateText, timeX, dateY, paint);
        // PLAY appears only while timeMs is at most 3000.
        if (timeMs <= 3000) {
            canvas.drawText("PLAY", playX, playY, paint);
        }
        // The white fill is drawn over the black stroke of the same text, leaving a black outline.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(timeText, timeX, timeY, paint);
        canvas.drawText(dateText, timeX, dateY, paint);
        if (timeMs <= 3000) {
            canvas.drawText("PLAY", playX, playY, paint);
        }
    }

    @Override
    public void draw(Canvas canvas, long timeMs) {
        drawOverlay(canvas, timeMs);
    }

}
