/*
 * Subclass of qf that keeps a reference to a JoinSelector source.
 */
package unnamed;

public final class ScopedStateHolder extends qf {
    public final JoinSelector source;

    public ScopedStateHolder(JoinSelector joinSelector) {
        this.source = joinSelector;
    }
}
