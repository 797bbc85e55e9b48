/*
 * Contract for an object that exposes its VideoView surface and can stop playback.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player;

import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoView;

public interface VideoViewProvider {

    VideoView getSurfaceView();

    void stopPlayback();
}
