package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;

import unnamed.MediaUtils;
import unnamed.TimelineItem;

/**
 * Taps a bubble on the editor's timeline as a user does: the timeline is drawn, which places the
 * bubbles, then touched in the middle of the bubble, below the header's strip.
 */
public final class TimelineEditing {

    private TimelineEditing() {
    }

    public static void tapBubble(ClipToolFixture editor, TimelineItem bubble) {
        VideoTimelineView timeline = editor.activity.getVideoTimelineView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, timeline.getWidth()), Math.max(1, timeline.getHeight()),
                Bitmap.Config.ARGB_8888);
        timeline.draw(new Canvas(bitmap));
        float x = bubble.getLocationX() + MediaUtils.dpToPx(24f);
        float y = MediaUtils.dpToPx(40f) * 1.5f + MediaUtils.dpToPx(10f);
        long now = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        editor.idle();
    }
}
