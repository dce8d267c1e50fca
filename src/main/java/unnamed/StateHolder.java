/*
 * Immutable wrapper holding one z10 state reference set at construction.
 */
package unnamed;

public final class StateHolder {
    public final z10 state;

    public StateHolder(z10 state) {
        this.state = state;
    }
}
