package unnamed;

/**
 * A callback with no events of its own; NoOpCallback is its do-nothing form.
 */
public interface Callback {
}
