/*
 * Sets the selected clip's volume only when refresh is true, saving the cache before the change
 * and refreshing the project before and after the update; it always returns true.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.CancelableTask;

class VolumeUpdateTask extends CancelableTask<Boolean> {

    final EditVideoPresenter editor;
    final boolean refresh;
    final int volume;

    VolumeUpdateTask(EditVideoPresenter editor, boolean refresh, int volume) {
        this.editor = editor;
        this.refresh = refresh;
        this.volume = volume;
    }

    @Override
    public Boolean call() throws Exception {
        if (refresh) {
            editor.project.refresh();

            editor.saveCache();

            // selectedClip must be non-null whenever refresh is true.
            editor.selectedClip.setVolume(volume);
            editor.selectedClip.update();
            editor.project.refresh();
        }

        return true;
    }

}
