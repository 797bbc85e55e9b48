/*
 * Second posted step after CropRunnable's layout. It either resets zoom or restores the saved
 * zoom, turning stored offsets back into 0..1 scroll positions through the fragment's converters.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

/*package*/ class ZoomRunnable implements Runnable {
    final CropRunnable task;

    ZoomRunnable(CropRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.reset) {
            task.fragment.mCropView.resetZoom();
        } else {
            task.fragment.mCropView.setZoom(task.zoom, task.fragment.toCropOffset(task.scrollX), task.fragment.toCropScroll(task.scrollY));
        }
    }
}
