package unnamed;

/**
 * One row of the editor toolbar's settings: a tool and whether it is shown in the editor.
 */
public class ToolbarEntry {

    private final EditorTool action;
    private boolean enabled;

    public ToolbarEntry(EditorTool action, boolean enabled) {
        this.action = action;
        this.enabled = enabled;
    }

    public EditorTool getAction() {
        return action;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
