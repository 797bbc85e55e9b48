/*
 * Lists the video editor's toolbar tools, each pairing an explicit numeric id with a title string
 * resource and an icon drawable resource. fromId maps a stored id back to its constant, and
 * isBasic splits the tools into two groups.
 */
package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public enum EditorTool {
    TOOLBAR_RESIZE(0, R.string.edit_toolbar_item_resize, R.drawable.toolbar_resize_btn),
    TOOLBAR_MUSIC(1, R.string.edit_toolbar_item_sound, R.drawable.toolbar_sound_btn),
    TOOLBAR_TRIM(2, R.string.edit_toolbar_item_trim, R.drawable.toolbar_trim_btn),
    TOOLBAR_TEXT(3, R.string.edit_toolbar_item_text, R.drawable.toolbar_text_btn),
    TOOLBAR_DISPLAY(4, R.string.edit_toolbar_item_display, R.drawable.toolbar_display_btn),
    TOOLBAR_TRANSITION(5, R.string.edit_toolbar_item_tranx, R.drawable.toolbar_transitions_btn),
    TOOLBAR_SPEED(6, R.string.edit_toolbar_item_speed, R.drawable.toolbar_speed_btn),
    TOOLBAR_VOICE(7, R.string.edit_toolbar_item_voice, R.drawable.toolbar_voice_btn),
    TOOLBAR_REVERSE(8, R.string.edit_toolbar_item_reverse, R.drawable.toolbar_reverse_btn),
    TOOLBAR_COPY(9, R.string.edit_toolbar_item_copy, R.drawable.toolbar_copy_btn),
    TOOLBAR_ROTATE(10, R.string.edit_toolbar_item_rotate, R.drawable.toolbar_rotate_btn),
    TOOLBAR_FLIP(11, R.string.edit_toolbar_item_flip, R.drawable.toolbar_flip_btn),
    TOOLBAR_TILTSHIFT(12, R.string.edit_toolbar_item_tiltshift, R.drawable.toolbar_tilt_shift_btn);
    // tiltshift id = 12

    private final int iconRes;
    /**
     * Ids are given explicitly, 0 to 12, and are what fromId matches. Reordering the constants
     * changes their ordinals but not their ids.
     */
    private final int id;
    private final int titleRes;

    /**
     * Scans values() linearly and returns the first constant whose id matches. An unknown id such
     * as 13 or -1 returns null, so callers must check for null.
     */
    public static EditorTool fromId(int id) {
        for (EditorTool item2 : values()) {
            if (item2.getId() == id) {
                return item2;
            }
        }
		return null;
    }

    private EditorTool(int id, int titleRes, int iconRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    /**
     * The four listed cases fall through to a single return false: voice, flip, reverse and
     * tilt-shift. Every other constant, including any not named here, reaches default and counts
     * as basic.
     */
    public boolean isBasic() {
        switch (this) {
            case TOOLBAR_VOICE:
                // id = 7
            case TOOLBAR_FLIP:
                // id = 11
            case TOOLBAR_REVERSE:
                // id = 8
	            case TOOLBAR_TILTSHIFT:
		            // id = 12
                return false;
            default:
                return true;
        }
    }

    public int getId() {
        return this.id;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    /**
     * The key is built from the constant's name, not its id. For example, TOOLBAR_TRIM gives
     * PREF_KEY_TOOLBAR_TRIM, so renaming a constant changes its key.
     */
    @Deprecated
    public String getPrefKey() {
        return "PREF_KEY_" + name();
    }

    public int getTitleRes() {
        return this.titleRes;
    }
}
