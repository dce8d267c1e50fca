package unnamed;

/**
 * A callback that takes no argument and returns a value.
 */
public interface ZeroArgAction extends ap {
    Object invoke();
}
