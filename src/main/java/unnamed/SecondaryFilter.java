package unnamed;

/**
 * The last stage of the renderer's second pass: the linear gradient, a sharp band through the
 * centre, turned by the angle.
 */
public class SecondaryFilter extends ShaderFilter {

    @Override
    protected String getDistanceFunction() {
        return "float tiltDistance(vec2 p) {\n"
                + "  vec2 d = (p - uCenter) * vec2(uAspect, 1.0);\n"
                + "  return abs(dot(d, vec2(-sin(uAngle), cos(uAngle))));\n"
                + "}\n";
    }
}
