package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline's bubbles, the selected one, and the two length markers: the first at 60 s
 * (Instagram), the second at 10 s (Snapchat), each a timeline cell position or -1 when the project
 * is shorter.
 */
public class BubbleManager {

    private List<TimelineItem> items = new ArrayList<>();
    private float[] markers = {-1, -1};
    private TimelineItem selectedBubble;
    private boolean audioMode;

    /**
     * The list is copied: the view reorders its own list while the presenter rebuilds its one.
     */
    public void setItems(List<TimelineItem> items) {
        this.items = new ArrayList<>(items);
    }

    public List<TimelineItem> getItems() {
        return items;
    }

    public List<TimelineItem> getBubbles() {
        return items;
    }

    public void setMarkers(float[] markers) {
        this.markers = markers;
    }

    public float getInstagramMarker() {
        return markers[0];
    }

    public float getSnapchatMarker() {
        return markers[1];
    }

    public TimelineItem getSelectedBubble() {
        return selectedBubble;
    }

    public void setSelectedBubble(TimelineItem bubble) {
        selectedBubble = bubble;
    }

    public TimelineItem getActiveBubble() {
        return selectedBubble;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    /**
     * In audio mode, the selected bubble when it is a sound; else null.
     */
    public TimelineItem getAudioBubble() {
        return audioMode && selectedBubble != null && selectedBubble.isAudio() ? selectedBubble : null;
    }
}
