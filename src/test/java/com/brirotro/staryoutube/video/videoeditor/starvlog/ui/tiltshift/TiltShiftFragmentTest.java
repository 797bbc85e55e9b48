/*
 * Tests the tilt-shift page that ClipToolFixture opens on a 3000 ms clip. setUp initialises the
 * page's filter with FilterSettings(1), gives it a 640x360 output, and draws one frame into a
 * SurfaceTexture, so the filter holds state before any test touches it. Touches go to the player's
 * VideoView and are read back from the filter after another draw. The done button either starts
 * PromoActivity or closes the page, depending on the chosen mode.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo.PromoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import unnamed.FilterSettings;
import unnamed.RadialFilter;
import unnamed.ShadowVideoTranscoder;

/**
 * The tilt-shift tool opened from the editor on a saved clip, its preview drawn as the player's GL
 * thread draws it: into a 640x360 output.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class TiltShiftFragmentTest {

    private ClipToolFixture editor;
    private TiltShiftFragment page;
    private final SurfaceTexture surface = new SurfaceTexture(1);

    @Before
    public void setUp() throws Exception {
        editor = new ClipToolFixture(3000);
        editor.open();
        editor.tapTool(R.string.edit_toolbar_item_tiltshift);
        page = editor.subpage(TiltShiftFragment.class);
        page.filter.initWithSettings(editor.app, new FilterSettings(1));
        // This 640x360 size is the output the drag test measures its pixel offsets against.
        page.filter.setParams(640, 360, 0);
        page.filter.drawFrameWithAlpha(surface, 0f, 0f, 1f);
    }

    @After
    public void tearDown() throws Exception {
        editor.tearDown();
    }

    private void touch(VideoView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now"; the assertions depend only on the coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aDragInLinearModeMovesTheGradientCentre() {
        editor.tap(page, R.id.tilt_shift_linear_button);
        VideoView view = page.videoPlayer.getSurfaceView();
        // 320,180 is the centre of the 640x360 output.
        touch(view, MotionEvent.ACTION_DOWN, 320, 180);
        touch(view, MotionEvent.ACTION_MOVE, 384, 144);
        // Idling a second lets work posted by the move run before the release arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_UP, 384, 144);
        // The centre is read only after a new draw, so this draw is where the drag reaches the
        // output filter.
        page.filter.drawFrameWithAlpha(surface, 0f, 0f, 1f);

        assertFalse(page.filter.getOutputFilter() instanceof RadialFilter);
        // 64 px right and 36 px up on a 640x360 output; texture coordinates have y up.
        assertEquals(0.6f, page.filter.getOutputFilter().getCenter()[0], 1e-5f);
        assertEquals(0.6f, page.filter.getOutputFilter().getCenter()[1], 1e-5f);
    }

    @Test
    public void submittingAGradientUnpaidOpensTheUpgradeInsteadOfTranscoding() {
        editor.tap(page, R.id.tilt_shift_radial_button);
        editor.tap(page, R.id.edit_subscreen_done_button);

        // In radial mode without a purchase, done starts PromoActivity instead of finishing the
        // edit.
        Intent started = shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), started.getComponent().getClassName());
        // No transcode run was recorded, so the saved clip was not rewritten.
        assertEquals(0, ShadowVideoTranscoder.runs.size());
    }

    @Test
    public void submittingNoGradientClosesThePageWithoutAnUpgrade() {
        editor.tap(page, R.id.tilt_shift_none_button);
        editor.tap(page, R.id.edit_subscreen_done_button);

        // A null activity means nothing was started, and a null subpage means the page was closed.
        assertEquals(null, shadowOf(editor.activity).getNextStartedActivity());
        assertEquals(null, editor.subpage(TiltShiftFragment.class));
    }
}
