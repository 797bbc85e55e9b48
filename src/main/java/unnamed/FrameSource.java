package unnamed;

import android.graphics.Bitmap;

/**
 * The pictures ImageVideoEncoder turns into video: their size, how long they last, the frame rate
 * and each frame's time. A still lasts as long as it is told; a sequence gives its own frames.
 */
public abstract class FrameSource {

    protected int width;
    protected int height;
    protected int frameRate = 30;
    /**
     * In milliseconds.
     */
    protected int duration;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Bits per second for the encoder: 4 bits a pixel a second at 30 fps, so 1280x720 gives
     * 3686400.
     */
    public int getBitrate() {
        return (int) (width * height * 4L);
    }

    /**
     * The number of frames, or -1 when the encoder works it out from the duration and frame rate.
     */
    public int getFrameCount() {
        return -1;
    }

    /**
     * The presentation time of frame i, in nanoseconds.
     */
    public long getFrameTime(int i) {
        return i * 1000000000L / frameRate;
    }

    public abstract Bitmap getFrame(int i);

    /**
     * Moves on to the next frame after one is drawn.
     */
    public void nextFrame() {
    }

    public void release() {
    }
}
