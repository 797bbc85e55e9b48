/*
 * Places a one-sided barrier at the outermost edge of a group of child widgets; barrierType 0, 1,
 * 2 and 3 select the left, right, top and bottom edges. The direct path starts in
 * updateResolutionNodes, which collects each included child's node on that side into
 * barrierWidgets and links it to the barrier's node. resolve then takes the minimum (left, top) or
 * the maximum (right, bottom) once every collected node is resolved. The solver path,
 * applyConstraints, instead adds a row between the barrier anchor and each child's anchor.
 * Invisible children are included unless allowsGoneWidgets is false.
 */
package unnamed;

import java.util.ArrayList;

public class RecorderStopCallback extends HelperWidget {
    /**
     * Defaults to true, so invisible children count toward the barrier unless this is switched
     * off.
     */
    private boolean allowsGoneWidgets = true;
    private int barrierType = 0;
    /**
     * Filled by updateResolutionNodes and read by resolve. It is cleared on reset so that nodes
     * from an earlier pass are not reused.
     */
    private ArrayList<ResolutionAnchor> barrierWidgets = new ArrayList<>(4);

    @Override
    public void resetResolutionNodes() {
        super.resetResolutionNodes();
        barrierWidgets.clear();
    }

    @Override
    public void resolve() {
        ResolutionAnchor resolutionNode;
        // The starting value suits each direction: MAX_VALUE for the minimum search on left and
        // top, and 0 for the maximum search on right and bottom. If the list is empty, the
        // starting value is resolved unchanged with a null target.
        float f = Float.MAX_VALUE;
        switch (this.barrierType) {
            case 0:
                resolutionNode = this.left.getResolutionNode();
                break;
            case 1:
                resolutionNode = this.right.getResolutionNode();
                f = 0.0f;
                break;
            case 2:
                resolutionNode = this.top.getResolutionNode();
                break;
            case 3:
                resolutionNode = this.bottom.getResolutionNode();
                f = 0.0f;
                break;
            default:
                return;
        }
        int size = this.barrierWidgets.size();
        ResolutionAnchor resolvedTarget = null;
        for (int i = 0; i < size; i++) {
            ResolutionAnchor node = this.barrierWidgets.get(i);
            // Unless every collected node has state 1, the method returns without changing
            // anything, and the barrier stays unresolved for this pass.
            if (node.state != 1) {
                return;
            }
            // Example for a left barrier with child values 40, 12 and 30: f drops to 40, then to
            // 12, and stays there, keeping the target of the node holding 12. On a tie the earlier
            // node wins, because the comparisons are strict.
            if (this.barrierType == 0 || this.barrierType == 2) {
                if (node.value < f) {
                    f = node.value;
                    resolvedTarget = node.target;
                }
            } else if (node.value > f) {
                f = node.value;
                resolvedTarget = node.target;
            }
        }
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics().resolutionCount++;
        }
        resolutionNode.target = resolvedTarget;
        resolutionNode.value = f;
        resolutionNode.didResolve();
        // The opposite edge is connected with the same target and value, so both edges of the
        // helper end up at the barrier position.
        switch (this.barrierType) {
            case 0:
                this.right.getResolutionNode().connect(resolvedTarget, f);
                return;
            case 1:
                this.left.getResolutionNode().connect(resolvedTarget, f);
                return;
            case 2:
                this.bottom.getResolutionNode().connect(resolvedTarget, f);
                return;
            case 3:
                this.top.getResolutionNode().connect(resolvedTarget, f);
                return;
            default:
                return;
        }
    }

    public boolean getAllowsGoneWidgets() {
        return this.allowsGoneWidgets;
    }

    @Override
    public boolean isVisible() {
        // The helper always reports itself visible, so it never counts as a gone widget.
        return true;
    }

    @Override
    public void updateResolutionNodes(int i) {
        ResolutionAnchor resolutionAnchor;
        // This casts the parent to WidgetContainer. Direct resolution is set up only when
        // canSolve(2) allows it; otherwise the method changes nothing.
        if (this.parent != null && ((WidgetContainer) this.parent).canSolve(2)) {
            switch (this.barrierType) {
                case 0:
                    resolutionAnchor = this.left.getResolutionNode();
                    break;
                case 1:
                    resolutionAnchor = this.right.getResolutionNode();
                    break;
                case 2:
                    resolutionAnchor = this.top.getResolutionNode();
                    break;
                case 3:
                    resolutionAnchor = this.bottom.getResolutionNode();
                    break;
                default:
                    return;
            }
            // The barrier-side node is put in state 5, and the two edges across the barrier's axis
            // are connected to no target at offset 0.
            resolutionAnchor.setState(5);
            if (this.barrierType == 0 || this.barrierType == 1) {
                this.top.getResolutionNode().connect(null, 0.0f);
                this.bottom.getResolutionNode().connect(null, 0.0f);
            } else {
                this.left.getResolutionNode().connect(null, 0.0f);
                this.right.getResolutionNode().connect(null, 0.0f);
            }
            // The list is rebuilt on each call. Each included child's node on the barrier side is
            // linked to the barrier node with setNode, and that node is what resolve later reads.
            this.barrierWidgets.clear();
            for (int i2 = 0; i2 < this.widgetCount; i2++) {
                ConstraintWidget constraintWidget = this.widgets[i2];
                if (this.allowsGoneWidgets || constraintWidget.isVisible()) {
                    ResolutionNode resolutionNode;
                    switch (this.barrierType) {
                        case 0:
                            resolutionNode = constraintWidget.left.getResolutionNode();
                            break;
                        case 1:
                            resolutionNode = constraintWidget.right.getResolutionNode();
                            break;
                        case 2:
                            resolutionNode = constraintWidget.top.getResolutionNode();
                            break;
                        case 3:
                            resolutionNode = constraintWidget.bottom.getResolutionNode();
                            break;
                        default:
                            resolutionNode = null;
                            break;
                    }
                    if (resolutionNode != null) {
                        ((ArrayList) this.barrierWidgets).add(resolutionNode);
                        resolutionNode.setNode(resolutionAnchor);
                    }
                }
            }
        }
    }

    public void setAllowsGoneWidgets(boolean z) {
        this.allowsGoneWidgets = z;
    }

    /**
     * Values outside 0 to 3 are stored as given. resolve and updateResolutionNodes then return
     * early, and applyConstraints only creates the solver variables.
     */
    public void setBarrierType(int i) {
        this.barrierType = i;
    }

    @Override
    public void applyConstraints(LinearSystem linearSystem) {
        // The anchors are stored as left, right, top, bottom, so anchors[barrierType] is the
        // anchor on the barrier side.
        this.anchors[0] = this.left;
        this.anchors[2] = this.top;
        this.anchors[1] = this.right;
        this.anchors[3] = this.bottom;
        for (int i = 0; i < this.anchors.length; i++) {
            this.anchors[i].solverVariable = linearSystem.getVariable(this.anchors[i]);
        }
        if (this.barrierType >= 0 && this.barrierType < 4) {
            ConstraintAnchor constraintAnchor = this.anchors[this.barrierType];
            boolean z = false;
            int i2 = 0;
            while (true) {
                if (i2 >= this.widgetCount) {
                    break;
                }
                ConstraintWidget constraintWidget = this.widgets[i2];
                if (this.allowsGoneWidgets || constraintWidget.isVisible()) {
                    // z becomes true if any included child is MATCH_CONSTRAINT along the barrier's
                    // axis, which is horizontal for left and right and vertical for top and
                    // bottom.
                    if (((this.barrierType == 0 || this.barrierType == 1) && constraintWidget.getHorizontalBehaviour() == DimensionBehaviour.MATCH_CONSTRAINT) || ((this.barrierType == 2 || this.barrierType == 3) && constraintWidget.getVerticalBehaviour() == DimensionBehaviour.MATCH_CONSTRAINT)) {
                        z = true;
                    }
                }
                i2++;
            }
            boolean z2 = z;
            // The flag passed to the solver is cleared whenever the helper widget is WRAP_CONTENT
            // along that axis, whatever the children are.
            if (this.barrierType != 0 && this.barrierType != 1
                    ? getHelperWidget().getVerticalBehaviour() == DimensionBehaviour.WRAP_CONTENT
                    : getHelperWidget().getHorizontalBehaviour() == DimensionBehaviour.WRAP_CONTENT) {
                z2 = false;
            }
            for (int i3 = 0; i3 < this.widgetCount; i3++) {
                ConstraintWidget constraintWidget2 = this.widgets[i3];
                if (this.allowsGoneWidgets || constraintWidget2.isVisible()) {
                    SolverVariable variable = linearSystem.getVariable(constraintWidget2.anchors[this.barrierType]);
                    constraintWidget2.anchors[this.barrierType].solverVariable = variable;
                    // Left and top barriers get a greater-or-equal row against each child's
                    // matching anchor. Right and bottom barriers get an equality row. Both kinds
                    // take the computed flag.
                    if (this.barrierType == 0 || this.barrierType == 2) {
                        linearSystem.addGreaterEqualConstraint(constraintAnchor.solverVariable, variable, z2);
                    } else {
                        linearSystem.addEqualityConstraint(constraintAnchor.solverVariable, variable, z2);
                    }
                }
            }
            // The opposite anchor is tied to the barrier anchor with margin 0 and strength 6. Only
            // when the flag is false is the barrier also related to a parent edge, with strength
            // 5.
            if (this.barrierType == 0) {
                linearSystem.addConstraintRow(this.right.solverVariable, this.left.solverVariable, 0, 6);
                if (!z2) {
                    linearSystem.addConstraintRow(this.left.solverVariable, this.parent.right.solverVariable, 0, 5);
                }
            } else if (this.barrierType == 1) {
                linearSystem.addConstraintRow(this.left.solverVariable, this.right.solverVariable, 0, 6);
                if (!z2) {
                    linearSystem.addConstraintRow(this.left.solverVariable, this.parent.left.solverVariable, 0, 5);
                }
            } else if (this.barrierType == 2) {
                linearSystem.addConstraintRow(this.bottom.solverVariable, this.top.solverVariable, 0, 6);
                if (!z2) {
                    linearSystem.addConstraintRow(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 5);
                }
            } else if (this.barrierType == 3) {
                linearSystem.addConstraintRow(this.top.solverVariable, this.bottom.solverVariable, 0, 6);
                if (!z2) {
                    linearSystem.addConstraintRow(this.top.solverVariable, this.parent.top.solverVariable, 0, 5);
                }
            }
        }
    }
}
