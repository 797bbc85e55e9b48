/*
 * Tests the saved-videos screen against files written into StorageDirs.rootDir. Rows are listed
 * newest modification time first. Delete asks for confirmation, then removes both the file and its
 * row. Play and share hand the file's URI to other apps through intents. Each test writes small
 * files with chosen timestamps before building the activity, and tearDown empties the folder and
 * resets the database.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.StorageDirs;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My Studio over two videos that export saved in the app's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieMakerActivityTest {

    /**
     * The app's shared export folder; the assertions count on it holding only the files these
     * tests write.
     */
    private final File dir = new File(StorageDirs.rootDir);

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) file.delete();
        }
    }

    /**
     * Writes four bytes and sets the modification time, which decides the list order.
     */
    private File saveVideo(String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        // 2000000000 ms is later than 1000000000 ms, so second.mp4 is listed before first.mp4.
        file.setLastModified(modified);
        return file;
    }

    private static RecyclerView list(MovieMakerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.movie_maker_recycler_view);
        // Idling lets the adapter load. The measure and layout into a 1080 x 2000 box make
        // RecyclerView bind rows, without which findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.txv_title)).getText().toString();
    }

    @Test
    public void listsTheSavedVideosAndDeleteRemovesOneAndItsRow() throws Exception {
        saveVideo("first.mp4", 1000000000L);
        File newer = saveVideo("second.mp4", 2000000000L);
        MovieMakerActivity activity = Robolectric.buildActivity(MovieMakerActivity.class).setup().get();

        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("second.mp4", nameAt(list, 0));
        assertEquals("first.mp4", nameAt(list, 1));

        // Row 0 is the newer file, second.mp4.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Laid out again so the removal reaches the bound rows before they are read.
        list = list(activity);
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first.mp4", nameAt(list, 0));
    }

    @Test
    public void playAndShareHandTheFileToOtherApps() throws Exception {
        saveVideo("clip.mp4", 1000000000L);
        MovieMakerActivity activity = Robolectric.buildActivity(MovieMakerActivity.class).setup().get();
        RecyclerView list = list(activity);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Only the file name at the end of the URI is fixed; the rest of the path is left open.
        assertTrue(play.getData().toString().endsWith("/clip.mp4"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser, so the send intent is the one wrapped in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/clip.mp4"));
    }
}
