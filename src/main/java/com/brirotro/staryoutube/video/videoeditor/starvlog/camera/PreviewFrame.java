package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import unnamed.Logger;

/**
 * One preview frame as the camera delivers it: YUV bytes of the preview size, with the rotation
 * that makes it upright and the facing of the camera that took it.
 */
public class PreviewFrame {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int format;
    private final int orientation;
    private final int facing;

    public PreviewFrame(byte[] data, int width, int height, int format, int orientation, int facing) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.format = format;
        this.orientation = orientation;
        this.facing = facing;
    }

    /**
     * The frame turned upright, and mirrored for the front camera as its preview shows it. Null
     * for a format YuvImage cannot read (only NV21 and YUY2) or data that does not decode.
     */
    public Bitmap getBitmap() {
        if (data == null || (format != ImageFormat.NV21 && format != ImageFormat.YUY2)) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(data, format, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix.postScale(-1, 1);
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (RuntimeException e) {
            Logger.error(e);
            return null;
        }
    }
}
