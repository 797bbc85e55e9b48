/*
 * Drives the editor's trim subpage through a ClipToolFixture and checks which time ranges get
 * transcoded and which clips end up saved. It reads those ranges from the runs that
 * ShadowVideoTranscoder records. Each test starts with the fixture opened on a 5000 ms clip and
 * the trim tool tapped. It then sets the handles on the trim view, reports each one to the page
 * through its change callback, and taps done. A plain trim gives one run and a cut or split gives
 * two, while a too-short range gives none.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import static org.junit.Assert.assertEquals;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShadowVideoTranscoder;

/**
 * The trim tool opened from the editor on a saved 5 s clip, its handles set to 1 s and 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class TrimVideoFragmentTest {

    /**
     * The fixture owns the editor under test and is torn down after each test; page is the trim
     * subpage it opened in setUp.
     */
    private ClipToolFixture editor;
    private TrimVideoFragment page;

    @Before
    public void setUp() throws Exception {
        editor = new ClipToolFixture(5000);
        editor.open();
        editor.tapTool(R.string.edit_toolbar_item_trim);
        page = editor.subpage(TrimVideoFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        editor.tearDown();
    }

    /**
     * Each handle is set on the trim view and then reported to the page through its callback, so
     * both hold the same 1000 to 3000 ms range before done is tapped.
     */
    private void dragHandlesAndApply() {
        page.trimView.setStartTrim(1000);
        page.onStartTrimChanged(1000);
        page.trimView.setEndTrim(3000);
        page.onEndTrimChanged(3000);
        editor.tap(page, R.id.edit_subscreen_done_button);
    }

    @Test
    public void trimKeepsTheRangeBetweenTheHandles() throws Exception {
        dragHandlesAndApply();

        // Trim makes exactly one run over the kept range, and the saved clip points at that run's
        // output with a length of 3000 - 1000 = 2000 ms.
        assertEquals(1, ShadowVideoTranscoder.runs.size());
        ShadowVideoTranscoder.Run run = ShadowVideoTranscoder.runs.get(0);
        assertEquals(1000, run.startTime);
        assertEquals(3000, run.endTime);
        VideoClip clip = editor.savedClip();
        assertEquals(run.outputPath, clip.getFile());
        assertEquals(2000, clip.getDuration());
    }

    @Test
    public void cutKeepsBothSidesOfTheRangeAsTwoClips() throws Exception {
        // Cut mode keeps what lies outside the handles: on a 5000 ms clip with handles at 1000 and
        // 3000 that is 0 to 1000 and 3000 to 5000, checked in run order.
        editor.tap(page, R.id.llTrimVideoCut);
        dragHandlesAndApply();

        List<long[]> ranges = new ArrayList<>();
        for (ShadowVideoTranscoder.Run run : ShadowVideoTranscoder.runs) {
            ranges.add(new long[]{run.startTime, run.endTime});
        }
        assertEquals(2, ranges.size());
        assertEquals(0, ranges.get(0)[0]);
        assertEquals(1000, ranges.get(0)[1]);
        assertEquals(3000, ranges.get(1)[0]);
        assertEquals(5000, ranges.get(1)[1]);
        // The project is re-read so that its clip list holds the two clips the cut saved.
        editor.project.refresh();
        List<VideoClip> clips = new ArrayList<>(editor.project.getClipList());
        assertEquals(2, clips.size());
        // The clips follow the run order, so the first run's output is the first clip's file.
        assertEquals(ShadowVideoTranscoder.runs.get(0).outputPath, clips.get(0).getFile());
        assertEquals(ShadowVideoTranscoder.runs.get(1).outputPath, clips.get(1).getFile());
    }

    @Test
    public void splitMakesTwoClipsAtTheHandle() throws Exception {
        // Split uses only the start handle: at 2000 on a 5000 ms clip it gives 0 to 2000 and 2000
        // to 5000, with the two pieces sharing the split point.
        editor.tap(page, R.id.llTrimVideoSplit);
        page.trimView.setStartTrim(2000);
        page.onStartTrimChanged(2000);
        editor.tap(page, R.id.edit_subscreen_done_button);

        assertEquals(2, ShadowVideoTranscoder.runs.size());
        assertEquals(0, ShadowVideoTranscoder.runs.get(0).startTime);
        assertEquals(2000, ShadowVideoTranscoder.runs.get(0).endTime);
        assertEquals(2000, ShadowVideoTranscoder.runs.get(1).startTime);
        assertEquals(5000, ShadowVideoTranscoder.runs.get(1).endTime);
        editor.project.refresh();
        assertEquals(2, editor.project.getClipList().size());
    }

    @Test
    public void aTrimShorterThanHalfASecondIsRefused() throws Exception {
        // Handles at 1000 and 1400 leave a 400 ms range, which is under half a second. Nothing is
        // transcoded and the saved clip keeps the fixture's original file.
        page.trimView.setStartTrim(1000);
        page.onStartTrimChanged(1000);
        page.trimView.setEndTrim(1400);
        page.onEndTrimChanged(1400);
        editor.tap(page, R.id.edit_subscreen_done_button);

        assertEquals(0, ShadowVideoTranscoder.runs.size());
        assertEquals(editor.clip.getFile(), editor.savedClip().getFile());
    }
}
