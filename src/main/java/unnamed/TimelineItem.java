package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;

/**
 * A bubble on the editor's timeline: a subtitle (SubtitleClip) or a sound (AudioDataHolder). The
 * position counts timeline cells, the frame index plus the fraction across it, and -1 means not
 * placed. The timeline view keeps the bubble's drawn location, its drag point and its state here.
 * Two items are equal when they hold equal data.
 */
public abstract class TimelineItem {

    protected Object data;

    private float position = -1;
    private boolean active;
    private boolean dragging;
    private boolean visible;
    private int locationX;
    private int locationY;
    private float dragX;
    private float timelineX;

    public Object getData() {
        return data;
    }

    public AudioData getAudioData() {
        return data instanceof AudioData ? (AudioData) data : null;
    }

    public boolean isText() {
        return data instanceof SubtitleData;
    }

    public boolean isAudio() {
        return data instanceof AudioData;
    }

    public long getStartTime() {
        return isAudio() ? ((AudioData) data).getStartTime() : ((SubtitleData) data).getStartTime();
    }

    public void setStartTime(long startTime) {
        if (isAudio()) {
            ((AudioData) data).setStartTime(startTime);
        } else {
            ((SubtitleData) data).setStartTime(startTime);
        }
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /**
     * Window x of a bubble being dragged.
     */
    public float getDragX() {
        return dragX;
    }

    public void setDragX(float dragX) {
        this.dragX = dragX;
    }

    /**
     * Content x of a bubble being dragged, from 0 to the timeline's full width.
     */
    public float getTimelineX() {
        return timelineX;
    }

    public void setTimelineX(float timelineX) {
        this.timelineX = timelineX;
    }

    /**
     * Where the bubble was last drawn, in window coordinates. Only a bubble drawn since the last
     * prepareDraw is visible, and only a visible one is hit by a touch.
     */
    public void setLocation(int x, int y) {
        locationX = x;
        locationY = y;
        visible = true;
    }

    public int getLocationX() {
        return locationX;
    }

    /**
     * Starts a drag at the bubble's x and the finger's y.
     */
    public void setTouchPoint(float x, float y) {
        dragX = x;
        locationY = (int) y;
    }

    /**
     * A released bubble may have moved: it is hit again once it has been drawn.
     */
    public void onTouchReleased() {
        visible = false;
    }

    public void prepareDraw() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean contains(float x, float y, int width, int height) {
        return x >= locationX && x <= locationX + width && y >= locationY && y <= locationY + height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimelineItem && data != null && data.equals(((TimelineItem) o).data);
    }

    @Override
    public int hashCode() {
        // AudioData refuses hashCode; its equals compares ids.
        if (data instanceof AudioData) {
            return ((AudioData) data).getId();
        }
        return data == null ? 0 : data.hashCode();
    }
}
