/*
 * Animates the project's title and author across the frame between 500 and 3500 ms of seek time.
 * The constructor sizes both texts, measures the container at the overlay's full size and derives
 * every slide position from the measured widths. drawOverlay maps seekTime to one offset, moves
 * the title right and the author left by it, and then draws the container. update rebinds the
 * text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public class TitleOverlayView extends ProjectOverlay {

    private FrameLayout titleContainer;
    private double scaleFactor;
    private final int slideStart, slideEnd;
    private final int initialX, containerWidth;
    private int currentX;
    private final int titleHalfWidth;
    private final int titleStartX, titleEndX;
    private final int authorStartX, authorEndX;
    private int authorX;
    private TextView titleView, authorView;

    public TitleOverlayView(Context context, float scale, int width, int height, VideoProject project) {
        super(context, scale, width, height, project);
        setPosition(width / 2, height / 2);

        // Portrait or square frames get 20% smaller text.
        if (width <= height) {
            scale *= 0.8f;
        }

        titleContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.theme_title_overlay, null);
        Typeface theFont = Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/JosefinSans-BoldItalic.ttf");

        titleView = titleContainer.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeTitle);
        authorView = titleContainer.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeAuthor);
        bindText();

        titleView.setTypeface(theFont);
        float defaultTextSize = 32f * scale;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        titleView.setShadowLayer(2, 1, 1, Color.BLACK);
        float titleTextSize = ProjectOverlay.getTextScale(titleView, width);
        // The fitted size replaces the default only when smaller, so text can shrink to fit the
        // width but is not enlarged.
        if (titleTextSize < titleView.getTextSize()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        authorView.setTypeface(theFont);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        authorView.setShadowLayer(2, 1, 1, Color.BLACK);
        float authorTextSize = ProjectOverlay.getTextScale(authorView, width);
        if (authorTextSize < authorView.getTextSize()) {
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSize);
        }

        // Must come after the text settings, since the positions below use the measured widths.
        titleContainer.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        titleContainer.layout(0, 0, titleContainer.getMeasuredWidth(), titleContainer.getMeasuredHeight());

        scaleFactor = 0.8;
        int titleMiddleX = titleContainer.getMeasuredWidth() / 2;
        // Middle 10% band: for width 1000, titleMiddleX 500 and titleRegion 50 give slideStart 450
        // and slideEnd 550.
        int titleRegion = ((int) (titleContainer.getMeasuredWidth() * 0.1)) / 2;
        slideStart = titleMiddleX - titleRegion;
        slideEnd = titleMiddleX + titleRegion;

        TextView largerText = titleView.getMeasuredWidth() > authorView.getMeasuredWidth() ? titleView : authorView;
        // When the title is the wider text this is minus its width, just off the left edge;
        // otherwise the title is shifted right so it shares the wider text's center.
        initialX = -largerText.getMeasuredWidth() + (largerText.getMeasuredWidth() - titleView.getMeasuredWidth()) / 2;
        containerWidth = titleContainer.getMeasuredWidth();
        currentX = initialX;

        titleHalfWidth = titleView.getMeasuredWidth() / 2;
        titleStartX = slideStart - titleHalfWidth - initialX;
        titleEndX = slideEnd - titleHalfWidth - initialX;
        authorStartX = titleContainer.getMeasuredWidth() + (largerText.getMeasuredWidth() - authorView.getMeasuredWidth()) / 2;
        authorEndX = -authorView.getMeasuredWidth();
        authorX = authorStartX;

        titleView.setVisibility(View.VISIBLE);
        authorView.setVisibility(View.VISIBLE);
    }

    private void updateScale() {
        // Title center: scaleFactor becomes 0.8 past slideEnd and 0.05 inside the band, and is
        // left unchanged otherwise.
        int okrX = currentX + titleHalfWidth;
        if (okrX > slideEnd) {
            scaleFactor = 0.8;
        } else if (okrX > slideStart) {
            scaleFactor = 0.05;
        }
    }

    private void bindText() {
        titleView.setText(getTitle() == null ? "" : getTitle());
        authorView.setText(getAuthor() == null ? "" : getAuthor());
    }

    @Override
    public void drawOverlay(Canvas canvas, long seekTime) {
        if (seekTime <= 500) {
            return;
        }
        if (seekTime <= 3500) {
            int delta = 0;
            if (seekTime > 3000) {
                // Exit: at 3500 ms currentX reaches containerWidth, putting the title's left edge
                // on the right border.
                delta = (int) (seekTime - 3000) * (containerWidth - slideEnd + titleHalfWidth) / 500;
                delta = titleEndX + delta;
            } else if (seekTime > 1000) {
                // Drift: delta goes from titleStartX at 1000 ms to titleEndX at 3000 ms, since
                // their difference is slideEnd - slideStart, moving the title's center from
                // slideStart to slideEnd without a jump at either end.
                delta = 1 * titleStartX + (int) (seekTime - 1000) * (slideEnd - slideStart) / 2000;
            } else {
                // Entry: at 750 ms delta is titleStartX / 2, halfway to centering the title on
                // slideStart.
                delta = 1 * (int) (seekTime - 500) * titleStartX / 500;
            }
            authorX = authorStartX - delta;
            authorView.setX(authorX);
            currentX = initialX + delta;
            titleView.setX(currentX);
            titleContainer.draw(canvas);
            updateScale();
        }
    }

    @Override
    public void update() {
        bindText();
    }


}
