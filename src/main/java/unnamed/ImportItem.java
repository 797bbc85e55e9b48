package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * A video or photo file to import into a project: a cell of the gallery picker, a shared file or a
 * camera recording. GIFs come as videos, since they are imported as moving clips.
 */
public class ImportItem {

    /**
     * The kind of an item, and the gallery's filter (ALL shows both kinds).
     */
    public enum ImportItemType {
        ALL, VIDEOS, PHOTOS
    }

    private final ImportItemType type;
    private final String path;
    private long id;
    private long duration;
    private boolean selected;

    public ImportItem(ImportItemType type, String path) {
        this.type = type;
        this.path = path;
    }

    public ImportItemType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    /**
     * The media store's row id; 0 for a file that does not come from it.
     */
    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    /**
     * Length in milliseconds; 0 for photos.
     */
    public long getDuration() {
        return duration;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
