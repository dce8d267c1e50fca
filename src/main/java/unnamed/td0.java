/*
 * Three constants with ordinals 0 to 2 in declared order; reordering them changes their ordinal
 * values.
 */
package unnamed;

public enum td0 {
    AUTOMATIC,
    TRUNCATE,
    WRITE_AHEAD_LOGGING;

    td0() {
    }
}
