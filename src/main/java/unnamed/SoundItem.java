package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the sound picker: a sound that can be picked, or a folder of sounds (not selectable,
 * its sounds in getChildren). A sound that is not local is fetched from the sound server by its
 * name before it plays.
 */
public class SoundItem {
    private final int id;
    private final String name;
    private final String path;
    private final boolean local;
    private final boolean selectable;
    private final List<SoundItem> children = new ArrayList<>();

    public SoundItem(int id, String name, String path, boolean local, boolean selectable) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.local = local;
        this.selectable = selectable;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A file path, or an asset path under "Sounds/"; null for a sound still on the server.
     */
    public String getPath() {
        return path;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public List<SoundItem> getChildren() {
        return children;
    }
}
