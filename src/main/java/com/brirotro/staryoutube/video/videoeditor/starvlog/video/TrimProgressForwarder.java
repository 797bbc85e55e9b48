/*
 * Scales one transcoder's progress down by the segment count before handing it to VideoTrimmer, so
 * several segments share one progress range.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import unnamed.BaseVideoTranscoder;

class TrimProgressForwarder implements BaseVideoTranscoder.ProgressListener {

    final VideoTrimmer owner;
    final int divisor;

    TrimProgressForwarder(VideoTrimmer owner, int divisor) {
        this.owner = owner;
        this.divisor = divisor;
    }

    @Override
    public void onProgress(int progress) {
        owner.publishProgress(progress / divisor);
    }
}
