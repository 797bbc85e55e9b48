package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import playstore.PlayStore;
import unnamed.BillingManager;
import unnamed.NumberedFrames;
import unnamed.StorageUtils;

/**
 * The editor's Reverse on a saved 2 s clip of ten frames numbered by their grey level, run
 * through the ffmpeg program, by a user who has bought the tool.
 */
@RunWith(RobolectricTestRunner.class)
public class ReverseClipTest {

    private ClipToolFixture editor;
    /**
     * The editor's background jobs, held until the test runs them: the result reaches the editor
     * only after the test has told the retriever about the file.
     */
    private final Queue<Runnable> jobs = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        editor = new ClipToolFixture(2000);
        NumberedFrames.make(new File(editor.clip.getFile()), 10, 5, 20);
        editor.open();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.from(jobs::add));
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        PlayStore.acceptPaymentsForTest(false);
        editor.tearDown();
    }

    /**
     * Runs ffmpeg to its end, lets the retriever know the file it wrote, then hands the result to
     * the editor.
     */
    private File finishReverse() throws Exception {
        assertFalse("no reverse job started", jobs.isEmpty());
        for (Runnable job = jobs.poll(); job != null; job = jobs.poll()) {
            job.run();
        }
        File output = null;
        File[] files = new File(StorageUtils.getVideoDir(editor.project.getId())).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().contains("_videoshop_reverse_")) {
                output = file;
            }
        }
        assertNotNull("ffmpeg wrote no file", output);
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        editor.idle();
        return output;
    }

    /**
     * Taps the clip's thumbnail in the strip, which turns on the clip's tools.
     */
    private void selectTheClip() {
        RecyclerView strip = editor.activity.findViewById(R.id.rvVideoClips);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        strip.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.edit_clip_item_image_view).performClick();
        editor.idle();
    }

    @Test
    public void reverseAddsTheClipWithItsFramesBackwardsAfterTheOriginal() throws Exception {
        PlayStore.acceptPaymentsForTest(true);
        BillingManager billing = new BillingManager(editor.activity);
        billing.connect(null);
        billing.purchaseLifetime(editor.activity, null);

        selectTheClip();
        editor.tapTool(R.string.edit_toolbar_item_reverse);
        File output = finishReverse();

        editor.project.refresh();
        List<VideoClip> clips = new ArrayList<>(editor.project.getClipList());
        assertEquals(2, clips.size());
        assertEquals(editor.clip.getFile(), clips.get(0).getFile());
        VideoClip reversed = clips.get(1);
        assertEquals(output.getPath(), reversed.getFile());
        assertEquals(editor.clip.getFile(), reversed.getOriginalFile());
        List<Integer> levels = NumberedFrames.levels(output);
        assertEquals(10, levels.size());
        for (int i = 0; i < levels.size(); i++) {
            assertEquals("frame " + i + " of " + levels, (9 - i) * 20, levels.get(i), 4);
        }
    }
}
