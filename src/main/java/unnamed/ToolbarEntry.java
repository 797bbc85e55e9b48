package unnamed;

/**
 * One row of the editor toolbar's settings: a tool and whether it is shown in the editor.
 */
public class ToolbarEntry {

    private final ToolbarItem2 action;
    private boolean enabled;

    public ToolbarEntry(ToolbarItem2 action, boolean enabled) {
        this.action = action;
        this.enabled = enabled;
    }

    public ToolbarItem2 getAction() {
        return action;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
