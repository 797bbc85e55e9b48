/*
 * Rearranges the project's clips in call and, in onResult, reloads the clips and switches the view
 * to the selected clip at the stored position. The cache is saved and clip order updated first.
 * When the selected clip is a transition, transitions directly before and after it are removed;
 * otherwise swapClipsAndRemoveOddTransitions does the work.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.CancelableTask;
import unnamed.DatabaseInitializer;

class RemoveTransitionTask extends CancelableTask<Boolean> {

    final EditVideoPresenter editor;
    final int position;

    RemoveTransitionTask(EditVideoPresenter editor, int position) {
        this.editor = editor;
        this.position = position;
    }

    @Override
    public void onResult(Boolean hasChanged) {
        editor.reloadClips();
        editor.getView().switchClip(editor.selectedClip, position);
    }

    @Override
    public Boolean call() throws Exception {
        editor.saveCache();

        editor.updateClipOrder();

        boolean hasChanged = false;

        if (editor.selectedClip != null && editor.selectedClip.isTransition()) {
            editor.project.swapClips();

            DatabaseInitializer dbInit = new DatabaseInitializer(editor.project);
            int order = editor.selectedClip.getOrder();

            // order > 0 avoids index -1; for a transition at order 3, clip 2 is checked.
            if (order > 0 && editor.project.getClipByIndex(order - 1).isTransition()) {
                dbInit.removeClip(editor.project.getClipByIndex(order - 1));
                hasChanged = true;
            }

            // order + 1 equal to the list size means the selected clip is last, so there is no
            // next clip to check.
            if (order + 1 != editor.project.getClipList().size() && editor.project.getClipByIndex(order + 1).isTransition()) {
                dbInit.removeClip(editor.project.getClipByIndex(order + 1));
                hasChanged = true;
            }

            // The project is refreshed only after a removal, and the returned flag is true only
            // then.
            if (hasChanged) {
                editor.project.refresh();
            }
        } else {
            editor.project.swapClipsAndRemoveOddTransitions();
        }

        editor.audioImporter.refresh();

        return hasChanged;
    }
}
