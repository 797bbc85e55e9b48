package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

class NotifyEndRunnable implements Runnable {
    final ImageSequencePlayer.PlaybackThread thread;

    NotifyEndRunnable(ImageSequencePlayer.PlaybackThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.this$0.callback.onComplete();
    }
}
