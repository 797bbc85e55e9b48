package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;

/**
 * One subtitle drawn on a canvas of the video's size: its text in its colour, centred on its
 * position, turned by its angle, in its font, with an outline when asked. Progress (0 to 1) fades
 * it in and out.
 */
public class SubtitleView {
    /**
     * Text size, as a part of the canvas diagonal, of a subtitle that sets none.
     */
    static final float DEFAULT_SIZE = 0.04f;

    private final Context context;
    private final float diagonal;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SubtitleData data;
    private float x;
    private float y;
    private float progress = 1f;
    private float alpha = 1f;
    private float rotation;
    private int font = -1;

    public SubtitleView(Context context, int width, int height, float diagonal) {
        this.context = context;
        this.diagonal = diagonal;
        paint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(SubtitleData data) {
        this.data = data;
        rotation = data.getAngle();
    }

    public SubtitleData getData() {
        return data;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Whether drawing it now puts anything on the canvas.
     */
    public boolean isVisible() {
        return data != null && !data.isEmpty() && data.getText() != null && progress * alpha > 0f;
    }

    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        // The font is looked up again only when the subtitle's font changed.
        if (font != data.getFont()) {
            font = data.getFont();
            Typeface typeface = FontManager.create(context).getTypeface(font);
            paint.setTypeface(typeface);
            outlinePaint.setTypeface(typeface);
        }
        float size = (data.getSize() > 0 ? data.getSize() : DEFAULT_SIZE) * diagonal;
        int opacity = Math.round(255 * progress * alpha);
        paint.setTextSize(size);
        paint.setColor(data.getColor());
        paint.setAlpha(opacity);
        canvas.save();
        canvas.rotate(rotation, x, y);
        // The text's middle sits on the position: the baseline goes half the glyph height lower.
        float baseline = y - (paint.descent() + paint.ascent()) / 2;
        if (data.isOutlined()) {
            outlinePaint.setTextSize(size);
            outlinePaint.setStrokeWidth(size / 12);
            outlinePaint.setColor(data.getEffectColor());
            outlinePaint.setAlpha(opacity);
            canvas.drawText(data.getText(), x, baseline, outlinePaint);
        }
        canvas.drawText(data.getText(), x, baseline, paint);
        canvas.restore();
    }
}
