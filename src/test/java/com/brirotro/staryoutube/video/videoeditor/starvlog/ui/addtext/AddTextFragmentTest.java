/*
 * Drives the editor's Text tool on a saved 6000 ms project through ClipToolFixture. RxJava's io
 * and computation schedulers are replaced with the trampoline, so background work runs inline and
 * database rows exist as soon as a tap returns. Captions are read straight from the text table.
 * One test checks that tapping Text inserts an empty caption at the adjusted playhead, with a
 * bubble on the timeline. Another does a round trip through SubtitleSettingsActivity's result, and
 * the last drags the trim view's end handle and converts pixels back to milliseconds. Helpers find
 * list rows by laying out a RecyclerView at a fixed size and searching for the first view that has
 * a click listener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.SubtitleSettingsActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import unnamed.ShadowVideoTranscoder;
import unnamed.TextColorProvider;
import unnamed.TimeFormatter;
import unnamed.TimelineItem;

/**
 * The editor's Text tool on a saved project, as a user adds and edits a caption.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class AddTextFragmentTest {

    /**
     * Gives each test the editor activity, its project and the database helper, and must be torn
     * down after each test.
     */
    private ClipToolFixture editor;

    @Before
    public void setUp() throws Exception {
        // Io and computation work then runs on the calling thread, so it has finished before the
        // next assertion.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        editor = new ClipToolFixture(6000);
        editor.countFrames();
        editor.open();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default schedulers, so the trampoline does not carry over into other test
        // classes.
        RxJavaPlugins.reset();
        editor.tearDown();
    }

    /** Moves the playhead to the middle of the project, then taps Text. */
    private AddTextFragment addCaption() {
        // 50 percent of the 6000 ms project puts the playhead at about 3000 ms.
        editor.activity.getVideoPlayer().setPositionInPercentage(50, true);
        editor.idle();
        editor.tapTool(R.string.edit_toolbar_item_text);
        // Fails the test with a message instead of a NullPointerException later if the tool opened
        // nothing.
        AddTextFragment page = editor.subpage(AddTextFragment.class);
        assertNotNull("the Text tool opened no page", page);
        // The duration panel scrolls its timeline to the caption's start 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }

    private List<SubtitleData> savedCaptions() throws Exception {
        // Every caption row in the table; the tests expect exactly one.
        return editor.helper.textDao().queryForAll();
    }

    @Test
    public void textAddsACaptionAtThePlayheadAndItsBubbleOnTheTimeline() throws Exception {
        editor.activity.getVideoPlayer().setPositionInPercentage(50, true);
        editor.idle();
        // Read before the tap, so the expected start time comes from the same position the tool
        // used.
        long playhead = editor.activity.getVideoPlayer().getAbsoluteCurrentTime();

        editor.tapTool(R.string.edit_toolbar_item_text);

        List<SubtitleData> rows = savedCaptions();
        assertEquals(1, rows.size());
        SubtitleData caption = rows.get(0);
        // The saved start is the playhead after the project's adjustBubbleStartTime, not the raw
        // player time.
        assertEquals(editor.project.adjustBubbleStartTime(playhead), caption.getStartTime());
        // No text has been written yet, so the new caption counts as empty.
        assertTrue(caption.isEmpty());
        assertNotNull(editor.subpage(AddTextFragment.class));
        boolean onTimeline = false;
        for (TimelineItem item : editor.activity.getBubbleManager().getItems()) {
            // The |= makes any one matching text bubble enough, whatever order the items come in.
            onTimeline |= item.isText() && ((SubtitleData) item.getData()).getId() == caption.getId();
        }
        assertTrue(onTimeline);
    }

    @Test
    public void theSettingsScreenSavesTextColourAndFontAndTheEditorKeepsThem() throws Exception {
        AddTextFragment page = addCaption();
        editor.tap(page, R.id.add_text_settings_button);

        // The settings button starts SubtitleSettingsActivity for a result; the request is kept so
        // its intent can be built and answered.
        ShadowActivity.IntentForResult request = shadowOf(editor.activity).getNextStartedActivityForResult();
        assertEquals(SubtitleSettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<SubtitleSettingsActivity> controller =
                Robolectric.buildActivity(SubtitleSettingsActivity.class, request.intent).setup();
        SubtitleSettingsActivity settings = controller.get();
        ((EditText) settings.findViewById(R.id.text_settings_dialog_edit_text)).setText("Hello");
        // Picks the third colour and the second font from their lists.
        clickItem(settings.findViewById(R.id.rvSubtitleColors), 2);
        clickItem(settings.findViewById(R.id.rvSubtitleFonts), 1);
        settings.findViewById(R.id.text_settings_dialog_done_button).performClick();

        // The expected colour comes from the same provider the screen uses, at the same position
        // 2, instead of being fixed here.
        int colour = new TextColorProvider(settings).getColor(2);
        // The settings screen has written the row itself before the editor receives any result.
        SubtitleData saved = savedCaptions().get(0);
        assertEquals("Hello", saved.getText());
        assertFalse(saved.isEmpty());
        assertEquals(colour, saved.getColor());
        assertEquals(1, saved.getFont());
        assertTrue(settings.isFinishing());
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("Hello", result.getStringExtra("videoshop_subtitle_text"));
        assertEquals(colour, result.getIntExtra("videoshop_subtitle_color", 0));
        assertEquals(1, result.getIntExtra("videoshop_subtitle_font", 0));

        // Hands the result back to the editor as the system would, then checks that this adds no
        // second row and keeps the values.
        shadowOf(editor.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        editor.idle();

        List<SubtitleData> rows = savedCaptions();
        assertEquals(1, rows.size());
        assertEquals("Hello", rows.get(0).getText());
        assertEquals(colour, rows.get(0).getColor());
    }

    @Test
    public void movingTheEndHandleSetsTheCaptionsDurationFromTheHandlesTime() throws Exception {
        AddTextFragment page = addCaption();
        // An empty caption is dropped when it is deselected, so it gets a text first.
        writeCaption(page, "Hello");
        long start = savedCaptions().get(0).getStartTime();
        TrimTimelineView trim = page.trimTimelineView;
        // Measures the timeline again at exactly its current size before touches are sent to it.
        trim.measure(View.MeasureSpec.makeMeasureSpec(trim.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(trim.getHeight(), View.MeasureSpec.EXACTLY));
        // The new caption's end handle lies on the playhead line's right, 3 s further on.
        float endX = trim.getWidth() / 2f + editor.activity.getTimelinePositionX(start + 3000)
                - editor.activity.getTimelinePositionX(start);
        // Down on the end handle, move 20 px left, then up: a drag that shortens the caption.
        float y = trim.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        trim.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, endX, y, 0));
        trim.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, endX - 20, y, 0));
        trim.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, endX - 20, y, 0));
        editor.idle();

        // 20 px back on the timeline's scale, as the player maps the handle back to a time.
        float pxPerMs = (editor.activity.getTimelinePositionX(start + 3000)
                - editor.activity.getTimelinePositionX(start)) / 3000f;
        // For example, if 3000 ms spans 300 px, pxPerMs is 0.1 and 20 px is 200 ms, so trimEnd is
        // about start + 2800. The 100 ms tolerance allows for rounding in the conversion.
        assertEquals(start + 3000 - 20 / pxPerMs, page.trimEnd, 100);
        assertEquals(TimeFormatter.formatDuration(page.trimEnd), page.endTrimTimeTextView.getText().toString());
        // Done stores the trimmed length as the duration, counted from an unchanged start.
        editor.tap(page, R.id.add_text_done_button);

        SubtitleData saved = savedCaptions().get(0);
        assertEquals(start, saved.getStartTime());
        assertEquals(page.trimEnd - start, saved.getDuration());
    }

    /** Writes the caption's text on the settings screen, as a user does, and hands the result back. */
    private void writeCaption(AddTextFragment page, String text) {
        editor.tap(page, R.id.add_text_settings_button);
        ShadowActivity.IntentForResult request = shadowOf(editor.activity).getNextStartedActivityForResult();
        SubtitleSettingsActivity settings =
                Robolectric.buildActivity(SubtitleSettingsActivity.class, request.intent).setup().get();
        ((EditText) settings.findViewById(R.id.text_settings_dialog_edit_text)).setText(text);
        settings.findViewById(R.id.text_settings_dialog_done_button).performClick();
        shadowOf(editor.activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        editor.idle();
    }

    /** Taps the clickable view of the list's row at that position. */
    private void clickItem(RecyclerView list, int position) {
        // Lays the list out at a fixed 2000 by 200 px, because findViewHolderForAdapterPosition
        // returns null for rows that have not been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // If no view in the row has a listener, clickable returns null and this line throws.
        clickable(row).performClick();
    }

    /**
     * A depth-first search that returns the view itself if it has a click listener, otherwise the
     * first such child in child order, otherwise null.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
