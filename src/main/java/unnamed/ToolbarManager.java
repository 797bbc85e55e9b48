package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Order and enabled state of the editor toolbar's tools, kept in AppPreferences' toolbar items as
 * "id:1,id:0,..." (1 = enabled). The settings screen edits the list and the editor reads it.
 */
public class ToolbarManager {

    private final AppPreferences preferences;

    public ToolbarManager(AppPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The stored order and states; before anything is stored, every tool in its enum order,
     * enabled as its per-tool flag says.
     */
    public List<ToolbarEntry> loadItems() {
        List<ToolbarEntry> items = new ArrayList<>();
        String stored = preferences.getToolbarItems();
        if (stored == null) {
            for (EditorTool tool : EditorTool.values()) {
                items.add(new ToolbarEntry(tool, preferences.isFlagSetFor(tool)));
            }
            return items;
        }
        for (String part : stored.split(",")) {
            String[] fields = part.split(":");
            EditorTool tool = EditorTool.fromId(Integer.parseInt(fields[0]));
            if (tool != null) {
                items.add(new ToolbarEntry(tool, "1".equals(fields[1])));
            }
        }
        return items;
    }

    public void saveItems(List<ToolbarEntry> items) {
        StringBuilder stored = new StringBuilder();
        for (ToolbarEntry item : items) {
            if (stored.length() > 0) {
                stored.append(',');
            }
            stored.append(item.getAction().getId()).append(':').append(item.isEnabled() ? 1 : 0);
        }
        preferences.setToolbarItems(stored.toString());
    }
}
