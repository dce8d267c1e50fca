/*
 * A function interface whose invoke takes no arguments and returns an Object.
 */
package unnamed;

public interface ZeroArgAction extends kotlin.Function<Object> {
    Object invoke();
}
