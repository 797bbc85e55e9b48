/*
 * Runs the gallery picker over an in-memory media store registered under MediaStore.AUTHORITY.
 * Before each test, setUp grants storage permissions and writes two videos and a photo with
 * TestMedia. It indexes them with chosen date_added values, then creates a landscape project and
 * makes it the editor session's current project. Tests open the picker for that project, read
 * paths from the grid adapter, and tap items and buttons. They check the filters, GIF labelling
 * and what Done produces: new clips saved in the project with their ids in the result, a result
 * with no list, or an error dialog when a picked file is gone. tearDown clears the session before
 * resetting the database.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ImportItem;
import unnamed.LayoutHelper;
import unnamed.MediaLoader;
import unnamed.ShadowImageVideoEncoder;
import unnamed.TestMedia;

/**
 * The gallery picker as the editor opens it, over a media store holding two videos and a photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageVideoEncoder.class)
public class GalleryPickerActivityTest {

    private Application app;
    private VideoProject project;
    private File video1;
    private File video2;
    private File photo;

    /**
     * The media store: its video and images tables, as the device's provider keeps them.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * One database per provider instance, held for as long as the provider lives.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database; the tables hold only the columns these
            // tests insert or the picker queries.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, duration INTEGER)");
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The table comes from the second path segment. The external video URI has the path
            // external/video/media, giving "video", and the images URI gives "images"; no other
            // table exists here.
            return db.query(uri.getPathSegments().get(1), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI ends in the new row id; a failed insert yields -1 there.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before the picker opens so it can read the media store.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        TestMedia.useCamcorder720p();
        // Registering under the media store authority routes the content resolver's queries and
        // inserts to this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);

        video1 = TestMedia.video(app.getFilesDir(), "walk.mp4", 640, 360, 3000);
        video2 = TestMedia.video(app.getFilesDir(), "beach.mp4", 640, 360, 5000);
        photo = TestMedia.photo(app.getFilesDir(), "dog.jpg", 800, 600);
        // The dates 300, 200 and 100 make video1 the newest, then the photo, then video2, which
        // gives the order asserted in the listing test.
        insertVideo(video1, 300, 3000);
        insertImage(photo, 200, "image/jpeg");
        insertVideo(video2, 100, 5000);

        project = new VideoProject();
        project.setDate(new Date());
        project.setOrientation(LayoutHelper.AspectRatio.LANDSCAPE);
        // The DAO is set before create() so the entity can write itself to the database.
        project.setDao(DatabaseHelper.getInstance(app).videoProjectDao().getDao());
        project.create();
        // The session points at this project before any picker opens.
        EditorSession.getInstance().setCurrentProject(app, project);
    }

    @After
    public void tearDown() throws Exception {
        // The session is cleared before the database is reset.
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    private void insertVideo(File file, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Video.Media.DURATION, duration);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void insertImage(File file, long dateAdded, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * As the editor's import opens it: the project and the position after its clips.
     */
    private GalleryPickerActivity open() {
        Intent intent = new Intent(app, GalleryPickerActivity.class);
        intent.putExtra("video_id", project.getId());
        // The project has no clips yet, so the position after them is 0.
        intent.putExtra("clip_pos", 0);
        GalleryPickerActivity activity = Robolectric.buildActivity(GalleryPickerActivity.class, intent).setup().get();
        // Idling lets the media load finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> shownPaths(GalleryPickerActivity activity) {
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.gvGallery)).getAdapter();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is an ImportItem; the cast fails on anything else.
            paths.add(((ImportItem) adapter.getItem(i)).getPath());
        }
        return paths;
    }

    private static void tap(GalleryPickerActivity activity, File file) {
        GridView grid = activity.findViewById(R.id.gvGallery);
        // The index is in the list as currently filtered; a file hidden by the filter fails the
        // test instead of clicking a wrong row.
        int position = shownPaths(activity).indexOf(file.getPath());
        if (position < 0) {
            fail(file + " is not shown");
        }
        ListAdapter adapter = grid.getAdapter();
        // A freshly built view for that position is passed along with its item id, as the grid's
        // own click would.
        grid.performItemClick(adapter.getView(position, null, grid), position, adapter.getItemId(position));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Done runs the import in the background; the screen closes when it is through.
     */
    private static void waitForFinish(Activity activity) throws InterruptedException {
        // Polls at most 1000 times at 10 ms each, about 10 s, and returns even if the screen is
        // still open; callers assert isFinishing themselves.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheDevicesMediaNewestFirstAndFiltersThem() {
        GalleryPickerActivity activity = open();
        List<String> all = shownPaths(activity);
        assertEquals(3, all.size());
        assertEquals(video1.getPath(), all.get(0));
        assertEquals(video2.getPath(), all.get(2));
        // The All filter is active when the picker opens.
        assertTrue(activity.findViewById(R.id.buttonGalleryAll).isActivated());

        click(activity, R.id.buttonGalleryVideos);
        List<String> videos = shownPaths(activity);
        assertEquals(2, videos.size());
        assertFalse(videos.contains(photo.getPath()));
        assertTrue(activity.findViewById(R.id.buttonGalleryVideos).isActivated());
        // Only one filter button is active at a time.
        assertFalse(activity.findViewById(R.id.buttonGalleryAll).isActivated());

        click(activity, R.id.buttonGalleryPhotos);
        assertEquals(1, shownPaths(activity).size());
    }

    @Test
    public void gifsAreListedAndShownAsVideos() throws Exception {
        File gif = TestMedia.photo(app.getFilesDir(), "wave.gif", 100, 100);
        // Its date_added of 400 makes the GIF the newest item, so it sits first in the All list.
        insertImage(gif, 400, "image/gif");
        MediaLoader loader = new MediaLoader(app);
        // The GIF counts as a video: 2 videos + 1 GIF = 3 items, and it is not among the photos.
        assertEquals(3, loader.load(ImportItem.ImportItemType.VIDEOS).size());
        assertEquals(1, loader.load(ImportItem.ImportItemType.PHOTOS).size());

        GalleryPickerActivity activity = open();
        GridView grid = activity.findViewById(R.id.gvGallery);
        // Position 0 is the GIF, by the date above.
        TextView label = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvGalleryGIF);
        assertEquals(android.view.View.VISIBLE, label.getVisibility());
    }

    @Test
    public void doneImportsTheSelectionAndReturnsTheNewClipIds() throws Exception {
        GalleryPickerActivity activity = open();
        tap(activity, video1);
        // The video1 selection survives the switch to Photos, since both picks are imported below.
        click(activity, R.id.buttonGalleryPhotos);
        tap(activity, photo);
        click(activity, R.id.gallery_done_button);
        waitForFinish(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle bundle = shadowOf(activity).getResultIntent().getBundleExtra("videoshop_gallery_bundle");
        ArrayList<Integer> ids = bundle.getIntegerArrayList("videoshop_gallery_videos");
        // One id for each of the two selected items.
        assertEquals(2, ids.size());

        VideoProject saved = DatabaseHelper.getInstance().videoProjectDao().findById(project.getId());
        List<VideoClip> clips = new ArrayList<>(saved.getClipList());
        assertEquals(2, clips.size());
        // Clips are stored in the order they were picked: the video first, then the photo at order
        // 1.
        VideoClip video = clips.get(0);
        VideoClip photoClip = clips.get(1);
        assertEquals(VideoClip.TYPE_VIDEO_CLIP, video.getType());
        assertEquals(video1.getPath(), video.getFile());
        assertEquals(3000, video.getDuration());
        assertEquals(VideoClip.TYPE_PHOTO_CLIP, photoClip.getType());
        assertEquals(photo.getPath(), photoClip.getPhotoFile());
        assertTrue(photoClip.isServiceFile());
        assertEquals(1, photoClip.getOrder());
        assertEquals(1280, photoClip.getVideoWidth());
        assertTrue(ids.contains(video.getId()));
        assertTrue(ids.contains(photoClip.getId()));
    }

    @Test
    public void doneWithNothingSelectedReturnsNoListAsACancelledPick() throws Exception {
        GalleryPickerActivity activity = open();
        // No wait is needed here: with nothing selected the screen finishes at once.
        click(activity, R.id.gallery_done_button);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle bundle = shadowOf(activity).getResultIntent().getBundleExtra("videoshop_gallery_bundle");
        assertNotNull(bundle);
        // The bundle exists but carries no id list.
        assertNull(bundle.getIntegerArrayList("videoshop_gallery_videos"));
        assertTrue(DatabaseHelper.getInstance().videoProjectDao().findById(project.getId()).getClipList().isEmpty());
    }

    @Test
    public void aSelectedFileThatIsGoneIsReportedAndNothingIsImported() throws Exception {
        GalleryPickerActivity activity = open();
        tap(activity, video2);
        // The file is removed after it is picked and before Done, so the check at Done finds it
        // missing.
        assertTrue(video2.delete());
        click(activity, R.id.gallery_done_button);

        // The screen stays open behind the error dialog and the project gets no clips.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_video_file_not_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(DatabaseHelper.getInstance().videoProjectDao().findById(project.getId()).getClipList().isEmpty());
    }
}
