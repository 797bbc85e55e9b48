package unnamed;

/**
 * Told when a filter of the style chooser's list is tapped: action 1 for a newly chosen filter, 2
 * for a second tap on the chosen one.
 */
public interface OnFilterSelectedListener {

    void onFilterSelected(int index, int action);
}
