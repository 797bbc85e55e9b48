/*
 * Ties the preview TextureView's surface to the adapter's playback. When the surface becomes
 * available, it orients and scales the view for the selected project's first clip, then loads the
 * video onto that surface. When the surface is destroyed, playback stops.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import unnamed.MediaFileUtils;
import unnamed.Logger;

class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    final ProjectsListAdapter adapter;

    PreviewSurfaceListener(ProjectsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        // With no project selected there is nothing to show, so the surface is left unused.
        if (this.adapter.selectedProject == null) {
            return;
        }
        final VideoClip videoClip = this.adapter.selectedProject.getClipByIndex(0);
        final TextureView textureView = (TextureView) this.adapter.videoContainer.getChildAt(0);
        if (textureView != null && videoClip != null) {
            textureView.setRotation(videoClip.getRotateAngle());
            final float[] size = MediaFileUtils.computeScaleMatrix(videoClip.getVideoWidth(), videoClip.getVideoHeight(), width, height, 0, 0);
            final int k = videoClip.isFlipped() ? -1 : 1;

            // Only one axis is stretched, by the ratio of the two values. For {2, 1}, the X scale
            // is 2 (or -2 for a flipped clip) and Y stays 1.
            if (size[0] > size[1]) {
                textureView.setScaleX(k * size[0] / size[1]);
                textureView.setScaleY(1);
            } else {
                textureView.setScaleX(k);
                // The check on size[0] avoids dividing by zero and falls back to a scale of 1.
                textureView.setScaleY(size[0] > 0 ? size[1] / size[0] : 1);
            }
            this.adapter.loadVideo(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        Logger.debug("texture destroyed");
        this.adapter.stopVideo();
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }
}
