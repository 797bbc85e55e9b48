/*
 * Tests the sound picker screen with Rx io and computation work run inline and every MediaPlayer
 * source reporting a length of 700 ms. open() builds the activity from createIntent with a type
 * and a time of 1500 ms, then idles the main looper until the list is loaded. Each test picks an
 * entry in the expandable list, usually presses done through done(), and inspects either the
 * activity's result intent or the next activity started for a result. Type 2 lists the Sounds/
 * entries and returns the choice directly. Type 0 lists the songs MusicProvider serves and passes
 * the chosen song on to TrimMusicActivity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic.TrimMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.SoundItem;

@RunWith(RobolectricTestRunner.class)
public class SoundPickerActivityTest {

    /** The device's music library with one song. */
    public static class MusicProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started, which setupContentProvider
            // needs before it can register it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the picker asks for, but the row always has two
            // values, title then path. MatrixCursor rejects a row whose length differs, so the
            // picker's projection must have exactly two columns in that order. Selection,
            // arguments and sort order are ignored, so every query returns the same song.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Summer song", "/music/summer.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations change nothing and report no row, since the picker only
            // queries.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so permission checks in onCreate already see both
        // permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Trampoline runs scheduled work on the calling thread, so list loading finishes inside
        // open()'s looper idle, in a fixed order.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Every sound the player opens lasts 700 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(700, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Removes the scheduler handlers, so later tests get the normal schedulers back.
        RxJavaPlugins.reset();
        TestDb.reset();
    }

    private SoundPickerActivity open(int type) {
        // The 1500 ms time is expected back unchanged as the "videoshop_audio_time" extra of a
        // picked effect.
        Intent intent = SoundPickerActivity.createIntent(RuntimeEnvironment.getApplication(), type, 1500L, 7);
        SoundPickerActivity activity = Robolectric.buildActivity(SoundPickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> groupNames(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group must be a SoundItem. Any other group type fails here with a
            // ClassCastException.
            names.add(((SoundItem) adapter.getGroup(i)).getName());
        }
        return names;
    }

    private static void done(Activity activity) {
        // Idling after the click lets the result or the next started activity be recorded before
        // anything is asserted.
        activity.findViewById(R.id.top_bar_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedSoundEffectIsReturnedWithItsDuration() {
        SoundPickerActivity activity = open(2);
        ExpandableListView list = activity.findViewById(R.id.sound_picker_expandable_list_view);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The folders of Sounds/ are groups, a loose file a sound of its own; Tracks/ is not listed.
        assertEquals(List.of("Beeps", "Bells", "click"), groupNames(adapter));

        // Group 0 is "Beeps". Its children appear in the flat list only once the group is
        // expanded, so getFlatListPosition can locate child 1 only after this call.
        list.expandGroup(0);
        View child = adapter.getChildView(0, 1, false, null, list);
        // Expanded group 0 occupies flat positions 0 (the group), 1 (child 0) and 2 (child 1), so
        // this click lands on the second beep with id 1.
        list.performItemClick(child, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
        shadowOf(Looper.getMainLooper()).idle();
        done(activity);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("beep_low", result.getStringExtra("videoshop_audio_title"));
        // The file is given relative to the Sounds/ tree, and the title is the file name without
        // its extension.
        assertEquals("Sounds/Beeps/beep_low.wav", result.getStringExtra("videoshop_audio_file"));
        assertEquals(700, result.getIntExtra("videoshop_audio_duration", -1));
        // The end offset equals the full 700 ms, so an untrimmed effect ends where the sound ends.
        assertEquals(700, result.getIntExtra("videoshop_audio_offset_end", -1));
        assertEquals(2, result.getIntExtra("videoshop_audio_type", -1));
        assertEquals(1500L, result.getLongExtra("videoshop_audio_time", -1));
    }

    @Test
    public void pickedSongOpensTheTrimScreen() {
        // Registers MusicProvider under MediaStore.AUTHORITY, so MediaStore queries the picker
        // makes are answered by it.
        Robolectric.setupContentProvider(MusicProvider.class, MediaStore.AUTHORITY);
        SoundPickerActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sound_picker_file_picker_layout).getVisibility());
        ExpandableListView list = activity.findViewById(R.id.sound_picker_expandable_list_view);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(List.of("Summer song"), groupNames(adapter));

        // Each song is a group with no children, so a click on the group view at flat position 0
        // with id 0 selects it.
        list.performItemClick(adapter.getGroupView(0, false, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        done(activity);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(8, next.requestCode);
        assertEquals(TrimMusicActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("Summer song", next.intent.getStringExtra("videoshop_audio_title"));
        assertEquals("/music/summer.mp3", next.intent.getStringExtra("videoshop_audio_file"));
        // The cursor has no duration column, so the 700 ms must come from the MediaPlayer shadow's
        // media info.
        assertEquals(700, next.intent.getIntExtra("videoshop_audio_duration", -1));
    }

    @Test
    public void aSongFromTheFilePickerGoesToTheTrimScreenWithItsOwnDuration() {
        // Only the picked file reports 4200 ms and every other source 700 ms, so a result of 4200
        // proves the duration was read from the picked file and not from the track already loaded
        // for preview.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(source.equals(DataSource.toDataSource("/music/picked.mp3")) ? 4200 : 700, 0));
        Robolectric.setupContentProvider(MusicProvider.class, MediaStore.AUTHORITY);
        SoundPickerActivity activity = open(0);
        // A song of the list is heard first, so the preview player holds another track.
        ExpandableListView list = activity.findViewById(R.id.sound_picker_expandable_list_view);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // A click on the row starts a chooser for a result, which the test answers with RESULT_OK
        // and a file URI.
        activity.findViewById(R.id.sound_picker_file_picker_layout).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The result reaches the activity's result handler for the chooser's intent, and the trim
        // screen starts from there without a done press.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///music/picked.mp3")));

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrimMusicActivity.class.getName(), next.intent.getComponent().getClassName());
        // The path of the file URI is passed on, not the URI string.
        assertEquals("/music/picked.mp3", next.intent.getStringExtra("videoshop_audio_file"));
        assertEquals(4200, next.intent.getIntExtra("videoshop_audio_duration", -1));
    }
}
