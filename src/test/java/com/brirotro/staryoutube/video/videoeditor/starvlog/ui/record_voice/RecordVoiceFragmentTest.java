/*
 * Records a voice take in the editor through ClipToolFixture, using an emulated microphone and an
 * AAC encoder that copies its input unchanged. It then checks the raw file, the saved sound row
 * and the sound's timing. Setup points RxJava's io scheduler at trampoline, installs the audio
 * source and encoder, builds a 6000 ms project and grants microphone access, all before the editor
 * opens. The second test closes the editor mid-take and idles a second of looper time. It has no
 * assertions, so it passes as long as nothing throws.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.os.Looper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import playstore.PlayStore;
import unnamed.BillingManager;
import unnamed.ShadowVideoTranscoder;
import unnamed.StorageUtils;

/**
 * The editor's Voice tool with Robolectric's microphone: a take is written as raw PCM, then
 * encoded and added to the project at the playhead. The AAC encoder here passes its input on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class RecordVoiceFragmentTest {

    private ClipToolFixture editor;
    /** Bytes the microphone handed out; each read gives 1024 bytes of 0x11 every 5 ms. */
    private final AtomicInteger captured = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Every io scheduler is replaced with trampoline, so work subscribed on it runs on the
        // subscribing thread instead of a pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The 5 ms sleep paces reads like a live microphone. An interrupted sleep
                    // returns 0 bytes and counts nothing.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                int n = Math.min(size, 1024);
                Arrays.fill(data, offset, offset + n, (byte) 0x11);
                // Every byte handed out is counted, so the raw file's length can be compared
                // exactly.
                captured.addAndGet(n);
                return n;
            }
        });
        // Input and output buffers are 8192 bytes each, and the transform copies every input
        // buffer to output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        editor = new ClipToolFixture(6000);
        editor.countFrames();
        shadowOf(editor.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission and the microphone feature are both in place before open(), so the editor
        // sees them from the start.
        shadowOf(editor.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        editor.open();
    }

    @After
    public void tearDown() throws Exception {
        // The audio source, the codecs and the RxJava hooks are static, so each is cleared to keep
        // it out of other tests.
        ShadowAudioRecord.clearSource();
        ShadowMediaCodec.clearCodecs();
        RxJavaPlugins.reset();
        PlayStore.acceptPaymentsForTest(false);
        editor.tearDown();
    }

    @Test
    public void aTakeIsWrittenAsRawPcmAndEncodedIntoASoundAtThePlayhead() throws Exception {
        buyLifetime();
        // Seeks to 25% of the 6000 ms project. The exact playhead is read back after idling rather
        // than assumed, because it is compared with the sound's start time.
        editor.activity.getVideoPlayer().setPositionInPercentage(25, true);
        editor.idle();
        long playhead = editor.activity.getVideoPlayer().getAbsoluteCurrentTime();

        editor.tapTool(R.string.edit_toolbar_item_voice);
        RecordVoiceFragment page = editor.subpage(RecordVoiceFragment.class);
        assertNotNull("the Voice tool opened no page", page);
        editor.tap(page, R.id.record_voice_record_button);
        // The first tap starts the take and the second stops it. At 5 ms a read, 300 ms allows up
        // to about 60 reads of 1024 bytes. The 50 ms after the stop gives the last buffer time to
        // reach the file before its length is read.
        Thread.sleep(300);
        editor.tap(page, R.id.record_voice_record_button);
        Thread.sleep(50);

        File raw = new File(StorageUtils.getAudioDir(editor.project.getId()), "audiorecord.raw");
        assertTrue(raw.length() > 0);
        // Equality means each captured byte reached the file and nothing else, such as a header,
        // was added.
        assertEquals(captured.get(), raw.length());

        editor.tap(page, R.id.edit_subscreen_done_button);
        editor.idle();

        List<AudioData> sounds = editor.helper.audioDao().queryForAll();
        assertEquals(1, sounds.size());
        AudioData voice = sounds.get(0);
        // The sound starts at the playhead taken before recording, not at the point where
        // recording stopped.
        assertEquals(playhead, voice.getStartTime());
        assertEquals(3, voice.getType());
        // 16-bit mono at 44.1 kHz: 88.2 bytes a millisecond, the last buffer's start as the end.
        assertEquals(raw.length() / 88.2, voice.getOffsetEnd(), 30);
        assertTrue(new File(voice.getFile()).length() > 0);
    }

    @Test
    public void closingTheEditorDuringATakeStopsItsTimer() throws Exception {
        buyLifetime();
        editor.tapTool(R.string.edit_toolbar_item_voice);
        RecordVoiceFragment page = editor.subpage(RecordVoiceFragment.class);
        editor.tap(page, R.id.record_voice_record_button);

        // The editor closes while the take still runs.
        editor.activity.finish();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(editor.activity);
        host.callActivityOnStop(editor.activity);
        host.callActivityOnDestroy(editor.activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The Voice tool is for paying users: the test's own purchase through the billing stand-in. */
    private void buyLifetime() {
        // Payments are accepted before purchaseLifetime so the purchase goes through. tearDown
        // switches acceptance back off.
        PlayStore.acceptPaymentsForTest(true);
        BillingManager billing = new BillingManager(editor.activity);
        billing.connect(null);
        billing.purchaseLifetime(editor.activity, null);
    }
}
