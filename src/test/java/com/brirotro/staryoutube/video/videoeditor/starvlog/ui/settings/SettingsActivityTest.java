/*
 * Opens the settings screen through its own intent factory, for a project set as the editor
 * session's current project. It checks what Done saves, the Go Pro entry, and removing the
 * watermark by sharing. Setup writes a landscape project with a 2000 ms photo duration. tearDown
 * clears the session, payment acceptance and the database. Each click is followed by a looper idle
 * so posted work is delivered before the assertions.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo.PromoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import playstore.PlayStore;
import unnamed.BillingManager;
import unnamed.LayoutHelper;
import unnamed.ToolbarEntry;
import unnamed.EditorTool;
import unnamed.ToolbarManager;

/**
 * The settings screen as the editor opens it, on the editor's current project.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private VideoProject project;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BriroTroApp app = (BriroTroApp) RuntimeEnvironment.getApplication();
        prefs = app.getPreferences();
        project = new VideoProject();
        project.setDate(new Date());
        // Landscape and 2000 ms are chosen so that portrait and 3000 ms in the Done test are real
        // changes.
        project.setOrientation(LayoutHelper.AspectRatio.LANDSCAPE);
        project.setPhotoDuration(2000);
        project.setDao(DatabaseHelper.getInstance(app).videoProjectDao().getDao());
        project.create();
        // createIntent takes no project, so the screen has to find it through this session. The
        // project must be set before any test opens settings.
        EditorSession.getInstance().setCurrentProject(app, project);
    }

    @After
    public void tearDown() throws Exception {
        PlayStore.acceptPaymentsForTest(false);
        EditorSession.getInstance().clearVideoProject();
        TestDb.reset();
    }

    private static ActivityController<SettingsActivity> openFromEditor() {
        Intent intent = SettingsActivity.createIntent(RuntimeEnvironment.getApplication());
        // setup runs create, start and resume. The idle afterwards lets posted work settle, so the
        // toolbar list has bound rows for the tests to reach.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doneSavesOrientationDurationAndToolbarAndReturnsOk() throws Exception {
        SettingsActivity settings = openFromEditor().get();
        // Checking portrait must uncheck landscape, since the two act as one exclusive choice.
        click(settings, R.id.rbSettingsOrientaionPortrait);
        SettingsCheckBox landscape = settings.findViewById(R.id.rbSettingsOrientaionLandscape);
        assertFalse(landscape.isChecked());

        SeekBar seekBar = settings.findViewById(R.id.sbSettingsDuration);
        // The listener is called directly with progress 3000, as a user drag would call it. The
        // label shows this as 0:03.0 (minutes, seconds and tenths), and 3000 is also the duration
        // Done must save.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        TextView duration = settings.findViewById(R.id.tvSettingsDuration);
        assertEquals("0:03.0", duration.getText().toString());

        // The first tool of the list is switched off in the editor's toolbar.
        RecyclerView toolbar = settings.findViewById(R.id.settings_toolbar_recycler_view);
        RecyclerView.ViewHolder first = toolbar.findViewHolderForAdapterPosition(0);
        ((CompoundButton) first.itemView.findViewById(R.id.settings_toolbar_item_switch)).setChecked(false);

        click(settings, R.id.top_bar_done_button);
        // The photo clips are rendered again off the main thread before the screen closes.
        for (int i = 0; i < 500 && !settings.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The project is read back from the database by id, so these checks cover what Done wrote,
        // not the object held in memory.
        VideoProject saved = DatabaseHelper.getInstance().videoProjectDao().findById(project.getId());
        assertEquals(LayoutHelper.AspectRatio.PORTRAIT, saved.getOrientation());
        assertEquals(3000, saved.getPhotoDuration());
        List<ToolbarEntry> tools = new ToolbarManager(prefs).loadItems();
        // The saved toolbar keeps one entry for each EditorTool, in enum order. The first entry is
        // off and the second is still on.
        assertEquals(EditorTool.values().length, tools.size());
        assertEquals(EditorTool.values()[0], tools.get(0).getAction());
        assertFalse(tools.get(0).isEnabled());
        assertTrue(tools.get(1).isEnabled());
    }

    @Test
    public void goProOpensThePromoPageAndIsHiddenOncePro() {
        SettingsActivity settings = openFromEditor().get();
        click(settings, R.id.settings_unlock_pro_field_layout);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), started.getComponent().getClassName());

        PlayStore.acceptPaymentsForTest(true);
        BillingManager billing = new BillingManager(settings);
        billing.connect(null);
        billing.purchaseYear(settings, null);
        // A new screen is opened to see the row as it is built for a pro user.
        SettingsActivity proSettings = openFromEditor().get();
        assertEquals(View.GONE, proSettings.findViewById(R.id.settings_unlock_pro_field_layout).getVisibility());
    }

    @Test
    public void sharingTheAppRemovesTheWatermarkRow() {
        ActivityController<SettingsActivity> controller = openFromEditor();
        SettingsActivity settings = controller.get();
        TextView option = settings.findViewById(R.id.settings_remove_watermark_field_text_view);
        assertEquals(settings.getString(R.string.share_remove_watermark_option), option.getText().toString());

        click(settings, R.id.settings_remove_watermark_field_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        assertFalse(prefs.isFreeWatermarkEnabled());

        // Back from the shared page, the watermark row is gone.
        controller.pause().resume();
        assertEquals(View.GONE, settings.findViewById(R.id.settings_watermark_section_view).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settings_remove_watermark_field_layout).getVisibility());
    }
}
