package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;

/**
 * The timeline bubble of a subtitle.
 */
public class SubtitleClip extends TimelineItem {

    public SubtitleClip(SubtitleData subtitle) {
        this.data = subtitle;
    }
}
