package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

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

import unnamed.RangedSpeedSetting;
import unnamed.ShadowVideoTranscoder;

/**
 * The speed tool opened from the editor on a saved 5 s clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class SpeedVideoFragmentTest {

    private ClipToolFixture editor;

    @Before
    public void setUp() throws Exception {
        editor = new ClipToolFixture(5000);
        editor.open();
    }

    @After
    public void tearDown() throws Exception {
        editor.tearDown();
    }

    @Test
    public void twiceTheSpeedOverTheWholeClipIsTranscoded() throws Exception {
        editor.tapTool(R.string.edit_toolbar_item_speed);
        SpeedVideoFragment page = editor.subpage(SpeedVideoFragment.class);

        // Three quarters of the bar: the upper half runs from 1x to 3x.
        page.adjustSpeedSeekBar.setProgress(75);
        shadowOf(page.adjustSpeedSeekBar).getOnSeekBarChangeListener()
                .onProgressChanged(page.adjustSpeedSeekBar, 75, true);
        assertEquals("2.0x", page.mTvSpeedValue.getText().toString());
        editor.tap(page, R.id.edit_subscreen_done_button);

        assertEquals(1, ShadowVideoTranscoder.runs.size());
        RangedSpeedSetting setting = (RangedSpeedSetting) ShadowVideoTranscoder.runs.get(0).speedSetting;
        assertEquals(2.0f, setting.getSpeed(), 0f);
        // The range is kept in microseconds, the unit of the decoded samples it is compared with.
        assertEquals(0, setting.getStartTime());
        assertEquals(5000 * 1000L, setting.getEndTime());
        assertEquals(ShadowVideoTranscoder.runs.get(0).outputPath, editor.savedClip().getFile());
    }
}
