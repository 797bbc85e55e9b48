package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

class NotifyStartRunnable implements Runnable {
    final ImageSequencePlayer.PlaybackThread thread;

    NotifyStartRunnable(ImageSequencePlayer.PlaybackThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.this$0.callback.onStart();
    }
}
