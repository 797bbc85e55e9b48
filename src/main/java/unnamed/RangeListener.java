package unnamed;

/**
 * A tap on the editor's clip strip: the tapped position, and 1 for a newly selected clip or 2 for
 * the selected clip tapped again.
 */
public interface RangeListener {
    void onRangeChanged(int position, int selectionState);
}
