/*
 * Lets a `TypeMarker` report the `Class` it targets.
 */
package unnamed;

public interface ClassProvider extends TypeMarker {
    Class getTargetClass();
}
