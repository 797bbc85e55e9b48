/*
 * Checks the full-screen preview of the current project, started from the intent that
 * PlayVideoActivity.createIntent builds. A project of two 3000 ms clips is saved as the current
 * project, the activity is started, and the main looper runs its posted work. The test then checks
 * that the player sits in its container and holds both clips. It then drives the seek bar's
 * listener by hand and reads back the player time and both time labels.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.SeekBar;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSeekBar;

import unnamed.TimeFormatter;

/**
 * The full-screen preview opened over the current project, as its createIntent starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    /**
     * The Robolectric application, which both the editor session and the test project helpers use.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the editor session singleton before the database is reset, so the next test does
        // not start with this project as its current one.
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    @Test
    public void playsTheSavedProjectAndSeeksToItsMiddle() throws Exception {
        // Two clips of 3000 ms each, so the project runs for 6000 ms.
        VideoProject project = TestProjects.current(app, 3000, 3000);

        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                PlayVideoActivity.createIntent(app)).setup().get();
        // Lets the work the activity posted while starting run, so the player is loaded before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // The player view must be the container's first child.
        assertSame(activity.playerView, activity.playerContainer.getChildAt(0));
        // Both clips are in the player: the end of the project is the end of the second clip,
        // 3000 into the 6000 of the project.
        assertArrayEquals(new int[]{1, 3000, 3000}, activity.playerView.getPositionForPercent(100));
        // The player starts on the first clip of the saved project.
        assertEquals(project.getClipList().iterator().next().getId(), activity.playerView.getCurrentClip().getId());

        SeekBar seekBar = activity.fullscreenSeekBar;
        // Setting the progress does not seek by itself; the seek happens in the listener's
        // onStopTrackingTouch, which the next lines call as a finger release would.
        seekBar.setProgress(50);
        ShadowSeekBar shadowSeekBar = Shadow.extract(seekBar);
        shadowSeekBar.getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        // 50 percent of the 6000 ms project is 3000 ms.
        assertEquals(3000, activity.playerView.getAbsoluteCurrentTime());
        assertEquals(TimeFormatter.formatDuration(3000), activity.fullscreenTimeLeftTextView.getText().toString());
        // The right label shows the time left: 6000 - 3000 = 3000 ms.
        assertEquals(TimeFormatter.formatDuration(6000 - 3000), activity.fullscreenTimeRightTextView.getText().toString());
        // Seeking leaves the bar where the user put it.
        assertEquals(50, seekBar.getProgress());
    }
}
