/*
 * Background step that finishes adding imported clips to a project and reports the outcome to the
 * callback held by the AddClipsCallbackAdapter. On success the clips are reloaded from the
 * database and passed on. On failure the clips are split: the ineligible ones are reported, the
 * rest are removed from the project, and the project's order, duration, frame count and thumbnail
 * are recomputed. On cancel every clip is removed. owner.owner is the editor whose project and
 * projectHelper are changed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ClipUtils;

class AddClipsTask extends ClipUtils.ClipProcessTask {
    final AddClipsCallbackAdapter owner;
    final List clips;
    final boolean insertAtEnd;

    AddClipsTask(AddClipsCallbackAdapter owner, Context context, VideoProject project, List clips, boolean insertAtEnd) {
        super(context, project);
        this.owner = owner;
        this.clips = clips;
        this.insertAtEnd = insertAtEnd;
    }

    private void refreshProject() {
        if (owner.owner.project != null) {
            try {
                owner.owner.project.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each step runs only if the previous one did not throw; a SQLException skips the remaining
     * steps and is only printed.
     */
    private void updateProjectMetadata() {
        if (owner.owner.project != null) {
            try {
                owner.owner.project.reorderClips();
                owner.owner.project.recountVideoDurationAndFrames();
                owner.owner.project.updateThumbnail();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess() {
        // Clips are refreshed only when a callback exists to receive them.
        if (owner.callback != null) {
            this.refreshClips(this.clips);
            owner.callback.onImported(this.clips, this.insertAtEnd);
        }

    }

    @Override
    public void onFailure() {
        List failedClips = new ArrayList();
        if (this.clips != null) {
            refreshClips(this.clips);
            Iterator iterator = this.clips.iterator();

            VideoClip clip;
            while (iterator.hasNext()) {
                clip = (VideoClip) iterator.next();
                // Clips that isClipEligible rejects are the ones passed on through onImported;
                // eligible clips are removed from the project.
                if (!super.isClipEligible(clip)) {
                    failedClips.add(clip);
                } else {
                    owner.owner.projectHelper.removeClip(clip);
                }
            }

            this.refreshProject();
            this.updateProjectMetadata();
        }

        if (owner.callback != null) {
            // An empty failed list becomes onError, so this path never calls onImported with an
            // empty list.
            if (failedClips.size() > 0) {
                owner.callback.onImported(failedClips, this.insertAtEnd);
            } else {
                owner.callback.onError(new Exception("Error while adding video files."));
            }
        }

    }

    private void refreshClips(List<VideoClip> clips) {
        Iterator iterator = clips.iterator();

        while (iterator.hasNext()) {
            VideoClip c = (VideoClip) iterator.next();
            try {
                c.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCancelled(String result) {
        // Removes every clip of this task without checking eligibility, then reloads the project.
        owner.owner.projectHelper.removeClips(this.clips);
        this.refreshProject();
    }
}
