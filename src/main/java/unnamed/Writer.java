/*
 * AutoCloseable with one write method taking a flag, a SuspendFunction2 block and a continuation
 * argument.
 */
package unnamed;

public interface Writer extends AutoCloseable {
    Object write(boolean serializeAsNeeded, SuspendFunction2 block, rf continuation);
}
