/*
 * Drives EditVideoActivity under Robolectric the way the app opens it. Each test saves a landscape
 * project and its clips through the DAOs, puts it in EditorSession, and launches the activity with
 * createIntent. It then acts through the clip strip, the paged toolbar and the editor's buttons,
 * and checks the saved rows, the fragment in a container, or the next started activity. setUp
 * grants storage permissions and makes RxJava's io and computation schedulers run work inline.
 * Some work still reaches the main looper from other threads, so helpers idle the looper and
 * waitUntil polls until a condition holds. tearDown resets RxJava, the session and the test
 * database so tests share no state.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay.AdjustDisplayFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext.AddTextFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle.ChooseStyleActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.SoundSettingsFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.VideoClipVolumeFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo.PromoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize.ResizeVideoFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo.SpeedVideoFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift.TiltShiftFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker.TransitionPickerFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo.TrimVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import unnamed.BillingManager;
import unnamed.LayoutHelper;
import unnamed.ReorderCallback;
import unnamed.ShadowVideoTranscoder;
import unnamed.TestMedia;

/**
 * The editor as the app opens it (EditorSession, then the editor's intent), used as a person
 * uses it: the clip strip, the toolbar and the editor's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

    private Application app;
    private DatabaseHelper helper;
    /**
     * Set only by saveProject; tests that call open(0) directly leave it null.
     */
    private VideoProject project;
    /**
     * Set by open, or built by the test itself when only onCreate should run.
     */
    private EditVideoActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the editor opens with storage access already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.useCamcorder720p();
        // Trampoline runs each io and computation task on the thread that schedules it, so most
        // background work finishes before the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
        helper = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default schedulers so the trampoline handlers do not leak into later test
        // classes.
        RxJavaPlugins.reset();
        // The session is cleared while the project rows still exist; TestDb.reset then empties the
        // database for the next test.
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    /**
     * A saved landscape project with one video clip of each duration, in that order.
     */
    private void saveProject(int... durations) throws Exception {
        project = new VideoProject();
        project.setDate(new Date());
        project.setOrientation(LayoutHelper.AspectRatio.LANDSCAPE);
        project.setDao(helper.videoProjectDao().getDao());
        // Inserting the project first gives it the id that each clip's project_id refers to and
        // that open passes in the intent.
        project.create();
        for (int i = 0; i < durations.length; i++) {
            // Files are named clip0.mp4, clip1.mp4 and so on, so each clip's path is unique; later
            // tests compare clips by file for that reason.
            File file = ShadowVideoTranscoder.videoFile(app.getFilesDir(), "clip" + i + ".mp4", 1280, 720, durations[i]);
            VideoClip clip = new VideoClip();
            clip.setProject(project);
            clip.setFile(file.getPath());
            // Order equals the index, so savedClips (sorted by order) returns clips in the same
            // sequence as the durations.
            clip.setOrder(i);
            clip.setDuration(durations[i]);
            clip.setVolume(100);
            clip.setVideoWidth(1280);
            clip.setVideoHeight(720);
            clip.setType(VideoClip.TYPE_VIDEO_CLIP);
            clip.setDao(helper.videoClipDao());
            clip.create();
            VideoClipManager.generateVideoFrames(clip);
        }
        // Reloads the project so its clip list includes the rows just created;
        // recountVideoDurationAndFrames then works from that list.
        project.refresh();
        project.recountVideoDurationAndFrames();
        // The session must hold the project before open, because the activity is launched the way
        // the app launches it.
        EditorSession.getInstance().setCurrentProject(app, project);
    }

    private void open(int projectId) {
        // setup() takes the activity through create, start and resume; idle then runs whatever
        // those steps posted to the main looper.
        activity = Robolectric.buildActivity(EditVideoActivity.class,
                EditVideoActivity.createIntent(app, projectId, false)).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; the editor's tasks also run on worker
     * threads. The condition may read the saved rows.
     */
    private void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; the condition is checked after each looper pass, and fail throws,
        // so the loop ends by returning or by an assertion error.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Gives worker threads time to progress between checks instead of spinning.
            Thread.sleep(20);
        }
    }

    private RecyclerView strip() {
        RecyclerView strip = activity.findViewById(R.id.rvVideoClips);
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this fixed 1080 by 200 pass.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        return strip;
    }

    private void openWithClips(int... durations) throws Exception {
        saveProject(durations);
        open(project.getId());
        // Clips reach the adapter asynchronously, so the strip is usable only once its count
        // matches the number saved.
        waitUntil("the clips in the strip", () -> activity.clipsAdapter.getClipCount() == durations.length);
    }

    /**
     * Taps the clip's thumbnail in the strip.
     */
    private void tapClip(int position) {
        // The click goes to the thumbnail inside the item, not to the item view itself.
        strip().findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.edit_clip_item_image_view).performClick();
        idle();
    }

    /**
     * Taps the toolbar item with the title, on whichever page of the toolbar it is.
     */
    private void tapTool(int titleRes) {
        RecyclerView toolbar = activity.findViewById(R.id.rvEditVideoItems);
        String title = app.getString(titleRes);
        // Each adapter position is treated as a toolbar page: the page is scrolled to, laid out
        // again, and searched for the label; the first match is clicked, and the test fails only
        // after every page is searched.
        for (int page = 0; page < toolbar.getAdapter().getItemCount(); page++) {
            toolbar.scrollToPosition(page);
            toolbar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            toolbar.layout(0, 0, 1080, 200);
            View item = ClipToolFixture.findLabelled(toolbar, title);
            if (item != null) {
                item.performClick();
                idle();
                return;
            }
        }
        fail("no toolbar item " + title);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private List<VideoClip> savedClips() throws Exception {
        // Sorted ascending by order and limited to this project, so index i is the clip at
        // position i in the project.
        return helper.videoClipDao().queryBuilder().orderBy("order", true)
                .where().eq("project_id", project.getId()).query();
    }

    private VideoClip savedClip(int id) throws Exception {
        // ORMLite's queryForId returns null for an id with no row, which the delete test relies
        // on.
        return helper.videoClipDao().queryForId(id);
    }

    private Fragment shownIn(int containerId) {
        // Returns the fragment now shown in that container, or null when it is empty.
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    @Test
    public void aNewProjectOpensOnTheWelcome() throws Exception {
        // Id 0 names no saved project; the test expects the editor to create exactly one empty
        // project row and show the welcome layout.
        open(0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_video_welcome_layout).getVisibility());
        assertEquals(1, helper.videoProjectDao().getDao().countOf());
        assertEquals(0, activity.clipsAdapter.getClipCount());
    }

    @Test
    public void editingAProjectNoLongerSavedClosesTheEditor() throws Exception {
        // Only create() runs: project 42 was never saved, so the activity is expected to finish
        // during onCreate.
        activity = Robolectric.buildActivity(EditVideoActivity.class,
                EditVideoActivity.createIntent(app, 42, false)).create().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTimelineCellReusedForAMiddleFrameShowsNoClipGap() throws Exception {
        openWithClips(3000, 6000);
        VideoTimelineAdapter adapter = activity.timelineAdapter;
        // For clips of 3000 and 6000 ms the test expects six timeline cells, with position 2 the
        // first cell of the second clip.
        waitUntil("the timeline frames", () -> adapter.getItemCount() == 6);
        // One cell is created and bound twice to check that rebinding resets the divider a
        // previous binding showed.
        VideoTimelineAdapter.TimelineItemViewHolder cell = adapter.createViewHolder(strip(), 0);

        // Position 2 starts the second clip, position 3 is inside it.
        adapter.bindViewHolder(cell, 2);
        assertEquals(View.VISIBLE, cell.leftSpaceDivider.getVisibility());
        adapter.bindViewHolder(cell, 3);
        assertEquals(View.GONE, cell.leftSpaceDivider.getVisibility());
    }

    @Test
    public void draggingTheThirdClipToTheFrontSavesTheOrderAndUndoRestoresIt() throws Exception {
        openWithClips(2000, 3000, 4000);
        List<VideoClip> before = savedClips();

        RecyclerView strip = strip();
        ReorderCallback drag = activity.clipItemTouchAdapter;
        RecyclerView.ViewHolder third = strip.findViewHolderForAdapterPosition(2);
        // onMove followed by clearView reproduces a drag that ends; the new order is waited for in
        // the database, not just the adapter.
        drag.onMove(strip, third, strip.findViewHolderForAdapterPosition(0));
        drag.clearView(strip, third);
        int movedId = before.get(2).getId();
        waitUntil("the new order saved", () -> savedClips().get(0).getId() == movedId);
        List<VideoClip> after = savedClips();
        // The first two clips each move down one place behind the dragged clip.
        assertEquals(before.get(0).getFile(), after.get(1).getFile());
        assertEquals(before.get(1).getFile(), after.get(2).getFile());

        tap(R.id.edit_undo_button);
        waitUntil("the order restored", () -> savedClips().get(0).getFile().equals(before.get(0).getFile()));
        List<VideoClip> restored = savedClips();
        // Clips are compared by file, since each file name is unique to one original clip.
        for (int i = 0; i < 3; i++) {
            assertEquals(before.get(i).getFile(), restored.get(i).getFile());
        }
    }

    @Test
    public void rotateTurnsTheSelectedClipAndFlipWaitsForPro() throws Exception {
        openWithClips(3000, 3000);
        int id = savedClips().get(1).getId();
        // Selects the second clip so the check below can show that only the selected clip changes.
        tapClip(1);

        tapTool(R.string.edit_toolbar_item_rotate);
        // The test expects one Rotate tap to store 270 as the selected clip's angle.
        waitUntil("the clip turned", () -> savedClip(id).getRotateAngle() == 270);
        assertEquals(0, savedClips().get(0).getRotateAngle());

        tapTool(R.string.edit_toolbar_item_flip);
        // Without the lifetime product, Flip starts PromoActivity and leaves the clip unchanged.
        Intent promo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());
        assertFalse(savedClip(id).isFlipped());

        // Marking the lifetime product as bought in preferences is enough for the next Flip tap to
        // act on the clip.
        BriroTroApp.from(activity).getPreferences().setProductPurchased(BillingManager.PRODUCT_LIFETIME, true);
        tapTool(R.string.edit_toolbar_item_flip);
        waitUntil("the clip flipped", () -> savedClip(id).isFlipped());
        assertFalse(savedClips().get(0).isFlipped());
    }

    @Test
    public void deletingAClipAsksFirstThenRemovesIt() throws Exception {
        openWithClips(3000, 4000);
        VideoClip second = savedClips().get(1);
        tapClip(1);
        // The first tap selects the clip; the test expects a second tap on the selected clip to
        // open its volume bar.
        tapClip(1);
        assertTrue(shownIn(R.id.llBottomContainer) instanceof VideoClipVolumeFragment);

        tap(R.id.edit_delete_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Nothing is deleted before the dialog is confirmed.
        assertEquals(2, savedClips().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the clip deleted", () -> savedClips().size() == 1);
        assertNull(savedClip(second.getId()));
    }

    @Test
    public void theTransitionPickerTakesThePlaceOfTheClipVolumeBar() throws Exception {
        openWithClips(3000, 3000);
        tapClip(1);
        tapClip(1);
        assertTrue(shownIn(R.id.llBottomContainer) instanceof VideoClipVolumeFragment);

        tapTool(R.string.edit_toolbar_item_tranx);

        assertTrue(shownIn(R.id.llBottomContainer) instanceof TransitionPickerFragment);
        // Every fragment in the manager is checked, not just the container, so a volume bar left
        // hidden or detached would also fail the test.
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof VideoClipVolumeFragment);
        }
    }

    @Test
    public void aTransitionPickedAfterAClipIsAddedBetweenTheTwoClips() throws Exception {
        openWithClips(3000, 3000);
        tapClip(0);
        tapTool(R.string.edit_toolbar_item_tranx);
        Fragment picker = shownIn(R.id.llBottomContainer);
        assertTrue(picker instanceof TransitionPickerFragment);

        RecyclerView types = picker.getView().findViewById(R.id.transition_picker_recycler_view);
        // The picker's list is laid out at 1080 by 300 so its view holders exist before one is
        // clicked.
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 300);
        // Picks the transition type at adapter position 2.
        types.findViewHolderForAdapterPosition(2).itemView.performClick();

        waitUntil("the transition saved", () -> savedClips().size() == 3);
        List<VideoClip> clips = savedClips();
        // The transition row is placed at index 1, between the two clips, because the first clip
        // was selected.
        assertTrue(clips.get(1).isTransition());
        assertEquals(2, clips.get(1).getVolume());
        // The encoder here gives no input surface, so the transition's video is not made: the
        // clip keeps its 2000 ms and no file, and the export renders it again.
        assertNull(clips.get(1).getFile());
        assertEquals(2000, clips.get(1).getDuration());
        assertFalse(clips.get(0).isTransition());
        assertFalse(clips.get(2).isTransition());
        waitUntil("the transition in the strip", () -> activity.clipsAdapter.getClipCount() == 3);
    }

    @Test
    public void nextOpensTheStyleChooser() throws Exception {
        // A single clip is enough for Next to move on to the style chooser.
        openWithClips(3000);

        tap(R.id.edit_video_top_bar_next_button);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseStyleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachToolOpensItsPageOrRunsItsAction() throws Exception {
        openWithClips(6000);
        int id = savedClips().get(0).getId();
        tapClip(0);

        // Each row holds a toolbar title, the fragment class the tool should show, and the
        // container that should show it.
        Object[][] pages = {
                {R.string.edit_toolbar_item_resize, ResizeVideoFragment.class, R.id.edit_video_subpage_container},
                {R.string.edit_toolbar_item_sound, SoundSettingsFragment.class, R.id.llBottomContainer},
                {R.string.edit_toolbar_item_trim, TrimVideoFragment.class, R.id.edit_video_subpage_container},
                {R.string.edit_toolbar_item_display, AdjustDisplayFragment.class, R.id.edit_video_subpage_container},
                {R.string.edit_toolbar_item_tranx, TransitionPickerFragment.class, R.id.llBottomContainer},
                {R.string.edit_toolbar_item_speed, SpeedVideoFragment.class, R.id.edit_video_subpage_container},
                {R.string.edit_toolbar_item_tiltshift, TiltShiftFragment.class, R.id.edit_video_subpage_container},
                {R.string.edit_toolbar_item_text, AddTextFragment.class, R.id.edit_video_subpage_container},
        };
        for (Object[] page : pages) {
            tapTool((Integer) page[0]);
            waitUntil(app.getString((Integer) page[0]) + "'s page",
                    () -> ((Class<?>) page[1]).isInstance(shownIn((Integer) page[2])));
            // Closed as a person closes it: with the back key.
            activity.onBackPressed();
            waitUntil(app.getString((Integer) page[0]) + "'s page closed", () -> shownIn((Integer) page[2]) == null);
            // Closing a page can leave no clip selected, so the clip is selected again before the
            // next tool is tapped.
            if (!activity.presenter.getProject().hasClips() || activity.presenter.getSelectedClip() == null) {
                tapClip(0);
            }
        }

        int[] gated = {R.string.edit_toolbar_item_voice, R.string.edit_toolbar_item_reverse, R.string.edit_toolbar_item_flip};
        for (int title : gated) {
            tapTool(title);
            // getNextStartedActivity takes the oldest unread start, so each pass reads the start
            // made by its own tap.
            Intent promo = shadowOf(activity).getNextStartedActivity();
            assertNotNull(app.getString(title), promo);
            assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());
        }

        tapTool(R.string.edit_toolbar_item_rotate);
        waitUntil("the clip turned", () -> savedClip(id).getRotateAngle() == 270);
        tapTool(R.string.edit_toolbar_item_copy);
        // Copy adds a second row; the check below expects both rows to point to the same file.
        waitUntil("the clip copied", () -> savedClips().size() == 2);
        List<String> files = new ArrayList<>();
        for (VideoClip clip : savedClips()) {
            files.add(clip.getFile());
        }
        assertEquals(files.get(0), files.get(1));
    }
}
