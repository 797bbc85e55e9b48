package unnamed;

/**
 * The last stage of the renderer's first pass: the radial gradient.
 */
public class PrimaryFilter extends RadialFilter {
}
