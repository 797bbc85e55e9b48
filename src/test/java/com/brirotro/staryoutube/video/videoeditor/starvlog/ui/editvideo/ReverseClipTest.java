/*
 * Runs the editor's Reverse tool end to end through ClipToolFixture, once on a video clip and once
 * on a project sound, after buying the lifetime product through PlayStore's test payments. setUp
 * builds a 2000 ms clip whose frames NumberedFrames writes, and sends RxJava computation work into
 * the jobs queue without running it. Each test taps Reverse and drains the queue itself, then
 * checks the saved clips and the grey levels of the output's frames, or the timeline's sound
 * bubbles. tearDown resets RxJava, turns test payments off and tears down the fixture.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.TimelineEditing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import playstore.PlayStore;
import unnamed.BillingManager;
import unnamed.MusicSorter;
import unnamed.NumberedFrames;
import unnamed.StorageUtils;
import unnamed.TimelineItem;

/**
 * The editor's Reverse, run through the ffmpeg program by a user who has bought the tool: on a
 * saved 2 s clip of ten frames numbered by their grey level, and on a sound of the project.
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
        // Ten frames; the reverse test later expects their grey levels to read back in steps of
        // 20.
        NumberedFrames.make(new File(editor.clip.getFile()), 10, 5, 20);
        // The executor only enqueues each task, so no computation work runs until a test polls the
        // queue.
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
        // Fails at once if tapping Reverse queued no work.
        assertFalse("no reverse job started", jobs.isEmpty());
        // Drains until the queue is empty, including jobs that earlier jobs add.
        for (Runnable job = jobs.poll(); job != null; job = jobs.poll()) {
            job.run();
        }
        File output = null;
        File[] files = new File(StorageUtils.getVideoDir(editor.project.getId())).listFiles();
        // listFiles returns null for a missing directory, which is treated as an empty listing; if
        // several files match, the last one listed wins.
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().contains("_videoshop_reverse_")) {
                output = file;
            }
        }
        assertNotNull("ffmpeg wrote no file", output);
        // The shadow retriever reports nothing for a path it has not been told about, so the
        // output's type, size and 2000 ms duration are registered before the editor reads them.
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(output.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The result is handed to the editor on the main looper, so it lands only after the
        // metadata exists.
        editor.idle();
        return output;
    }

    /**
     * A second of 16-bit mono sound at 8 kHz, rising, as a WAV file.
     */
    private static File wav(File file) throws Exception {
        int samples = 8000;
        // A 44-byte header plus 2 bytes for each of the 8000 samples.
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Standard PCM header: RIFF size is 36 plus the data bytes, a 16-byte fmt chunk, format 1,
        // one channel, 8000 Hz, byte rate 16000 (8000 times 2), block align 2, 16 bits, then the
        // data chunk's size.
        data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A rising ramp: sample i is i*4, so the last sample is 31996, still within a short's
            // range.
            data.putShort((short) (i * 4));
        }
        Files.write(file.toPath(), data.array());
        return file;
    }

    @Test
    public void reverseOfASoundAddsTheReversedSoundAsASelectedBubble() throws Exception {
        editor.countFrames();
        File voice = wav(new File(editor.app.getFilesDir(), "voice.wav"));
        // The shadow retriever needs the sound's 1000 ms duration registered before the editor
        // reads the file.
        ShadowMediaMetadataRetriever.addMetadata(voice.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        MusicSorter sorter = new MusicSorter();
        sorter.setProject(editor.project);
        sorter.addAudio("Voice", 0, voice.getPath(), 0, 1000, 0, 1000, 0, 0);
        editor.open();
        // The purchase runs after open, on the opened activity.
        buyTheTool();

        // Selecting the sound's bubble first makes Reverse act on the sound instead of the clip.
        TimelineEditing.tapBubble(editor, soundBubbles().get(0));
        editor.tapTool(R.string.edit_toolbar_item_reverse);
        for (Runnable job = jobs.poll(); job != null; job = jobs.poll()) {
            job.run();
        }
        editor.idle();

        List<TimelineItem> bubbles = soundBubbles();
        // The original bubble stays, so there are two.
        assertEquals(2, bubbles.size());
        // Selection is expected to move to the new bubble.
        TimelineItem reversed = editor.activity.presenter.selectedItem;
        assertTrue(bubbles.contains(reversed));
        assertTrue(((AudioData) reversed.getData()).getFile().endsWith("_videoshop_reverse_.aac"));
    }

    private List<TimelineItem> soundBubbles() {
        List<TimelineItem> sounds = new ArrayList<>();
        for (TimelineItem item : editor.activity.getBubbleManager().getItems()) {
            if (item.getData() instanceof AudioData) {
                sounds.add(item);
            }
        }
        return sounds;
    }

    private void buyTheTool() {
        // With test payments accepted, the lifetime purchase started below succeeds.
        PlayStore.acceptPaymentsForTest(true);
        BillingManager billing = new BillingManager(editor.activity);
        billing.connect(null);
        billing.purchaseLifetime(editor.activity, null);
    }

    @Test
    public void reverseAddsTheClipWithItsFramesBackwardsAfterTheOriginal() throws Exception {
        editor.open();
        buyTheTool();
        editor.tapTool(R.string.edit_toolbar_item_reverse);
        File output = finishReverse();

        // Reloads the project so its clip list includes the row the reverse added.
        editor.project.refresh();
        List<VideoClip> clips = new ArrayList<>(editor.project.getClipList());
        assertEquals(2, clips.size());
        assertEquals(editor.clip.getFile(), clips.get(0).getFile());
        VideoClip reversed = clips.get(1);
        assertEquals(output.getPath(), reversed.getFile());
        // The reversed clip keeps the source clip's path as its original file.
        assertEquals(editor.clip.getFile(), reversed.getOriginalFile());
        List<Integer> levels = NumberedFrames.levels(output);
        assertEquals(10, levels.size());
        for (int i = 0; i < levels.size(); i++) {
            // Frame i should read (9 - i) * 20 within 4: frame 0 reads 180 and frame 9 reads 0,
            // the source frames in reverse order.
            assertEquals("frame " + i + " of " + levels, (9 - i) * 20, levels.get(i), 4);
        }
        // The strip shows the new clip next to the original, and it can be selected.
        RecyclerView strip = editor.activity.findViewById(R.id.rvVideoClips);
        assertEquals(2, ((VideoClipsAdapter) strip.getAdapter()).getClipCount());
        editor.tapClip(1);
        // Tapping the new cell selects the reversed clip's row.
        assertEquals(reversed.getId(), editor.activity.presenter.getSelectedClip().getId());
    }
}
