package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.hardware.Camera;
import android.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.MediaFileUtils;
import unnamed.Logger;
import unnamed.CameraUtils;

/**
 * Writes the picture bytes to a new output file and tags its EXIF orientation. It then adds the
 * file to the last clip and passes it to scanFile.
 */
class PhotoSavedCallback implements Camera.PictureCallback {
  final CameraActivity activity;

  PhotoSavedCallback(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Logger.debug("onPictureTaken ");
        activity.restartPreviewOnUi();
        activity.outputFile = CameraUtils.createOutputFile(activity.saveDir, true);
        // With no output file, nothing is written and nothing is added to the clip.
        if (activity.outputFile == null) {
            Logger.log("Error creating media file, check storage permissions: ");
            return;
        }
        try {
            try (FileOutputStream fos = new FileOutputStream(activity.outputFile)) {
                fos.write(data);
            }
            // Rotation is recorded as an EXIF tag; the pixels themselves are not rotated.
            final int rotation = activity.mCameraGlView.getDisplayRotation(activity.deviceOrientation);
            ExifInterface exifWriter = new ExifInterface(activity.outputFile.getAbsolutePath());
            exifWriter.setAttribute("Orientation", String.valueOf(CameraUtils.getExifOrientation(rotation)));
            exifWriter.saveAttributes();
        } catch (FileNotFoundException e) {
            Logger.log("File not found: " + e.getMessage());
            return;
        } catch (IOException e) {
            Logger.log("Error accessing file: " + e.getMessage());
            return;
        }
        // This assumes at least one clip already exists.
        activity.recordings.getLast().addFile(activity.outputFile.toString());
        MediaFileUtils.scanFile(activity, activity.outputFile.toString());
    }
}
