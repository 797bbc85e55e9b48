/*
 * Renders a title card (quoted title, place, date and author) from an inflated layout onto a video
 * frame's canvas, with the text flashing in and later flashing out on a fixed timetable. The
 * constructor sizes text and padding from the scale factor and the video's shape and fills the
 * text through update. It then measures and lays out the detached layout once at the video size.
 * drawOverlay sets each view's visibility for the given time and draws the whole layout, with
 * isVisibleAt reading the step tables.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public class ThemeOverlay extends ProjectOverlay {
    /**
     * The two masks are opposites: the in mask starts visible and alternates, and the out mask
     * starts hidden. Entry i applies between alphaStops[i] and alphaStops[i+1] of the transition
     * length, so each mask holds one entry fewer than alphaStops.
     */
    private final boolean[] visibleInMask = new boolean[]{true, false, true, false, true, false};
    private final boolean[] visibleOutMask = new boolean[]{false, true, false, true, false, true};
    private final float[] alphaStops = new float[]{0.0f, 0.2f, 0.4f, 0.55f, 0.7f, 0.85f, 1.0f};
    private FrameLayout rootLayout;
    private TextView titleView;
    private TextView placeView;
    private TextView dateView;
    private TextView authorView;

    public ThemeOverlay(Context context, float inputFactor, int videoWidth, int videoHeight, VideoProject videoProject) {
        super(context, inputFactor, videoWidth, videoHeight, videoProject);
        setPosition(videoWidth / 2, videoHeight / 2);
        // Square videos shrink the factor to 70% and portrait ones to 90%, while landscape keeps
        // it. Example: factor 1.5 on a square video gives 1.05, so i is 2, the title padding is 4
        // px, the title text 33.6 px and the other text 14.7 px.
        if (videoWidth == videoHeight) {
            inputFactor *= 0.7f;
        } else if (videoWidth < videoHeight) {
            inputFactor *= 0.9f;
        }
        rootLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.theme_overlay, null);
        titleView = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeTitle);
        placeView = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemePlace);
        dateView = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeDate);
        authorView = rootLayout.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.tvThemeAuthor);
        int i = (int) (inputFactor * 2.0f);
        titleView.setPadding(0, i * 2, 0, i * 2);
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/OstrichSans-Bold.otf"));
        // The unit is TypedValue.COMPLEX_UNIT_PX, so sizes are raw pixels scaled by the factor.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFactor * 32.0f);
        titleView.setTextColor(Color.RED);
        Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), "Fonts/Themes/OstrichSans-Black.otf");
        authorView.setTypeface(createFromAsset);
        placeView.setTypeface(createFromAsset);
        dateView.setTypeface(createFromAsset);
        // From here on, inputFactor holds the pixel text size of the three smaller views, not the
        // scale factor.
        inputFactor *= 14.0f;
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFactor);
        placeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFactor);
        placeView.setPadding(0, i, 0, i);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputFactor);
        update();
        // The view is never attached to a window, so it is measured and laid out by hand at the
        // video size before draw.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(videoWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(videoHeight, View.MeasureSpec.EXACTLY));
        rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
    }

    @Override
    public void drawOverlay(Canvas canvas, long time) {
        // Timeline: nothing is drawn before 250 or from 4750 on. From 250 the title flashes in and
        // from 750 the other three do. All four then stay shown until 4250 and flash out until
        // 4750.
        if (time < 250 || time >= 4250) {
            if (time >= 4250 && time < 4750) {
                if (isVisibleAt(time, 4250, alphaStops, visibleOutMask, 500)) {
                    titleView.setVisibility(View.VISIBLE);
                    authorView.setVisibility(View.VISIBLE);
                    placeView.setVisibility(View.VISIBLE);
                    dateView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                    authorView.setVisibility(View.INVISIBLE);
                    placeView.setVisibility(View.INVISIBLE);
                    dateView.setVisibility(View.INVISIBLE);
                }
                // INVISIBLE views keep their layout space, so toggling them does not shift the
                // other views.
                rootLayout.draw(canvas);
            }
        } else {
            if (isVisibleAt(time, 250, alphaStops, visibleInMask, 500)) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.INVISIBLE);
            }
            if (isVisibleAt(time, 750, alphaStops, visibleInMask, 500)) {
                authorView.setVisibility(View.VISIBLE);
                placeView.setVisibility(View.VISIBLE);
                dateView.setVisibility(View.VISIBLE);
            } else {
                authorView.setVisibility(View.INVISIBLE);
                placeView.setVisibility(View.INVISIBLE);
                dateView.setVisibility(View.INVISIBLE);
            }
            rootLayout.draw(canvas);
        }
    }

    @Override
    public void update() {
        String str = "";
        // TextUtils.isEmpty treats null and empty alike, so a missing title shows nothing rather
        // than a bare pair of quotes. Place, date and author fall back to empty text when null.
        titleView.setText(TextUtils.isEmpty(getTitle()) ? str : String.format("\"%s\"", getTitle()));
        placeView.setText(getPlace() == null ? str : getPlace());
        dateView.setText(getDate() == null ? str : getDate());
        if (getAuthor() != null) {
            str = getAuthor();
        }
        authorView.setText(str);
    }

    /**
     * With start 250 and duration 500, the windows are 250-350, 350-450, 450-525, 525-600, 600-675
     * and 675-750. At time 400 the second window matches, so the in mask gives hidden. Before
     * start the result is false, and after the last window it is true.
     */
    private boolean isVisibleAt(long time, int start, float[] stops, boolean[] visible, int duration) {
        if (time < (long) start) {
            return false;
        }
        for (int i = 0; i < visible.length; i++) {
            // The loop stops at visible.length, so stops[i + 1] stays inside the seven-entry stops
            // array.
            if (((float) time) >= ((float) start) + (((float) duration) * stops[i]) && ((float) time) < ((float) start) + (((float) duration) * stops[i + 1])) {
                return visible[i];
            }
        }
        return true;
    }
}
