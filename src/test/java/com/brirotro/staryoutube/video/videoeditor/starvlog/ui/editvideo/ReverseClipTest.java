package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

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
    private ExecutorService worker;

    @Before
    public void setUp() throws Exception {
        editor = new ClipToolFixture(2000);
        NumberedFrames.make(new File(editor.clip.getFile()), 10, 5, 20);
        editor.open();
        worker = Executors.newSingleThreadExecutor();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.from(worker));
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        worker.shutdownNow();
        PlayStore.acceptPaymentsForTest(false);
        editor.tearDown();
    }

    /**
     * Runs ffmpeg to its end, lets the retriever know the file it wrote, then hands the result to
     * the editor.
     */
    private File finishReverse() throws Exception {
        worker.shutdown();
        assertTrue(worker.awaitTermination(60, TimeUnit.SECONDS));
        File output = null;
        File[] files = new File(StorageUtils.getCacheDir(editor.project.getId()), "video").listFiles();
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

    @Test
    public void reverseAddsTheClipWithItsFramesBackwardsAfterTheOriginal() throws Exception {
        PlayStore.acceptPaymentsForTest(true);
        BillingManager billing = new BillingManager(editor.activity);
        billing.connect(null);
        billing.purchaseLifetime(editor.activity, null);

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
