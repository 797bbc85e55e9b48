package unnamed;

/**
 * A round focus area around the centre.
 */
public class RadialFilter extends ShaderFilter {

    @Override
    protected String getDistanceFunction() {
        return "float tiltDistance(vec2 p) {\n"
                + "  return length((p - uCenter) * vec2(uAspect, 1.0));\n"
                + "}\n";
    }
}
