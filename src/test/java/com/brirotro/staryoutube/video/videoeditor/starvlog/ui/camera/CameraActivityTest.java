/*
 * Tests CameraActivity opened with project id 7 and a square aspect ratio, over Robolectric's
 * shadow camera. setUp registers one back camera with orientation 90, turns off gallery autosave,
 * and encodes a 16 by 16 JPEG. The JpegCamera shadow hands that JPEG to the picture callback
 * whenever a picture is taken. Tests with both permissions granted check the opened camera, the
 * switch to photo mode through a tap on the mode picker, and the saved photo returned in the
 * result. Tests without permission or without extras check that the controls stay off and that the
 * screen can still be left.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.Recordings;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.HorizontalPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.LayoutHelper;
import unnamed.StorageUtils;

/**
 * The camera screen opened the way the editor's record button opens it, over Robolectric's
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {
    /**
     * The project whose video folder must hold the photo.
     */
    private static final int PROJECT_ID = 7;

    /**
     * The shadow camera, except that a picture comes as a real JPEG.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, because Robolectric creates the shadow instance itself; setUp fills it before
         * any picture is taken.
         */
        static byte[] jpeg;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            // Only the final picture callback is called; the shutter and raw callbacks are
            // ignored.
            picture.onPictureTaken(jpeg, null);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Camera id 0 is a back camera whose sensor is turned 90 degrees.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Turns off gallery autosave, so the test only needs to check the project folder.
        BriroTroApp.from(app).getPreferences().setCameraAutosaveToGallery(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank image encoded as a real JPEG, so the saved photo is a readable JPEG whose EXIF
        // orientation can be read back.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        JpegCamera.jpeg = out.toByteArray();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the registered cameras so they do not pile up across tests.
        ShadowCamera.clearCameraInfo();
        TestDb.reset();
    }

    private CameraActivity open() {
        // The aspect ratio travels as the enum's ordinal.
        Intent intent = CameraActivity.createIntent(app, PROJECT_ID, LayoutHelper.AspectRatio.SQUARE.ordinal());
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        // Runs the work posted while the camera starts before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void grantCamera() {
        // Camera and audio are granted together; tests that skip this run with both denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** A tap one label to the right of the middle of the picker. */
    private static void tapNextMode(HorizontalPicker picker) {
        long now = SystemClock.uptimeMillis();
        // Half the width plus a third. With a width of 900 px, that is 450 + 300 = 750 px, a tap
        // on the label to the right of the selected one.
        float x = picker.getWidth() / 2f + picker.getWidth() / 3f;
        float y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same time and place make a tap, not a fling.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void opensTheCameraInVideoModeWhenPermitted() {
        grantCamera();
        CameraActivity activity = open();

        assertNotNull(activity.camera);
        // The opened camera is the only one registered, the back camera with id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.mCameraGlView.isReady());
        assertSame(RecordMode.VIDEO, activity.recordMode);
        assertEquals(RecordMode.VIDEO.getValue(), activity.mModePicker.getSelectedItem());
        assertTrue(activity.recordButton.isEnabled());
        assertNotNull(activity.focusController);
    }

    @Test
    public void pickerSwitchesToPhotoMode() {
        grantCamera();
        CameraActivity activity = open();

        tapNextMode(activity.mModePicker);

        assertSame(RecordMode.PHOTO, activity.recordMode);
        // Photo mode has no recording time, so the chronometer is hidden.
        assertEquals(View.INVISIBLE, activity.mChronometer.getVisibility());
        assertEquals(R.drawable.camera_photo_button, shadowOf(activity.recordButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoLandsInTheProjectFolderAndIsReturned() throws Exception {
        grantCamera();
        CameraActivity activity = open();
        tapNextMode(activity.mModePicker);

        // In photo mode, the record button takes a picture through JpegCamera; idling lets the
        // file be saved.
        activity.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first shot turns cancel into done.
        activity.cancelButton.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Recordings recordings = Recordings.fromJson(shadowOf(activity).getResultIntent().getStringExtra("recordings"));
        assertEquals(1, recordings.getCount());
        Recordings.Recording recording = recordings.getLast();
        assertSame(RecordMode.PHOTO, recording.mode);
        // Square comes from the aspect ratio in the intent, and not frontal because the back
        // camera was used.
        assertTrue(recording.isSquare);
        assertFalse(recording.fromFrontalCamera);
        assertEquals(1, recording.getFileList().size());
        File photo = new File(recording.getFileList().get(0));
        // The photo is written to the video folder of project 7.
        assertEquals(new File(StorageUtils.getVideoDir(PROJECT_ID)).getAbsolutePath(), photo.getParentFile().getAbsolutePath());
        // The file holds at least as many bytes as the camera delivered.
        assertTrue(photo.length() >= JpegCamera.jpeg.length);
        // The back camera's sensor turns 90 degrees for an upright device.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void withoutAVideoIdTheScreenCanBeLeft() {
        ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup();
        controller.get().onBackPressed();
        // Runs the rest of the lifecycle to check that the screen can be torn down in this state.
        controller.pause().stop().destroy();

        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutPermissionTheCameraStaysClosedAndControlsOff() {
        // No permission is granted here, so the camera is never opened.
        CameraActivity activity = open();

        assertNull(activity.camera);
        assertFalse(activity.mCameraGlView.isReady());
        assertFalse(activity.recordButton.isEnabled());
        assertFalse(activity.mModePicker.isEnabled());
        assertFalse(activity.mIvToggleCamera.isEnabled());
    }
}
