/*
 * A Provider that can also return a further Provider by integer position.
 */
package unnamed;

public interface IndexedProvider extends Provider {
    Provider providerAt(int i);
}
