/*
 * Opens the GIF settings screen with an intent from createIntent for a 1280 x 720 clip of 30000
 * ms. Before that, setUp makes a project the session's current project and registers the clip's
 * rotation, size and duration with the metadata retriever shadow. The tests move trimView's
 * handles directly and then call the activity's trim callbacks, as the view's listener would. They
 * check that the range never spans more than 10 s, and that Done returns a GifSettings with the
 * chosen range, speed, file and frame delay. tearDown clears the session and resets the database.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GifExportSettingsActivity.GifSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import unnamed.BlendMode;
import unnamed.VideoTheme;

/**
 * The GIF settings screen, opened as the save screen opens it over the exported clip of 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class GifExportSettingsActivityTest {

    private Application app;
    private File clipFile;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VideoProject project = TestProjects.save(DatabaseHelper.getInstance(app));
        EditorSession.getInstance().setCurrentProject(app, project);

        clipFile = new File(app.getFilesDir(), "export.mp4");
        // An empty file; the retriever shadow supplies its metadata.
        clipFile.createNewFile();
        // Metadata is registered against the data source built from the file's URI, and the shadow
        // returns it only for a matching source.
        DataSource source = DataSource.toDataSource(app, Uri.fromFile(clipFile));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
    }

    @After
    public void tearDown() throws Exception {
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    private GifExportSettingsActivity open() {
        // A started host activity serves only as the context for createIntent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The width and height passed match the registered metadata.
        Intent intent = GifExportSettingsActivity.createIntent(host, 1280, 720, clipFile.getPath(),
                VideoTheme.NONE, BlendMode.NORMAL, 1f);
        GifExportSettingsActivity activity = Robolectric.buildActivity(GifExportSettingsActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aRangeOverTenSecondsDragsTheOtherHandleAlong() {
        GifExportSettingsActivity activity = open();
        // The range starts as the first 10 s of the clip.
        assertEquals(0, activity.trimView.getStartTrim());
        assertEquals(10000, activity.trimView.getEndTrim());

        // The end handle dragged to 15 s pulls the start up to 5 s.
        activity.trimView.setStartTrim(2000);
        // Setting the handles does not fire the callback, so it is called by hand. The span of
        // 15000 - 2000 = 13000 ms is over 10000, so the start moves to 15000 - 10000 = 5000.
        activity.trimView.setEndTrim(15000);
        activity.onEndTrimChanged(15000);
        assertEquals(5000, activity.trimView.getStartTrim());
        assertEquals(15000, activity.trimView.getEndTrim());

        // The start handle dragged back to 1 s pulls the end down to 11 s.
        activity.trimView.setStartTrim(1000);
        // The span of 15000 - 1000 = 14000 ms is too long, so the end moves to 1000 + 10000 =
        // 11000.
        activity.onStartTrimChanged(1000);
        assertEquals(1000, activity.trimView.getStartTrim());
        assertEquals(11000, activity.trimView.getEndTrim());
    }

    @Test
    public void doneReturnsTheChosenSettings() {
        GifExportSettingsActivity activity = open();
        activity.trimView.setStartTrim(4000);
        activity.trimView.setEndTrim(6000);
        // The 2000 ms range is within the limit, so neither handle moves.
        activity.onTrimRangeChanged(4000, 6000);
        // The user drags the speed bar three quarters along: 2x.
        ShadowSeekBar seekBar = Shadow.extract(activity.adjustSpeedSeekBar);
        // The listener is called directly with fromUser true, as a drag would call it.
        seekBar.getOnSeekBarChangeListener().onProgressChanged(activity.adjustSpeedSeekBar, 75, true);
        assertEquals("2.0x", activity.speedTextView.getText().toString());

        activity.findViewById(com.brirotro.staryoutube.video.videoeditor.starvlog.R.id.gif_export_done_button)
                .performClick();
        // Lets Butter Knife's debounce take clicks again, as the running app's looper does.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GifSettings settings = (GifSettings) shadowOf(activity).getResultIntent()
                .getSerializableExtra("key_gifsettings");
        assertEquals(4000, settings.startTrim.intValue());
        assertEquals(6000, settings.endTrim.intValue());
        assertEquals(2f, settings.speed, 0.001f);
        // Boomerang was not touched, so it stays off.
        assertFalse(settings.boomerang);
        // The settings carry the clip path passed in createIntent.
        assertEquals(clipFile.getPath(), settings.file);
        // A frame each 50 ms over the 2 s range, the shortest delay.
        assertEquals(50, settings.playbackMode.intValue());
    }
}
