/*
 * Checks ChooseStyleActivity over a current project that TestProjects saves with the given length,
 * started from newIntent. Helpers tap a row's icon in the filter or theme list and idle the main
 * looper after each tap. The tests cover a filter's blend mode reaching the player's renderer, and
 * a theme refused for a 1000 ms project but accepted for a 3000 ms one. They also cover the title
 * dialog's save, which is polled because it runs on a worker. Finally, sharing must start
 * SaveVideoActivity with the chosen theme, filter and strength, or PromoActivity for a premium
 * filter.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo.PromoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save.SaveVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;

import unnamed.BlendMode;
import unnamed.VideoTheme;

/**
 * The style chooser opened over the editor's current project, as EditNavigator.openExport starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseStyleActivityTest {

    private Application app;
    /**
     * Reads the saved project back in the title test.
     */
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        helper = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the current project from the editor session before the database is reset.
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    private ChooseStyleActivity open() {
        ChooseStyleActivity activity = Robolectric.buildActivity(ChooseStyleActivity.class,
                ChooseStyleActivity.newIntent(app)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the icon of a row of a style list, as a user picks a filter or a theme. */
    private static void tapItem(RecyclerView list, int position) {
        // Returns null for a row that is not laid out, which would make the next line throw.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The tap goes to the icon, not the row, because the icon holds the click listener.
        holder.itemView.findViewById(R.id.filter_item_icon_image_view).performClick();
        idle();
    }

    private static void showThemes(ChooseStyleActivity activity) {
        // The themes tab swaps the visible list, so themesRecyclerView can be tapped.
        activity.findViewById(R.id.tvChooseStyleThemes).performClick();
        idle();
    }

    @Test
    public void choosingTheThirdFilterAppliesItsBlendModeToThePlayer() throws Exception {
        TestProjects.current(app, 3000);
        ChooseStyleActivity activity = open();

        tapItem(activity.filtersRecyclerView, 2);

        // Position 2 in the filter list is TARGET, and the same mode reaches the player's
        // transition renderer.
        assertEquals(BlendMode.TARGET, activity.selectedFilter);
        assertEquals(BlendMode.TARGET,
                activity.playerView.getSurfaceView().getTextureRender().getTransitionRender().getBlendMode());
        assertSame(activity.playerView, activity.playerContainer.getChildAt(0));
    }

    @Test
    public void refusesAThemeForAProjectShorterThanASecondAndAHalf() throws Exception {
        // 1000 ms is below the one and a half seconds a theme needs.
        TestProjects.current(app, 1000);
        ChooseStyleActivity activity = open();
        showThemes(activity);

        tapItem(activity.themesRecyclerView, 1);

        // The selection stays at NONE, and a dialog explains why.
        assertEquals(VideoTheme.NONE, activity.selection);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.choose_style_theme_is_too_short),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void acceptsAThemeForALongerProject() throws Exception {
        TestProjects.current(app, 3000);
        ChooseStyleActivity activity = open();
        showThemes(activity);

        tapItem(activity.themesRecyclerView, 1);

        // At 3000 ms, position 1 is accepted as BLINK.
        assertEquals(VideoTheme.BLINK, activity.selection);
    }

    @Test
    public void theTitleDialogSavesTheNewTitle() throws Exception {
        VideoProject project = TestProjects.current(app, 3000);
        ChooseStyleActivity activity = open();

        activity.findViewById(R.id.ibChooseStyleTitle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.single_field_dialog_edit_text)).setText("Summer trip");
        dialog.findViewById(R.id.single_field_dialog_done_button).performClick();

        // The project is saved on a worker, then the player reloads on the main thread.
        String saved = null;
        // Polls up to 500 times 10 ms, about 5 s, and idles each time so the reload posted to the
        // main thread can run.
        for (int i = 0; i < 500 && !"Summer trip".equals(saved); i++) {
            Thread.sleep(10);
            idle();
            saved = helper.videoProjectDao().findById(project.getId()).getTitle();
        }
        assertEquals("Summer trip", saved);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareOpensTheSaveScreenWithTheChosenThemeFilterAndStrength() throws Exception {
        VideoProject project = TestProjects.current(app, 3000);
        ChooseStyleActivity activity = open();
        showThemes(activity);
        // Theme 1 is BLINK; after switching back to the filter tab, filter 1 is THERMAL.
        tapItem(activity.themesRecyclerView, 1);
        activity.findViewById(R.id.tvChooseStyleFilters).performClick();
        idle();
        tapItem(activity.filtersRecyclerView, 1);
        // A second tap on the chosen filter opens its strength page.
        tapItem(activity.filtersRecyclerView, 1);
        // The strength page is a fragment placed in the activity's subpage container.
        AdjustVideoFilterFragment adjust = (AdjustVideoFilterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.choose_style_subpage_container);
        assertNotNull(adjust);
        SeekBar seekBar = adjust.strengthSeekBar;
        ShadowSeekBar shadowSeekBar = Shadow.extract(seekBar);
        seekBar.setProgress(40);
        // 40 on the bar becomes a strength of 0.4 in the share intent.
        shadowSeekBar.getOnSeekBarChangeListener().onProgressChanged(seekBar, 40, true);
        adjust.getView().findViewById(R.id.adjust_video_filter_done_button).performClick();
        idle();

        activity.findViewById(R.id.choose_style_share_button).performClick();
        idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), started.getComponent().getClassName());
        // The project id is sent to the save screen as video_id; -1 marks a missing extra.
        assertEquals(project.getId(), started.getIntExtra("video_id", -1));
        assertEquals(VideoTheme.BLINK, started.getSerializableExtra("video_theme_key"));
        assertEquals(BlendMode.THERMAL, started.getSerializableExtra("video_filter_key"));
        assertEquals(0.4f, started.getFloatExtra("video_filter_strength_key", -1f), 0.0001f);
    }

    @Test
    public void aPremiumFilterWithoutProOpensTheProPageInsteadOfSaving() throws Exception {
        TestProjects.current(app, 3000);
        ChooseStyleActivity activity = open();
        // Filter 2, TARGET, is a premium filter, and without pro, share sends the user to the
        // promo page.
        tapItem(activity.filtersRecyclerView, 2);

        activity.findViewById(R.id.choose_style_share_button).performClick();
        idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), started.getComponent().getClassName());
    }
}
