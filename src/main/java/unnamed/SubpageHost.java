package unnamed;

/**
 * A tool page of the editor that works on a timeline bubble: when it closes, the editor clears
 * the timeline's selection.
 */
public interface SubpageHost {
}
