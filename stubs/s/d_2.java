// Stand-in for ConstraintLayout's solver ConstraintWidget.DimensionBehaviour under its shortened
// name.
package s;

public enum d_2 {
    FIXED,
    WRAP_CONTENT,
    MATCH_CONSTRAINT,
    MATCH_PARENT
}
