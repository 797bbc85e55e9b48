/*
 * Provides a base for overlays that draw project details, such as title, author, place and output
 * date, over the video at a given time. Subclasses implement drawOverlay and update and call the
 * fade helpers with the playback time in milliseconds to get an opacity. setGroupAlpha then pushes
 * that opacity to a view group and its direct children. The cached alpha field means repeated
 * calls with an unchanged value do no view work.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

public abstract class ProjectOverlay extends ViewElement {
    private float alpha;
    private VideoProject project;
    private float duration;

    public ProjectOverlay(Context context,
                             float duration,
                             int width,
                             int height,
                             VideoProject project) {
        super(context, height, width);
        this.project = project;
        this.duration = duration;
    }

    protected void setGroupAlpha(ViewGroup view, float alpha) {
        // The cached alpha starts at 0, so a first call with 0 changes nothing on the views.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            for (int i = 0; i < view.getChildCount(); i++) {
                view.getChildAt(i).setAlpha(alpha);
            }
            view.setAlpha(alpha);
        }
    }

    public String getAuthor() {
        return project.getAuthor();
    }

    public String getDate() {
        // The output date is passed through TimeFormatter, while author, place and title come back
        // from the project unchanged.
        return TimeFormatter.formatDate(project.getOutputVideoDate());
    }

    public String getPlace() {
        return project.getPlace();
    }

    public String getFormattedNow() {
        return TimeFormatter.formatDateTime(TimeFormatter.currentTime());
    }

    public String getTitle() {
        return project.getTitle();
    }

    protected float getFadeInAlpha(long msTime, int startTime, int middleTime, int fade) {
        // Fade-in and fade-out share one length, e.g. fade 300 gives a 300 ms ramp up from
        // startTime and a 300 ms ramp down from middleTime.
        return getFadeInOutAlpha(msTime, startTime, middleTime, fade, fade);
    }

    protected static float getTextScale(TextView view, float desiredWidth) {
        float textSize = view.getTextSize();

        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, lets the view report its natural
        // single-pass width for the current text size.
        view.measure(0, 0);

        float measuredWidth = view.getMeasuredWidth();

        // Scales the text size in proportion to the width gap, e.g. size 40, desired 300, measured
        // 200 gives 60. A measured width of 0 gives Infinity or NaN.
        float scale = (textSize * desiredWidth) / measuredWidth;
        return scale;
    }

    protected float getFadeInOnly(long msTime, int startTime, int fadeIn) {
        // With fadeIn 0 the ramp range is empty, so the result jumps straight from 0 to 1 at
        // startTime.
        if (msTime < startTime) {
            return 0;
        } else if (msTime >= startTime && msTime < startTime + fadeIn) {
            // For example, startTime 1000, fadeIn 500 and msTime 1250 give 0.5.
            float temp = ((float) (msTime - startTime) / fadeIn);
            return temp > 1 ? 1 : temp;
        } else {
            return 1;
        }
    }

    protected float getFadeInOutAlpha(long msTime, int startTime,
                                      int middleTime, int fadeIn, int fadeOut) {
        // Stays -1 before startTime and after middleTime + fadeOut, so callers can tell "outside
        // the window" apart from fully transparent.
        float alpha = -1f;
        // Branches are tested in order, so if middleTime falls inside the fade-in the ramp up
        // still wins until it ends.
        if (msTime >= startTime && msTime < startTime + fadeIn) {
            float temp = ((float) (msTime - startTime) / fadeIn);
            alpha = temp > 1 ? 1 : temp;
        } else if (msTime >= startTime + fadeIn && msTime < middleTime) {
            alpha = 1;
        } else if (msTime >= middleTime && msTime <= middleTime + fadeOut) {
            // For example, middleTime 3000, fadeOut 500 and msTime 3250 give 1 - 0.5 = 0.5, and
            // msTime 3500 gives exactly 0.
            float temp = ((float) (msTime - middleTime) / fadeOut);
            alpha = 1 - temp;
            if (alpha < 0) {
                alpha = 0;
            }
        }
        return alpha;
    }

    public abstract void drawOverlay(Canvas canvas, long time);

    public abstract void update();

}
