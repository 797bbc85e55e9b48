package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * Draws the one sound bubble of the timeline's audio mode: the sound type's bubble stretched over
 * the timeline length of the sound, with its title inside. The width starts at the title's and is
 * set in pixels as the sound is trimmed.
 */
public class BubbleRenderer {

    /**
     * By AudioData type: music, track, sound, voice.
     */
    private static final int[] BACKGROUNDS = {R.drawable.timeline_bubble_music, R.drawable.timeline_bubble_track,
            R.drawable.timeline_bubble_sound, R.drawable.timeline_bubble_voice};

    private final Drawable background;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String title;
    private final float top;
    private final int height;
    private final int padding = MediaUtils.dpToPx(6f);
    private float width;

    public BubbleRenderer(Context context, int type, float top, int height, String title) {
        this.background = ContextCompat.getDrawable(context, BACKGROUNDS[type]).mutate();
        this.top = top;
        this.height = height;
        this.title = title != null ? title : "";
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(MediaUtils.spToPx(12f));
        width = textPaint.measureText(this.title) + 2 * padding;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * x is the bubble's left edge in the view.
     */
    public void draw(Canvas canvas, float x) {
        canvas.save();
        canvas.translate(x, top);
        background.setBounds(0, 0, (int) width, height);
        background.draw(canvas);
        canvas.clipRect(0, 0, width - padding, height);
        canvas.drawText(title, padding, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        canvas.restore();
    }
}
