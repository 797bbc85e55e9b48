/*
 * Creates project clips from a list of import items on a background thread while a cancelable
 * progress dialog counts them, then hands the result to the editor's listener. Video items become
 * clips directly; other items are first turned into a video of the project's photo duration. The
 * clips created so far are tracked in importedClips, so an error or a cancel removes them from the
 * project again through saveImportedClips.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ImportItem;
import unnamed.Logger;
import unnamed.ProgressDialogTask;
import unnamed.ProjectSaver;

class ImportClipsTask extends ProgressDialogTask<List<VideoClip>> {
    final VideoProjectEditor owner;
    final List items;
    final int startIndex;
    final String titlePrefix;
    final String titleSuffix;

    private List<VideoClip> importedClips = new ArrayList<VideoClip>();

    ImportClipsTask(VideoProjectEditor owner, Context context, String title, List items, int startIndex, String titlePrefix, String titleSuffix) {
        super(context, title);
        this.owner = owner;
        this.items = items;
        this.startIndex = startIndex;
        this.titlePrefix = titlePrefix;
        this.titleSuffix = titleSuffix;
    }

    /**
     * Removes the clips created so far from the project and reloads it; a SQLException is only
     * logged.
     */
    private void saveImportedClips() {
        try {
            this.owner.projectHelper.removeClips(importedClips);
            this.owner.project.refresh();
        } catch (SQLException e) {
            Logger.logException(e);
        }
    }

    @Override
    protected List<VideoClip> doInBackground(Void... params) {
        // The project is cached before any change only if it already has clips.
        if (owner.project.hasClips()) {
            ProjectSaver.getInstance().cacheProject(owner.project);
        }
        List<VideoClip> result = new ArrayList();
        try {
            int originalNumClips = owner.project.getClipList().size();
            int index = 0;
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                ImportItem item = (ImportItem) iterator.next();
                if (this.isCancelled()) {
                    Logger.debug("cancel task");
                    return null;
                }
                VideoClip clip;
                // The insertion index advances by how much the project's clip list has grown since
                // the start, e.g. startIndex 3 with 5 clips before and 7 now gives position 5.
                int position = startIndex + (owner.project.getClipList().size() - originalNumClips);
                if (item.getType() == ImportItem.ImportItemType.VIDEOS) {
                    // The third argument is 1 for video items and 0 for photo items, the same
                    // values Thumbnailer compares clip types with.
                    clip = owner.createClip(item.getPath(), item.getPath(), 1, position);
                    result.add(clip);
                } else {
                    String videoFile = owner.createPhotoVideo(item.getPath(), owner.project.getPhotoDuration());
                    clip = owner.createClip(videoFile, item.getPath(), 0, position);
                    result.add(clip);
                }
                importedClips.add(clip);

                ++index;
                this.updateProgress(titlePrefix + index + titleSuffix, index);
            }
        } catch (Exception e) {
            // On failure the clips created so far are removed, but the partial list is still
            // returned; onPostExecute sees error and reports onError instead.
            error = e;
            Logger.logException(e);
            this.saveImportedClips();
        }

        return result;
    }

    @Override
    protected void onCancelled() {
        this.saveImportedClips();
        // A cancel is reported through onStart, not onError.
        if (owner.listener != null) {
            owner.listener.onStart();
        }
    }

    @Override
    protected void onPreExecute() {
        // The maximum is set before super.onPreExecute shows the dialog; the back key cancels the
        // dialog but a touch outside it does not.
        this.setMax(this.items.size());
        super.onPreExecute();
        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setOnCancelListener(new TaskCancelListener(this));
    }

    @Override
    protected void onPostExecute(List<VideoClip> result) {
        super.onPostExecute(result);
        if (this.error == null) {
            // atEnd becomes true if any item is a video; an import of only photos reports false.
            boolean atEnd = false;
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                ImportItem item = (ImportItem) iterator.next();
                if (item.getType() == ImportItem.ImportItemType.VIDEOS) {
                    atEnd = true;
                    break;
                }
            }

            if (owner.listener != null) {
                owner.listener.onImported(result, atEnd);
            }
        } else {
            DialogHelper.showErrorAndLog(owner.context, this.error);
            if (owner.listener != null) {
                owner.listener.onError(this.error);
            }
        }

    }
}
