/*
 * Builds and solves a simplex-style linear system that places layout anchors. Each constraint
 * becomes an ArrayRow that defines one variable and is stored in rows at that variable's
 * definitionId. Variables come from anchors, slacks and error terms, and each gets the next id in
 * cache.indexedVariables. minimize first pivots away rows with negative constants, then pivots on
 * the goal row, then copies each row's constant into its variable's computedValue, which
 * getAnchorValue reads. Rows and variables are taken from the Cache pools and handed back by
 * reset, and the tables double in size when the counts near capacity.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class LinearSystem {
    /**
     * Static and shared by all instances, it sets the initial length of poolVariables and is
     * doubled when that array fills, so later instances start with the larger size.
     */
    private static int poolCapacity = 1000;
    /**
     * Optional statistics sink; every counter update is skipped while it is null.
     */
    public static Metrics metrics;
    private Row goal;
    /**
     * Scratch goal that addConstraint uses to drive an added artificial variable out of the basis.
     */
    private final Row tempGoal;
    /**
     * Highest id handed out so far; ids start at 1, so slot 0 of indexedVariables stays empty.
     */
    int lastVariableId = 0;
    final Cache cache;
    private HashMap<String, SolverVariable> variablesByName = null;
    private int maxVariables;
    private int maxRows;
    /**
     * Row table, in which rows[i] defines rows[i].variable and that variable's definitionId equals
     * i.
     */
    ArrayRow[] rows;
    /**
     * Flags indexed by variable id that runOptimizer uses to avoid choosing the same entering
     * variable twice.
     */
    private boolean[] visited;
    /**
     * Starts at 1 and is incremented together with lastVariableId, so it stays equal to
     * lastVariableId + 1 and works as an exclusive bound for loops over ids.
     */
    int numVariables;
    int numRows;
    /**
     * When true, minimize reads the values straight from the rows if every row is already a simple
     * definition.
     */
    public boolean optimized;
    /**
     * Each variable handed out by newVariable since the last reset, kept so reset can return them
     * all to the pool.
     */
    private SolverVariable[] poolVariables;
    private int poolSize;
    private ArrayRow[] rowPool;
    /**
     * Current length of rows and visited, and of indexedVariables once growTable has run.
     */
    private int capacity;

    public LinearSystem() {
        this.capacity = 32;
        int initialCapacity = this.capacity;
        this.maxVariables = initialCapacity;
        this.rows = null;
        this.optimized = false;
        this.visited = new boolean[initialCapacity];
        this.numVariables = 1;
        this.numRows = 0;
        this.maxRows = initialCapacity;
        this.poolVariables = new SolverVariable[poolCapacity];
        this.poolSize = 0;
        this.rowPool = new ArrayRow[initialCapacity];
        this.rows = new ArrayRow[initialCapacity];
        // The new array holds only nulls, so nothing is released here; this is why the call can
        // run before cache is assigned.
        this.clearRows();
        this.cache = new Cache();
        this.goal = new GoalRow(this.cache);
        this.tempGoal = new ArrayRow(this.cache);
    }

    /**
     * Substitutes the current row definitions into the row's terms. If no terms remain, the row is
     * a bare constant and is marked as a simple definition. Nothing is substituted while the table
     * is empty.
     */
    private final void updateRowVariables(ArrayRow row) {
        if (this.numRows > 0) {
            row.variables.updateFromRows(row, this.rows);
            if (row.variables.currentSize == 0) {
                row.isSimpleDefinition = true;
            }
        }
    }

    public static Metrics getMetrics() {
        return metrics;
    }

    /**
     * Writes each defining row's constant into its basic variable. Variables not defined by any
     * row keep whatever computedValue they already had.
     */
    private void updateVariableValues() {
        int i = 0;
        while (i < this.numRows) {
            ArrayRow row = this.rows[i];
            row.variable.computedValue = row.constantValue;
            ++i;
        }
    }

    /**
     * Doubles every table, for example from 32 to 64 slots. visited is reallocated rather than
     * copied because runOptimizer clears it before each use.
     */
    private void growTable() {
        this.capacity *= 2;
        this.rows = Arrays.copyOf(this.rows, this.capacity);
        this.cache.indexedVariables = Arrays.copyOf(this.cache.indexedVariables, this.capacity);
        this.visited = new boolean[this.capacity];
        this.maxVariables = this.capacity;
        this.maxRows = this.capacity;
        Metrics stats = metrics;
        if (stats != null) {
            ++stats.tableSizeIncrease;
            stats.maxTableSize = Math.max(stats.maxTableSize, this.capacity);
            Metrics stats2 = metrics;
            stats2.lastTableSize = stats2.maxTableSize;
        }
    }

    /**
     * Returns each stored row to the pool and nulls its slot, so a later addRowToTable does not
     * release the same row a second time.
     */
    private void clearRows() {
        int i = 0;
        while (i < this.rows.length) {
            ArrayRow row = this.rows[i];
            if (row != null) {
                this.cache.arrayRowPool.release(row);
            }
            this.rows[i] = null;
            ++i;
        }
    }

    /**
     * Only a ConstraintAnchor yields a variable; any other object returns null. The anchor's
     * variable is registered again when its id is -1, lies beyond lastVariableId, or has an empty
     * slot, as happens after reset clears indexedVariables.
     */
    public SolverVariable getVariable(Object object) {
        SolverVariable anchorVariable = null;
        if (object == null) {
            return anchorVariable;
        }
        // Growing before registration keeps slot lastVariableId + 1 in range; for example, with
        // numVariables 31 and maxVariables 32, the table grows to 64 first.
        if (this.numVariables + 1 >= this.maxVariables) {
            this.growTable();
        }
        if (object instanceof ConstraintAnchor) {
            ConstraintAnchor anchor = (ConstraintAnchor) object;
            anchorVariable = anchor.getSolverVariable();
            if (anchorVariable == null) {
                anchor.resetSolverVariable(this.cache);
                anchorVariable = anchor.getSolverVariable();
            }
            int id = anchorVariable.id;
            if (id == -1 || id > this.lastVariableId || this.cache.indexedVariables[id] == null) {
                if (id != -1) {
                    anchorVariable.reset();
                }
                ++this.lastVariableId;
                ++this.numVariables;
                anchorVariable.id = this.lastVariableId;
                anchorVariable.type = SolverVariable.Type.UNRESTRICTED;
                this.cache.indexedVariables[this.lastVariableId] = anchorVariable;
            }
        }
        return anchorVariable;
    }

    /**
     * Reuses a pooled row after clearing it, or allocates a new one when the pool is empty.
     */
    public ArrayRow createRow() {
        ArrayRow row = this.cache.arrayRowPool.acquire();

        if (row != null) {
            row.reset();

        } else {
            row = new ArrayRow(cache);
        }
        SolverVariable.increaseErrorId();
        return row;
    }

    /**
     * Registers a new SLACK variable under the next id. Unlike createErrorVariable, it does not
     * add the variable to the goal.
     */
    public SolverVariable createSlackVariable() {
        Metrics stats = metrics;
        if (stats != null) {
            ++stats.slackVariables;
        }
        if (this.numVariables + 1 >= this.maxVariables) {
            this.growTable();
        }
        SolverVariable slackVariable = this.newVariable(SolverVariable.Type.SLACK, null);
        ++this.lastVariableId;
        ++this.numVariables;
        slackVariable.id = this.lastVariableId;
        this.cache.indexedVariables[this.lastVariableId] = slackVariable;
        return slackVariable;
    }

    /**
     * Solving is skipped only when optimized is set and every row is a simple definition;
     * otherwise the full minimizeGoal path runs.
     */
    public void minimize() throws Exception {
        Metrics stats = metrics;
        if (stats != null) {
            ++stats.minimize;
        }
        if (this.optimized) {
            Metrics stats2 = metrics;
            if (stats2 != null) {
                ++stats2.graphOptimizer;
            }
            int i = 0;
            boolean allRowsOptimized = true;
            while (i < this.numRows) {
                if (!this.rows[i].isSimpleDefinition) {
                    allRowsOptimized = false;
                    break;
                }
                ++i;
            }
            // every row is a simple definition, so the values can be read directly
            if (allRowsOptimized) {
                Metrics stats3 = metrics;
                if (stats3 != null) {
                    ++stats3.fullySolved;
                }
                this.updateVariableValues();
                return;
            }
        }
        this.minimizeGoal(this.goal);
    }

    /**
     * Returns the system to an empty state: resets every indexed variable, hands the pooled
     * variables back, empties the name map, the goal and the row table, and restarts ids at 1.
     */
    public void reset() {
        int i = 0;
        while (i < this.cache.indexedVariables.length) {
            SolverVariable variable = this.cache.indexedVariables[i];
            if (variable != null) {
                variable.reset();
            }
            ++i;
        }
        cache.solverVariablePool.releaseAll(poolVariables, poolSize);
        poolSize = 0;
        Arrays.fill(this.cache.indexedVariables, null);
        HashMap<String, SolverVariable> hashMap = this.variablesByName;
        if (hashMap != null) {
            hashMap.clear();
        }
        this.lastVariableId = 0;
        this.goal.clear();
        this.numVariables = 1;
        i = 0;
        while (i < this.numRows) {
            // The used flags are cleared before clearRows returns these rows to the pool.
            this.rows[i].used = false;
            ++i;
        }
        this.clearRows();
        this.numRows = 0;
    }


    /**
     * Adds the error terms with strength 0 to a row before its terms are filled in.
     */
    private void normalizeRow(ArrayRow row) {
        row.addError(this, 0);
    }


    public Cache getCache() {
        return cache;
    }

    /**
     * The argument must be a ConstraintAnchor or the cast throws. Adding 0.5 and truncating rounds
     * non-negative values, so 12.5 gives 13 and 12.4 gives 12; a negative value such as -1.7
     * becomes -1.2 and truncates to -1. An anchor with no variable gives 0.
     */
    public int getAnchorValue(Object anchor) {
        SolverVariable variable = ((ConstraintAnchor) anchor).getSolverVariable();
        if (variable != null) {
            return (int) (variable.computedValue + 0.5F);
        }
        return 0;
    }

    /**
     * First phase of the solve: while a restricted row has a negative constant, it pivots to
     * remove that infeasibility. It returns the number of passes, which is 0 when every restricted
     * row is already non-negative.
     */
    private int optimize(Row _goal) throws Exception {
        int i = 0;
        int tries = 0;
        int max = 0;
        int rowIndex = 0;
        // look for a restricted row with a negative constant (infeasible)
        while (true) {
            if (i < this.numRows) {
                if (this.rows[i].variable.type == SolverVariable.Type.UNRESTRICTED || !(this.rows[i].constantValue < 0.0f)) {
                    ++i;
                    continue;
                }
                // rowIndex is used only as a found flag at this point; the loop below gives it a
                // real row index.
                rowIndex = 1;
                break;
            }
            break;
        }
        if (rowIndex != 0) {
            boolean forceend = false;
            while (!forceend) {
                Metrics stats = metrics;
                if (stats != null) {
                    ++stats.infeasibleIterations;
                }
                ++tries;
                rowIndex = -1;
                int j = -1;
                max = 0;
                float bestvalue = Float.MAX_VALUE;
                i = 0;
                while (i < this.numRows) {
                    ArrayRow row = this.rows[i];
                    if (row.variable.type != SolverVariable.Type.UNRESTRICTED && !row.isSimpleDefinition) {
                        if (!(row.constantValue < 0.0f)) {
                            ++i;
                            continue;
                        }
                        int k = 1;
                        while (k < this.numVariables) {
                            SolverVariable candidate = this.cache.indexedVariables[k];
                            float w = row.variables.get(candidate);
                            if (!(w <= 0.0f)) {
                                int n = 0;
                                // A larger n always replaces the current choice, so max reaches 6
                                // on the first candidate with a positive coefficient. Later
                                // candidates then compete only on strengthVector[6] / w, and the
                                // smallest ratio wins.
                                while (n < 7) {
                                    float val = candidate.strengthVector[n] / w;
                                    if (val < bestvalue && n == max || n > max) {
                                        j = k;
                                        rowIndex = i;
                                        bestvalue = val;
                                        max = n;
                                    }
                                    ++n;
                                }
                            }
                            ++k;
                        }
                        ++i;
                        continue;
                    }
                    ++i;
                }
                if (rowIndex != -1) {
                    ArrayRow pivotRow = this.rows[rowIndex];
                    // The row is about to define a different variable, so the old basic variable
                    // is detached first; after the pivot, the new one is pointed at this index.
                    pivotRow.variable.definitionId = -1;
                    Metrics stats2 = metrics;
                    if (stats2 != null) {
                        ++stats2.pivots;
                    }
                    pivotRow.pivotOn(this.cache.indexedVariables[j]);
                    SolverVariable pivotRowVariable = pivotRow.variable;
                    pivotRowVariable.definitionId = rowIndex;
                    pivotRowVariable.updateReferences(pivotRow);
                } else {
                    forceend = true;
                }
                // Caps the number of passes; with numVariables 10, the loop ends after the sixth
                // pass even if infeasible rows remain.
                if (tries <= this.numVariables / 2) continue;
                forceend = true;
            }
        }
        return tries;
    }

    /**
     * A slot just past numRows can still hold a row left there when addConstraint decremented
     * numRows, so that row goes back to the pool before being overwritten.
     */
    private final void addRowToTable(ArrayRow row) {
        if (this.rows[this.numRows] != null) {
            this.cache.arrayRowPool.release(rows[numRows]);
        }
        this.rows[this.numRows] = row;
        row.variable.definitionId = this.numRows++;
        row.variable.updateReferences(row);
    }



    /**
     * Same registration as createSlackVariable but counted as an extra variable; addConstraint
     * uses it as the artificial subject of a row.
     */
    public SolverVariable createSlackVariableForGoal() {
        Metrics stats = metrics;
        if (stats != null) {
            ++stats.extraVariables;
        }
        if (this.numVariables + 1 >= this.maxVariables) {
            this.growTable();
        }
        SolverVariable slackVariable = this.newVariable(SolverVariable.Type.SLACK, null);
        ++this.lastVariableId;
        ++this.numVariables;
        slackVariable.id = this.lastVariableId;
        this.cache.indexedVariables[slackVariable.id] = slackVariable;
        return slackVariable;
    }

    /**
     * The slack's negated coefficient, truncated to an int, is passed as the second argument of
     * addErrorToRow, and strength becomes the error variable's strength. A strength of 6 adds no
     * error term.
     */
    public void addLowerConstraint(SolverVariable a, SolverVariable b, int margin, int strength) {

        ArrayRow row = createRow();
        SolverVariable sv = createSlackVariable();
        sv.strength = 0;
        row.createRowLowerThan(a, b, sv, margin);
        if (strength != 6) {
            addErrorToRow(row, (int)(row.variables.get(sv) * -1.0F), strength);
        }

        addConstraint(row);

    }

    /**
     * The second argument goes to addSingleError; the third is passed to createErrorVariable,
     * which stores it as the error variable's strength.
     */
    void addErrorToRow(ArrayRow row, int strength, int weight) {
        SolverVariable error = createErrorVariable(weight, null);
        row.addSingleError(error, strength);
    }

    /**
     * Added to the goal, so the optimizer keeps the error as small as its strength asks.
     */
    public SolverVariable createErrorVariable(int type, String prefix) {
        Metrics stats = metrics;
        if (stats != null) {
            ++stats.errors;
        }
        if (this.numVariables + 1 >= this.maxVariables) {
            this.growTable();
        }
        SolverVariable error = this.newVariable(SolverVariable.Type.ERROR, prefix);
        ++this.lastVariableId;
        ++this.numVariables;
        error.id = this.lastVariableId;
        // The parameter named type is stored as the variable's strength.
        error.strength = type;
        this.cache.indexedVariables[this.lastVariableId] = error;
        this.goal.addError(error);
        return error;
    }

    public void addGreaterConstraint(SolverVariable a, SolverVariable b, int margin, int strength) {

        ArrayRow row = createRow();
        SolverVariable sv = createSlackVariable();
        sv.strength = 0;
        row.createRowGreaterThan(a, b, sv, margin);
        if (strength != 6) {
            addErrorToRow(row, (int)(row.variables.get(sv) * -1.0F), strength);
        }
        addConstraint(row);
    }

    /**
     * If the variable already defines a row that is a simple definition or has no terms left, the
     * value is written into that row. If the row still has terms, a constant-update row is added;
     * if the variable defines no row, a new constant row is added.
     */
    public void addConstant(SolverVariable variable, int value) {
        int index = variable.definitionId;
        if (index != -1) {
            ArrayRow row = this.rows[index];
            if (row.isSimpleDefinition) {
                row.constantValue = value;
            } else if (row.variables.currentSize == 0) {
                row.isSimpleDefinition = true;
                row.constantValue = value;
            } else {
                ArrayRow newRow = createRow();
                newRow.createRowConstantUpdate(variable, value);
                addConstraint(newRow);
            }
        } else {
            ArrayRow newRow = this.createRow();
            newRow.createRowConstant(variable, value);
            this.addConstraint(newRow);
        }
    }

    /**
     * Returns the row that was added so the caller can keep a reference to it.
     */
    public ArrayRow addConstraintRow(SolverVariable a, SolverVariable b, int margin, int strength) {
        ArrayRow row = createRow();
        row.createRowEquality(a, b, margin);
        if (strength != 6) {
            row.addError(this, strength);
        }
        addConstraint(row);
        return row;
    }


    /**
     * Builds a greater-than row between a and b with margin 0 and a zero-strength slack. When xOrY
     * is set, it adds an error term of strength 1 weighted by the slack's negated coefficient.
     */
    public void addEqualityConstraint(SolverVariable a, SolverVariable b, boolean xOrY) {
        ArrayRow row = createRow();
        SolverVariable slack = createSlackVariable();
        slack.strength = 0;
        row.createRowGreaterThan(a, b, slack, 0);
        if (xOrY) {
            int error = (int)((row.variables.get(slack) * -1));
            addErrorToRow(row, error, 1);
        }
        addConstraint(row);
    }

    public void addCenteringConstraint(SolverVariable a, SolverVariable b, SolverVariable c, SolverVariable d, float offset, int strength) {
        ArrayRow row = createRow();
        row.createRowRatio(a, b, c, d, offset);
        if (strength != 6) {
            row.addError(this, strength);
        }
        addConstraint(row);
    }

    /**
     * Builds a lower-than row between a and b with margin 0 and a zero-strength slack, with the
     * same optional error term as addEqualityConstraint.
     */
    public void addGreaterEqualConstraint(SolverVariable a, SolverVariable b, boolean xOrY) {
        ArrayRow row = createRow();
        SolverVariable slack = createSlackVariable();
        slack.strength = 0;
        row.createRowLowerThan(a, b, slack, 0);
        if (xOrY) {
            int error = (int)((row.variables.get(slack) * -1));
            addErrorToRow(row, error, 1);
        }
        addConstraint(row);
    }

    /**
     * Both branches call setType, so a pooled or new variable always leaves with the requested
     * type and prefix.
     */
    private SolverVariable newVariable(SolverVariable.Type type, String prefix) {
        SolverVariable variable = cache.solverVariablePool.acquire();
        if (variable == null) {
            variable = new SolverVariable(type, prefix);
            variable.setType(type, prefix);
        } else {
            variable.reset();
            variable.setType(type, prefix);
        }

        // Doubles the shared capacity, for example from 1000 to 2000, and copies the tracking
        // array into the larger one.
        if (poolSize >= poolVariables.length) {
            poolCapacity *= 2;
            poolVariables = Arrays.copyOf(poolVariables, poolCapacity);
        }
        poolVariables[poolSize++] = variable;
        return variable;
    }

    /**
     * Adds two equality rows that place one widget relative to another: the top and bottom anchors
     * are offset by sin(angle) * radius and the left and right anchors by cos(angle) * radius.
     * Math.sin and Math.cos take radians, so angle 0 with radius 100 gives a vertical offset of 0
     * and a horizontal offset of 100.
     */
    public void addCenteringAngle(ConstraintWidget constraintWidget,
                                  ConstraintWidget anchorWidget,
                                  float angle, int radius) {
        SolverVariable A = getVariable(constraintWidget.getAnchor(ConstraintAnchor.Type.LEFT));
        SolverVariable B = getVariable(constraintWidget.getAnchor(ConstraintAnchor.Type.TOP));
        SolverVariable C = getVariable(constraintWidget.getAnchor(ConstraintAnchor.Type.RIGHT));
        SolverVariable D = getVariable(constraintWidget.getAnchor(ConstraintAnchor.Type.BOTTOM));
        SolverVariable E = getVariable(anchorWidget.getAnchor(ConstraintAnchor.Type.LEFT));
        SolverVariable F = getVariable(anchorWidget.getAnchor(ConstraintAnchor.Type.TOP));
        SolverVariable G = getVariable(anchorWidget.getAnchor(ConstraintAnchor.Type.RIGHT));
        SolverVariable H = getVariable(anchorWidget.getAnchor(ConstraintAnchor.Type.BOTTOM));

        ArrayRow row = createRow();
        row.createRowWithAngle(B, D, F, H, (float) (Math.sin(angle) * radius));
        addConstraint(row);

        ArrayRow row2 = createRow();
        row2.createRowWithAngle(A, C, E, G, (float) (Math.cos(angle) * radius));
        addConstraint(row2);
    }



    /**
     * Builds a centering row between two anchor pairs with margin, weight and bias. A strength
     * other than 6 adds error terms before the row is inserted.
     */
    public void addSpringConstraint(SolverVariable targetA, SolverVariable sourceA,
                                    int margin, float weight, SolverVariable sourceB, SolverVariable targetB,
                                    int bias, int strength) {
        ArrayRow row = createRow();
        row.createRowCentering(targetA, sourceA, margin, weight, sourceB, targetB, bias);
        if (strength != 6) {
            row.addError(this, strength);
        }
        addConstraint(row);
    }

    /**
     * Only builds the row; the caller must pass it to addConstraint. With withError, the error
     * terms are added before the three-variable expression is filled in.
     */
    public static ArrayRow createRowWithTriple(LinearSystem linearSystem, SolverVariable sourceA,
                                               SolverVariable sourceB, SolverVariable sourceC, float margin, boolean withError) {
        ArrayRow row = linearSystem.createRow();
        if (withError) {
            linearSystem.normalizeRow(row);
        }
        row.createRowTriple(sourceA, sourceB, sourceC, margin);
        return row;
    }




    /**
     * Second phase of the solve: it repeatedly asks the goal for an entering variable and pivots
     * it into the row chosen by the ratio test. It stops when there is no candidate, when a
     * candidate is already visited, when no row qualifies, or when tries reaches 2 * numVariables.
     */
    private final int runOptimizer(Row goal, boolean filtering) {
        int i;
        boolean done;
        int tries = 0;
        Metrics metrics1 = metrics;
        if (metrics1 != null) {
            ++metrics1.optimize;
        }
        i = 0;
        while (i < this.numVariables) {
            this.visited[i] = false;
            ++i;
        }
        done = false;
        while (!done) {
            Metrics metrics2 = metrics;
            if (metrics2 != null) {
                ++metrics2.iterations;
            }
            ++tries;
            done = true;
            if (tries >= this.numVariables * 2) {
                return tries;
            }
            if (goal.getKey() != null) {
                // The goal's own key is marked visited before pivot is asked for a candidate.
                this.visited[goal.getKey().id] = true;
            }
            SolverVariable candidate = goal.pivot(this, this.visited);
            if (candidate != null) {
                // A candidate that comes back a second time ends the loop at once, which stops the
                // pivoting from cycling.
                if (this.visited[candidate.id]) {
                    return tries;
                }
                this.visited[candidate.id] = true;
            }
            if (candidate != null) {
                float minDelta = Float.MAX_VALUE;
                int pivot = -1;
                i = 0;
                // Ratio test over restricted, non-simple rows that have a negative coefficient for
                // the candidate. For example, constants 4 and 6 with coefficients -2 and -1 give
                // ratios 2 and 6, so the first row becomes the pivot.
                while (i < this.numRows) {
                    ArrayRow current = this.rows[i];
                    if (current.variable.type != SolverVariable.Type.UNRESTRICTED && !current.isSimpleDefinition && current.hasVariable(candidate)) {
                        float a_j = current.variables.get(candidate);
                        if (a_j < 0.0f) {
                            float value = -current.constantValue / a_j;
                            if (value < minDelta) {
                                minDelta = value;
                                pivot = i;
                            }
                        }
                    }
                    ++i;
                }
                if (pivot > -1) {
                    ArrayRow pivotEquation = this.rows[pivot];
                    pivotEquation.variable.definitionId = -1;
                    Metrics metrics3 = metrics;
                    if (metrics3 != null) {
                        ++metrics3.pivots;
                    }
                    pivotEquation.pivotOn(candidate);
                    SolverVariable pivotRowVariable = pivotEquation.variable;
                    pivotRowVariable.definitionId = pivot;
                    pivotRowVariable.updateReferences(pivotEquation);
                    // The loop continues only after an actual pivot; a null candidate or no
                    // qualifying row leaves done true.
                    done = false;
                }
            }
        }

        return tries;
    }

    /**
     * The cast requires goal to be an ArrayRow. The order matters: substitute the current
     * definitions, remove infeasibility, optimize, then read off the values.
     */
    void minimizeGoal(Row goal) throws Exception {
        Metrics stats = metrics;
        if (stats != null) {
            ++stats.minimizeGoal;
            stats.maxVariables = Math.max(stats.maxVariables, this.numVariables);
            Metrics stats2 = metrics;
            stats2.maxRows = Math.max(stats2.maxRows, this.numRows);
        }
        updateRowVariables((ArrayRow)goal);
        optimize(goal);
        runOptimizer(goal, false);
        updateVariableValues();
    }

    public void addConstraint(ArrayRow row) {
        if (row == null) {
            return;
        }
        Metrics stats = metrics;
        if (stats != null) {
            ++stats.constraints;
            if (row.isSimpleDefinition) {
                ++stats.simpleConstraints;
            }
        }
        // Grows when either count would reach capacity, so addRowToTable and
        // createSlackVariableForGoal have room.
        if (this.numRows + 1 >= this.maxRows || this.numVariables + 1 >= this.maxVariables) {
            this.growTable();
        }
        boolean added = false;
        if (!row.isSimpleDefinition) {
            this.updateRowVariables(row);
            // A row that has no terms left after substitution adds nothing and is dropped.
            if (row.isEmpty()) {
                return;
            }
            row.ensurePositiveConstant();
            // When chooseSubject returns true, the row gets an artificial slack as its subject,
            // and the scratch goal is minimized to push that slack out of the basis.
            if (row.chooseSubject(this)) {
                SolverVariable extra = this.createSlackVariableForGoal();
                row.variable = extra;
                this.addRowToTable(row);
                this.tempGoal.addToGoal(row);
                runOptimizer(this.tempGoal, true);
                // If the artificial variable left the basis, the row is pivoted onto another
                // variable where possible, and the last table slot is dropped. The row object
                // stays in that slot until the next addRowToTable releases it.
                if (extra.definitionId == -1) {
                    if (row.variable == extra) {
                        SolverVariable removeVariable = row.pickPivot(extra);
                        if (removeVariable != null) {
                            Metrics stats2 = metrics;
                            if (stats2 != null) {
                                ++stats2.pivots;
                            }
                            row.pivotOn(removeVariable);
                        }
                    }
                    if (!row.isSimpleDefinition) {
                        row.variable.updateReferences(row);
                    }
                    --this.numRows;
                }
                added = true;
            }
            // A row without a key variable is not stored, whether or not it went through the
            // artificial-variable path.
            if (!row.hasKeyVariable()) {
                return;
            }
        }
        if (!added) {
            this.addRowToTable(row);
        }
    }

    /**
     * Goal-row contract used by the optimizer. pivot returns the next entering variable given the
     * visited flags, and a null result ends runOptimizer.
     */
    interface Row {

        public SolverVariable pivot(LinearSystem linearSystem, boolean[] visited);

        public void addToGoal(Row goal);

        public void addError(SolverVariable variable);

        public void clear();

        public SolverVariable getKey();
    }

}
