/*
 * Joins KeyValueSource and UnaryFunction, and adds lookups of a value and a delegate by receiver
 * plus a getter accessor.
 */
package unnamed;

public interface PropertyProvider extends KeyValueSource, UnaryFunction {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    PropertyGetter getGetter();
}
