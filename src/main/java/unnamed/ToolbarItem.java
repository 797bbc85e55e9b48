package unnamed;

/**
 * A tool as the editor's toolbar shows it: its EditorTool id, icon and title, whether the
 * current selection lets it run, and whether it carries the pro label.
 */
public class ToolbarItem {
    private final int id;
    private final int iconResId;
    private final int title;
    private final boolean pro;
    private boolean enabled = true;

    public ToolbarItem(int id, int iconResId, int title, boolean pro) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.pro = pro;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitle() {
        return title;
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
