package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

/**
 * Readies a project's subtitles for a screen that draws them.
 */
public final class SubtitleManager {

    private SubtitleManager() {
    }

    /**
     * Points each subtitle at this project instance, so what is drawn and what is edited refer to
     * the one project the screen holds.
     */
    public static void setProject(VideoProject project) {
        for (SubtitleData subtitle : project.getSubtitleList()) {
            subtitle.setProject(project);
        }
    }
}
