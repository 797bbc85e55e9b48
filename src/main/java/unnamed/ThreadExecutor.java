package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import io.reactivex.Single;

/**
 * The project list's background work.
 */
public class ThreadExecutor {

    /**
     * Saves a copy of the project with its clips, sounds and texts; a failed copy ends in onError.
     */
    public Single<VideoProject> copy(final VideoProject project) {
        return Single.fromCallable(() -> VideoProjectEditor.copyProject(project));
    }
}
