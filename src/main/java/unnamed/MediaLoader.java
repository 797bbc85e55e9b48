/*
 * Builds a list of import items from the media store's external video and image tables, newest
 * first. load picks which tables to read, each query helper appends rows to one shared list of
 * entries that pair an item with its date added, and load then sorts those entries and strips the
 * dates. Pictures detected as GIFs are typed as videos, so one image query can feed either the
 * video or the photo list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the device's videos and photos from the media store, newest first. GIFs are listed as
 * videos, since they are imported as moving clips.
 */
public class MediaLoader {

    private static final String GIF_MIME_TYPE = "image/gif";

    private final Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    /**
     * The items of the type: VIDEOS are the videos and the GIFs, PHOTOS the other pictures, ALL
     * both.
     */
    public List<ImportItem> load(ImportItem.ImportItemType type) {
        List<Entry> entries = new ArrayList<>();
        // The switch value comes from a table indexed by the type's ordinal; case 1 gathers videos
        // plus GIFs, case 2 the other pictures, case 3 everything, and a value matching no case
        // returns an empty list.
        switch (MediaTypeMapping.MEDIA_TYPE_CASES[type.ordinal()]) {
            case 1:
                queryVideos(entries);
                queryImages(entries, ImportItem.ImportItemType.VIDEOS);
                break;
            case 2:
                queryImages(entries, ImportItem.ImportItemType.PHOTOS);
                break;
            case 3:
                queryVideos(entries);
                queryImages(entries, ImportItem.ImportItemType.ALL);
                break;
        }
        // Newest first: dates 100, 300, 200 come out as 300, 200, 100. The sort is stable, so
        // equal dates keep videos ahead of images.
        Collections.sort(entries, (a, b) -> Long.compare(b.dateAdded, a.dateAdded));
        List<ImportItem> items = new ArrayList<>();
        for (Entry entry : entries) {
            items.add(entry.item);
        }
        return items;
    }

    private void queryVideos(List<Entry> entries) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION};
        // Columns are read by position, so the indices below must follow the projection order: 0
        // id, 1 path, 2 date added, 3 duration.
        Cursor cursor = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path are skipped, since an item is built from its path.
                if (path == null) {
                    continue;
                }
                ImportItem item = new ImportItem(ImportItem.ImportItemType.VIDEOS, path);
                item.setId(cursor.getLong(0));
                item.setDuration(cursor.getLong(3));
                entries.add(new Entry(item, cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the pictures of the kind: VIDEOS the GIFs only, PHOTOS all but the GIFs, ALL all.
     */
    private void queryImages(List<Entry> entries, ImportItem.ImportItemType kind) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                // Either test marks a GIF: a row with no MIME type but a path ending in .GIF still
                // counts, because the path is lower-cased first.
                boolean gif = GIF_MIME_TYPE.equals(cursor.getString(3)) || path.toLowerCase().endsWith(".gif");
                ImportItem.ImportItemType type = gif ? ImportItem.ImportItemType.VIDEOS : ImportItem.ImportItemType.PHOTOS;
                // With kind PHOTOS a GIF, typed VIDEOS, is skipped; with kind VIDEOS every non-GIF
                // is; ALL keeps both.
                if (kind != ImportItem.ImportItemType.ALL && kind != type) {
                    continue;
                }
                ImportItem item = new ImportItem(type, path);
                item.setId(cursor.getLong(0));
                entries.add(new Entry(item, cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
    }

    private Cursor query(Uri uri, String[] projection) {
        // No selection and no sort order, so every row comes back and ordering is left to load.
        return context.getContentResolver().query(uri, projection, null, null, null);
    }

    /**
     * Holds the date added beside the item only for sorting; the returned items don't carry it.
     */
    private static class Entry {
        final ImportItem item;
        final long dateAdded;

        Entry(ImportItem item, long dateAdded) {
            this.item = item;
            this.dateAdded = dateAdded;
        }
    }
}
