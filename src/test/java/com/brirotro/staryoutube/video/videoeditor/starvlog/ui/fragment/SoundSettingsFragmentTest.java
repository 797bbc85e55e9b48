/*
 * Tests the editor's Sound tool through ClipToolFixture on a 6000 ms clip, with the io scheduler
 * run inline and ShadowVideoTranscoder installed. pickMusic moves the playhead to the middle,
 * opens the Sound popup, taps Music, and answers the SoundPickerActivity request with the result a
 * bundled sound would give. One test checks the saved audio row and its bubble. The other taps
 * that bubble, sets the volume on its sound bar, and waits for the row to be written in the
 * background.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker.SoundPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.ShadowVideoTranscoder;
import unnamed.TimelineItem;

/**
 * The editor's Sound tool: a sound picked for the project becomes an audio row and a bubble, and
 * the bubble's sound bar sets its volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class SoundSettingsFragmentTest {

    private ClipToolFixture editor;

    @Before
    public void setUp() throws Exception {
        // Only io work is inlined here; the volume write is still polled for later.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        editor = new ClipToolFixture(6000);
        editor.countFrames();
        editor.open();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        editor.tearDown();
    }

    /**
     * Taps Sound and Music with the playhead at the middle, and answers as the picker does for a
     * bundled sound trimmed to 1..3 s. Returns the playhead.
     */
    private long pickMusic() {
        // Moves to 50 percent of the clip, then reads the absolute time back instead of assuming
        // 3000 ms, since that time is what the row should store.
        editor.activity.getVideoPlayer().setPositionInPercentage(50, true);
        editor.idle();
        long playhead = editor.activity.getVideoPlayer().getAbsoluteCurrentTime();
        editor.tapTool(R.string.edit_toolbar_item_sound);
        SoundSettingsFragment popup = (SoundSettingsFragment) editor.activity.getSupportFragmentManager()
                .findFragmentById(R.id.llBottomContainer);
        assertNotNull("the Sound tool opened no popup", popup);
        popup.getView().findViewById(R.id.buttonSoundMusic).performClick();
        // Runs main-looper work due within the next second, which is expected to start the picker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.IntentForResult request = shadowOf(editor.activity).getNextStartedActivityForResult();
        assertEquals(SoundPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The test expects the picker to be started with request code 8.
        assertEquals(8, request.requestCode);
        Intent picked = new Intent();
        picked.putExtra("videoshop_audio_title", "Bell");
        picked.putExtra("videoshop_audio_file", "Sounds/Bells/bell.wav");
        picked.putExtra("videoshop_audio_type", 0);
        // The time is echoed back from the request unchanged, as the picker does; the test expects
        // the saved start to equal the playhead.
        picked.putExtra("videoshop_audio_time", request.intent.getLongExtra("videoshop_audio_time", -1));
        picked.putExtra("videoshop_audio_duration", 2000);
        // Offsets of 1000 and 3000 ms mark the 1 to 3 s part of the sound, matching the 2000 ms
        // duration sent above.
        picked.putExtra("videoshop_audio_offset_start", 1000);
        picked.putExtra("videoshop_audio_offset_end", 3000);
        // Delivers the result to the activity as if the picker had finished with RESULT_OK.
        shadowOf(editor.activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        editor.idle();
        return playhead;
    }

    private TimelineItem bubbleOf(AudioData audio) {
        for (TimelineItem item : editor.activity.getBubbleManager().getItems()) {
            // Matches by row id; returns null when no bubble carries that audio.
            if (item.getData() instanceof AudioData && ((AudioData) item.getData()).getId() == audio.getId()) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aPickedSoundBecomesAnAudioRowAndABubbleAtThePlayhead() throws Exception {
        long playhead = pickMusic();

        List<AudioData> rows = editor.helper.audioDao().queryForAll();
        // Exactly one row: a single pick adds a single audio entry.
        assertEquals(1, rows.size());
        AudioData audio = rows.get(0);
        assertEquals(playhead, audio.getStartTime());
        assertEquals("Sounds/Bells/bell.wav", audio.getFile());
        assertEquals(1000, audio.getOffsetStart());
        assertEquals(3000, audio.getOffsetEnd());
        assertEquals(editor.project.getId(), audio.getProject().getId());
        assertNotNull(bubbleOf(audio));
    }

    @Test
    public void theSoundBarsVolumeIsSavedOnDone() throws Exception {
        pickMusic();
        AudioData audio = editor.helper.audioDao().queryForAll().get(0);
        // The bubble is tapped on the drawn timeline, which opens the sound bar in the bottom
        // container.
        TimelineEditing.tapBubble(editor, bubbleOf(audio));

        SoundBarFragment bar = (SoundBarFragment) editor.activity.getSupportFragmentManager()
                .findFragmentById(R.id.llBottomContainer);
        assertNotNull("tapping the sound's bubble opened no sound bar", bar);
        SeekBar volume = bar.getView().findViewById(R.id.sbSoundBarVolume);
        // The bar opens at the row's saved volume.
        assertEquals(audio.getVolume(), volume.getProgress());
        // Calls the listener with fromUser true, as a drag to 40 would.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        editor.tap(bar, R.id.sound_bar_done_button);

        // The row is written in the background.
        for (int i = 0; i < 200 && editor.helper.audioDao().queryForId(audio.getId()).getVolume() != 40; i++) {
            Thread.sleep(10);
            editor.idle();
        }
        assertEquals(40, editor.helper.audioDao().queryForId(audio.getId()).getVolume());
    }
}
