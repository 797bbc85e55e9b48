/*
 * Opens the editor's display tool on a saved 3000 ms clip through ClipToolFixture.
 * ShadowVideoTranscoder records each transcode run instead of encoding. The drag helper sets the
 * bar and then calls its listener with fromUser true, as a user's drag reports it. One test checks
 * that a contrast change reaches a single run's filter values and output path. The other checks
 * that each adjustment keeps its own bar position, and that a bar returned to the middle starts no
 * transcode and leaves the clip's file as it was.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ColorFilterManager;
import unnamed.ExternalTextureFilter;
import unnamed.ShadowVideoTranscoder;

/**
 * The display tool opened from the editor on a saved clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class AdjustDisplayFragmentTest {

    private ClipToolFixture editor;
    /**
     * The display tool's page, found after tapping the toolbar item in setUp.
     */
    private AdjustDisplayFragment page;

    @Before
    public void setUp() throws Exception {
        editor = new ClipToolFixture(3000);
        editor.open();
        editor.tapTool(R.string.edit_toolbar_item_display);
        page = editor.subpage(AdjustDisplayFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        editor.tearDown();
    }

    private void drag(int progress) {
        page.mSeekBar.setProgress(progress);
        // Setting the progress alone does not report a user change, so the listener is called
        // directly.
        shadowOf(page.mSeekBar).getOnSeekBarChangeListener().onProgressChanged(page.mSeekBar, progress, true);
    }

    @Test
    public void contrastReachesTheTranscodedFilterAsTheManagerMapsIt() throws Exception {
        editor.tap(page, R.id.llAdjustDisplayContrast);
        drag(70);
        editor.tap(page, R.id.edit_subscreen_done_button);

        // Done starts exactly one transcode for the one changed adjustment.
        assertEquals(1, ShadowVideoTranscoder.runs.size());
        ExternalTextureFilter filter = (ExternalTextureFilter) ShadowVideoTranscoder.runs.get(0).videoFilter;
        // Contrast runs from 0.5 to 1.5 over the bar; the others stay neutral.
        assertArrayEquals(new float[]{0f, 1.2f, 0f, 1f, 0f, 0f}, filter.getFilterValues(), 1e-5f);
        assertEquals(page.colorFilterManager.getValue(ColorFilterManager.FilterType.CONTRAST),
                filter.getFilterValues()[1], 0f);
        // The clip saved in the database now points at the transcoder's output.
        assertEquals(ShadowVideoTranscoder.runs.get(0).outputPath, editor.savedClip().getFile());
    }

    @Test
    public void eachAdjustmentKeepsItsOwnValueAndABarBackInTheMiddleAppliesNothing() throws Exception {
        editor.tap(page, R.id.llAdjustDisplayHue);
        drag(0);
        editor.tap(page, R.id.llAdjustDisplaySaturation);
        // Saturation has not been touched, so its bar starts in the middle at 50.
        assertEquals(50, page.mSeekBar.getProgress());
        editor.tap(page, R.id.llAdjustDisplayHue);
        // Going back to hue brings back the 0 it was dragged to.
        assertEquals(0, page.mSeekBar.getProgress());
        drag(50);
        editor.tap(page, R.id.edit_subscreen_done_button);

        // With hue back at 50, no adjustment is away from the middle, so done transcodes nothing
        // and the clip keeps its original file.
        assertEquals(0, ShadowVideoTranscoder.runs.size());
        assertEquals(editor.clip.getFile(), editor.savedClip().getFile());
    }
}
