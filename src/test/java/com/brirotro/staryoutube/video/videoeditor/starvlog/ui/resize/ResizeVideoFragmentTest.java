/*
 * Opens the resize tool through ClipToolFixture on a 3000 ms saved clip. It sets a zoom and picks
 * a letterbox colour, taps Done, then checks the clip and project rows in the database and that
 * the tool's page closed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import static org.junit.Assert.assertEquals;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ColorProvider;

/**
 * The resize tool opened from the editor on a saved clip.
 */
@RunWith(RobolectricTestRunner.class)
public class ResizeVideoFragmentTest {

    private ClipToolFixture editor;

    @Before
    public void setUp() throws Exception {
        editor = new ClipToolFixture(3000);
        editor.open();
    }

    @After
    public void tearDown() throws Exception {
        editor.tearDown();
    }

    @Test
    public void zoomOffsetAndLetterboxColourAreSaved() throws Exception {
        editor.tapTool(R.string.edit_toolbar_item_resize);
        ResizeVideoFragment page = editor.subpage(ResizeVideoFragment.class);

        // Zoomed in by half with the picture's point (0.4, 0.6) at the centre of the frame.
        page.mCropView.setZoom(1.5f, 0.4f, 0.6f);
        // Position 2 of the colour list is tapped. The expected colour is read from ColorProvider
        // at the same index, so the test follows whatever colour sits there.
        page.mLetterboxRecyclerView.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.colorItemLayout).performClick();
        editor.idle();
        editor.tap(page, R.id.edit_subscreen_done_button);

        VideoClip clip = editor.savedClip();
        assertEquals(1.5f, clip.getZoomFactor(), 1e-5f);
        // Both zoom-centre coordinates, 0.4 and 0.6, lie 0.1 from the middle of the picture, and
        // both saved offsets are 0.2.
        assertEquals(0.2f, clip.getOffsetX(), 1e-5f);
        assertEquals(0.2f, clip.getOffsetY(), 1e-5f);
        VideoProject project = editor.helper.videoProjectDao().getDao().queryForId(editor.project.getId());
        assertEquals(new ColorProvider(editor.app).getColor(2), project.getBackgroundColor());
        // Done must also close the page, leaving the editor with no resize subpage.
        assertEquals(null, editor.subpage(ResizeVideoFragment.class));
    }
}
