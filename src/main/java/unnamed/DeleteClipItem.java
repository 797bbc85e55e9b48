package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

/**
 * A clip on the delete-clips page, with whether it is marked for deletion.
 */
public class DeleteClipItem {
    private final VideoClip clip;
    private boolean selected;

    public DeleteClipItem(VideoClip clip) {
        this.clip = clip;
    }

    public VideoClip getClip() {
        return clip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
