/*
 * Fills VideoFrame pictures on a single worker thread: callers queue frames through enqueueFrames,
 * and run takes them one at a time, first from the in-memory BitmapCache, then from a saved
 * thumbnail file, and last by decoding the clip. The queue is guarded by lock and its notEmpty
 * condition. stop sets stopped, resets the FrameExtractor and interrupts the thread to wake a
 * waiting await. New pictures are cached and reported to the listener, and generated ones are also
 * written to the frame's file as JPEG.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.brirotro.staryoutube.video.videoeditor.starvlog.StorageDirs.MediaConfig;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.BitmapCache;
import unnamed.BitmapUtils;
import unnamed.MediaFileUtils;
import unnamed.MediaUtils;
import unnamed.Logger;

public class Thumbnailer implements Runnable {

    private final Lock lock = new ReentrantLock();
    private final Queue<VideoFrame> queue = new LinkedList<VideoFrame>();
    private final Condition notEmpty = lock.newCondition();
    /**
     * Volatile because stop and start write it from the caller's thread while run reads it.
     */
    private volatile boolean stopped;
    private int thumbnailSize;
    private int frameSize;
    private Thread thread;
    private FrameExtractor extractor;
    private Listener listener;
    private BitmapFactory.Options decodeOptions;

    public Thumbnailer() {
        super();
        thumbnailSize = MediaUtils.dpToPx(50);
        frameSize = MediaUtils.dpToPx(35);
        Logger.debug("Thumbnail frame and clip sizes: " + frameSize + "; " + thumbnailSize);
        extractor = new FrameExtractor();
        decodeOptions = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel, half as much as ARGB_8888.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public void enqueueFrames(Collection<VideoFrame> videoFrames) {
        lock.lock();
        for (VideoFrame frame : videoFrames) {
            enqueueIfMissingPicture(frame);
        }
        // A single signal is enough because run, on one thread, is the only waiter; it is sent
        // even when no frame was added.
        notEmpty.signal();
        lock.unlock();
    }

    public void start() {
        stopped = false;
        // A new thread is made only if none exists or the last one has finished; otherwise the
        // running thread keeps going.
        if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {

        stopped = true;

        extractor.reset();
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        boolean foundStopRequest = false;
        Logger.info("Thumbnailer started");
        while (!stopped) {

            lock.lock();
            // An empty queue on Lollipop or later releases the decoder before waiting, so it is
            // not held while idle; the next frame rebuilds it.
            if (queue.size() == 0 && MediaConfig.lollipopOrLater && extractor.isPrepared()) {
                extractor.reset();
            }
            foundStopRequest = stopped;
            while (queue.size() == 0) {
                try {
                    // await releases lock while it waits; an interrupt from stop ends the loop.
                    notEmpty.await();
                } catch (InterruptedException e) {
                    Logger.info("interruption probably requested by stop()");
                    foundStopRequest = true;
                    break;
                }
            }
            if (foundStopRequest) {
                lock.unlock();
                break;
            }


            VideoFrame frame = queue.poll();

            // Transition frames are dropped without a picture.
            if (frame.isTransition()) {
                lock.unlock();
                continue;
            }

            if (frame.getFile() != null) {

                Bitmap bmp;
                bmp = BitmapCache.getInstance().get(frame.getFile());

                if (bmp != null) {
                    // A cached picture for a non-key frame skips the frame entirely without
                    // setting its picture; a cached key frame goes on to be set and reported.
                    if (!frame.isKeyFrame()) {

                        lock.unlock();
                        continue;
                    }
                }
                if (bmp == null) {
                    File f = new File(frame.getFile());
                    if (f.exists()) {
                        try {
                            bmp = BitmapFactory.decodeFile(frame.getFile(), decodeOptions);
                        } catch (OutOfMemoryError e) {
                            Logger.logException(e);
                        }
                    }
                }


                frame.setPicture(bmp);
                if (bmp != null) {
                    BitmapCache.getInstance().put(frame.getFile(), frame.getPicture());


                    if (listener != null) {
                        listener.onFrameReady(frame);
                    }

                    lock.unlock();
                    continue;
                } else {
                    Logger.debug("bmp is null for %s", frame.getFile());
                }

            }
            // The lock is released before decoding, so callers of enqueueFrames and clearQueue are
            // not blocked during the slow extraction.
            lock.unlock();

            Bitmap bitmap = null;
            try {
                // tryAgain is true, so generateThumbnail takes the decoding branch for every clip
                // type.
                bitmap = generateThumbnail(frame, true);
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (bitmap == null) {
                continue;
            }

            frame.setPicture(bitmap);
            saveThumbnail(frame, bitmap);


        }

        Logger.info("Thumbnailer stopped");

    }

    private void enqueueIfMissingPicture(VideoFrame videoFrame) {
        if (videoFrame.getPicture() == null) {
            queue.add(videoFrame);
        }
    }

    public void clearQueue() {
        lock.lock();
        queue.clear();
        lock.unlock();
    }

    private Bitmap generateThumbnail(VideoFrame frame, boolean tryAgain) {
        VideoClip clip = frame.getVideoClip();
        int type = clip.getType();
        // Key frames get the larger 50 dp size and other frames 35 dp, both converted to pixels in
        // the constructor.
        int size = frame.isKeyFrame() ? thumbnailSize : frameSize;

        Logger.debug("generateThumbnail: " + size + "x" + size + " isKeyFrame= " + frame.isKeyFrame());
        Bitmap bmp = null;
        if (type == 1 || tryAgain) {
            if (MediaConfig.lollipopOrLater) {
                try {
                    bmp = extractor.extractFrame(frame, size, size);
                    // FrameExtractor may return null, and the result is passed to convert as it
                    // is.
                    return BitmapUtils.convert(bmp, Bitmap.Config.RGB_565);
                } catch (Exception e) {

                    Logger.debug("Thumbnail frame extraction failed: %s", e.toString());
                    e.printStackTrace();
                    return null;
                }
            } else {

                Bitmap unscaledBitmap = MediaFileUtils.
                        getFrameAt(clip.getFile(), frame.getPosMilliseconds() * 1000);
                if (unscaledBitmap == null) {
                    Logger.warn("cannot extract thumbnail for %s", clip.getFile());
                    return null;
                }
                // Width is size and height keeps the source aspect ratio by integer division, e.g.
                // 1920x1080 at size 96 gives 96x54.
                bmp = ThumbnailUtils.extractThumbnail(unscaledBitmap, size, size * unscaledBitmap.getHeight() / unscaledBitmap.getWidth());

                unscaledBitmap.recycle();
                if (clip.isFlipped()) {
                    bmp = BitmapUtils.mirror(bmp);
                }
            }
        } else if (type == 0) {
            // Photo clips load their source image scaled to size by size.
            String photoFile = clip.getPhotoFile();
            if (photoFile != null) {
                bmp = BitmapUtils.loadScaled(photoFile, size,
                        size, false);
            } else {
                bmp = null;
            }
        } else {
            bmp = null;
        }

        return bmp;
    }

    private void saveThumbnail(VideoFrame frame, Bitmap bitmap) {

        // The picture is cached and reported before the file is written, so the listener does not
        // wait on file output.
        BitmapCache.getInstance().put(frame.getFile(), frame.getPicture());


        if (listener != null) {
            listener.onFrameReady(frame);
        }
        if (frame.getFile() != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(frame.getFile());
                // Written as JPEG at quality 80; this file is what the decode-from-file step reads
                // on a later pass.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
                Logger.info("Thumbnail created for %s", frame.getFile());
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onFrameReady(VideoFrame frame);
    }
}
