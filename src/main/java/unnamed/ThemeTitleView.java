/*
 * Draws a theme title card over a video: a background bar slides in from the left, then the
 * project title and author slide in one after another, the card holds, and all three slide back
 * out. The constructor inflates the layout, scales sizes from the screen density, sets the text
 * through update(), and measures and lays out the views once to compute the resting x positions.
 * drawOverlay then only moves and shows views for the given time and draws the container.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public class ThemeTitleView extends ProjectOverlay {

    private int authorX;
    private View themeBackground;
    private FrameLayout container;
    private int backgroundWidth;
    private TextView titleView;
    private TextView authorView;
    private int titleX;


    public ThemeTitleView(Context context, float screenDensity,
                          int screenWidth, int screenHeight, VideoProject project) {
        super(context, screenDensity, screenWidth, screenHeight, project);

        // The overlay is anchored at the screen centre.
        setPosition(screenWidth / 2, screenHeight / 2);

        // Density is adjusted before any size is derived from it. For density 2.0 at 1080x1920 it
        // becomes 3.0, then 2.1 after the portrait factor, so the bar is 92 px high; at 1920x1080
        // it becomes 2.5 and stays, giving 110 px.
        if (screenDensity <= 2.0f) {
            if (screenWidth >= 1080) {
                if (screenWidth > screenHeight) {
                    screenDensity += 0.5f;
                } else {
                    screenDensity += 1.0f;
                }
            }
        }

        if (screenWidth <= screenHeight) {
            screenDensity *= 0.7f;
        }

        // Inflated without a parent, so the layout params below are set in code.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.theme_title_view, null);
        View vThemeTextBar = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeTextBar);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (44 * screenDensity),
                Gravity.BOTTOM | Gravity.START
        );
        params.setMargins(0, 0, 0, (int) (20 * screenDensity));
        vThemeTextBar.setLayoutParams(params);

        themeBackground = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.vThemeTextBackground);
        themeBackground.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (30 * screenDensity),
                Gravity.BOTTOM
        ));

        titleView = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeTitle);
        authorView = container.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeAuthor);
        // Text is set before measuring so the measured widths below reflect the actual title and
        // author.
        update();

        final float screenWidth5 = screenWidth * 0.5f;
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/Lato-Bold.ttf"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * screenDensity);
        // The fitted size is applied only when smaller, so text shrinks to fit half the screen
        // width but never grows past its base size.
        float scale = ProjectOverlay.getTextScale(titleView, screenWidth5);
        if (scale < titleView.getTextSize()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);
        }

        authorView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/Lato-Light.ttf"));
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * screenDensity);
        authorView.setPadding(0, 0, 0, (int) (2 * screenDensity));
        scale = ProjectOverlay.getTextScale(authorView, screenWidth5 - screenDensity * 2.0f);
        if (scale < authorView.getTextSize()) {
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);
        }
        // Measuring and laying out the whole container once gives each child a measured size and
        // position for the calculations below.
        container.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY)
        );

        container.layout(0,
                0,
                container.getMeasuredWidth(),
                container.getMeasuredHeight()
        );

        // The background is re-measured at half its full width and laid out with its right
        // coordinate set to that new width.
        themeBackground.measure(
                View.MeasureSpec.makeMeasureSpec((int) (themeBackground.getMeasuredWidth() * 0.5f),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(themeBackground.getMeasuredHeight(),
                        View.MeasureSpec.EXACTLY)
        );

        themeBackground.layout(themeBackground.getLeft(),
                themeBackground.getTop(),
                themeBackground.getMeasuredWidth(),
                themeBackground.getBottom()
        );
        backgroundWidth = themeBackground.getMeasuredWidth();

        // The title ends at the background's right edge: with a 500 px background and a 300 px
        // title, titleX is 200.
        titleX = backgroundWidth - titleView.getMeasuredWidth();
        // The title is centred vertically on the background's top edge.
        titleView.setY(themeBackground.getTop() - titleView.getMeasuredHeight() / 2);

        // A wider author aligns to the background's right edge; otherwise it is centred under the
        // title, so a 200 px author under that 300 px title gets authorX 250.
        if (authorView.getMeasuredWidth() > titleView.getMeasuredWidth()) {
            authorX = backgroundWidth - authorView.getMeasuredWidth();
        } else {
            authorX = titleX + (titleView.getMeasuredWidth() - authorView.getMeasuredWidth()) / 2;
        }

    }


    @Override
    public void drawOverlay(Canvas canvas, long timeMs) {
        // Timeline in ms: the background slides in over 350 to 750, the title over 850 to 1250,
        // the author over 1250 to 1650, all hold until 3850, then slide out together by 4250;
        // nothing is drawn outside 350 to 4250.
        if (timeMs >= 350 && timeMs < 3850) {
            if (timeMs <= 750) {
                // At 550 ms progress is 0.5, so the background sits at minus half its width; at
                // 750 it reaches 0.
                float progress = ((float) (timeMs - 350)) / 400.0f;
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                themeBackground.setX(backgroundWidth * progress - backgroundWidth);
            }
            if (timeMs >= 850) {
                titleView.setVisibility(View.VISIBLE);
                float titleProgress = ((float) (timeMs - 850)) / 400.0f;
                if (titleProgress > 1.0f) {
                    titleProgress = 1.0f;
                }
                // Moves the view from fully off the left edge (x equal to minus its width) at
                // progress 0 to its resting x at progress 1.
                titleView.setX((titleX + titleView.getMeasuredWidth()) * titleProgress
                        - titleView.getMeasuredWidth()
                );
            } else {
                // Hidden before its slide begins, since it would otherwise be drawn at whatever x
                // it currently holds.
                titleView.setVisibility(View.INVISIBLE);
            }
            if (timeMs >= 1250) {
                authorView.setVisibility(View.VISIBLE);
                float authorProgress = ((float) (timeMs - 1250)) / 400.0f;
                if (authorProgress > 1.0f) {
                    authorProgress = 1.0f;
                }
                authorView.setX((authorX + authorView.getMeasuredWidth()) * authorProgress
                        - authorView.getMeasuredWidth()
                );
            } else {
                authorView.setVisibility(View.INVISIBLE);
            }
            container.draw(canvas);
        } else if (timeMs >= 3850 && timeMs <= 4250) {
            // Progress runs backward from 1 at 3850 to 0 at 4250, so the slide-in formulas move
            // everything back off the left edge.
            float outProgress = ((float) (4250 - timeMs)) / 400.0f;
            if (outProgress <= 0.0f) {
                outProgress = 0.0f;
            }
            themeBackground.setX(backgroundWidth * outProgress - backgroundWidth);
            titleView.setX((titleX + titleView.getMeasuredWidth()) * outProgress
                    - titleView.getMeasuredWidth()
            );
            authorView.setX((authorX + authorView.getMeasuredWidth()) * outProgress
                    - authorView.getMeasuredWidth()
            );
            container.draw(canvas);
        }
    }

    @Override
    public void update() {
        // A missing title or author is shown as empty text.
        titleView.setText(getTitle() == null ? "" : getTitle());
        authorView.setText(getAuthor() != null ? getAuthor() : "");
    }
}
