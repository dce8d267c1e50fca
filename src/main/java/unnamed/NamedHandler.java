/*
 * Interface for objects that expose a name and accept an ok0 listener.
 */
package unnamed;

public interface NamedHandler {
    String getName();

    void setListener(ok0 listener);
}
