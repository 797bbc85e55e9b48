/*
 * Removes a list of clips from a project as an RxJava Single, then thins out runs of adjacent
 * transitions so that one transition per run remains. The result is true, or the exception thrown
 * by any step.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class ClipRemovalTask implements SingleOnSubscribe<Boolean> {
    final ProjectRepository owner;
    final List clips;
    final VideoProject project;

    ClipRemovalTask(ProjectRepository owner, List clips, VideoProject videoProject) {
        this.owner = owner;
        this.clips = clips;
        project = videoProject;
    }

    @Override
    public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
        try {
            // A null or empty list leaves the project untouched but still emits true.
            if ((clips != null) && (clips.size() > 0)) {
                for (VideoClip clip : (List<VideoClip>) clips) {
                    VideoProjectEditor.removeClip(project, clip);
                }

                // Walks a copy of the list backwards, so the indexes stay fixed whatever
                // removeClip does to the project. It counts consecutive transitions, keeps the
                // last one of each run and removes the earlier ones, e.g. [A, T1, T2, B] becomes
                // [A, T2, B].
                int transitionCounter = 0;
                List<VideoClip> clipList = new ArrayList<VideoClip>(project.getClipList());
                int index = clipList.size() - 1;
                while (index >= 0) {
                    VideoClip current = clipList.get(index);
                    if (current.isTransition()) {
                        transitionCounter += 1;
                        if (transitionCounter > 1) {
                            VideoProjectEditor.removeClip(project, current);
                        }
                    } else {
                        transitionCounter = 0;
                    }
                    index -= 1;
                }
            }
            emitter.onSuccess(true);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
