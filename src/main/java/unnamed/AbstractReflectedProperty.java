/*
 * Forwards property lookups to whatever `getReflected()` returns, treating that object as a
 * `PropertyProvider`. `computeReflected` hands back this instance itself. The getter accessors
 * downcast the forwarded getter to narrower types, so a mismatch fails with `ClassCastException`.
 */
package unnamed;

public abstract class AbstractReflectedProperty extends ReflectiveBase implements PropertyProvider {
    public AbstractReflectedProperty(Object target, Class owner, String name, String signature, int flags) {
        super(target, owner, name, signature, flags);
    }

    @Override
    public Reflectable computeReflected() {
        // Only forces `NullCheckHolder` to be initialized and non-null; the value is discarded.
        NullCheckHolder.INSTANCE.getClass();
        return this;
    }

    @Override
    public Object getDelegate(Object obj) {
        return ((PropertyProvider) getReflected()).getDelegate(obj);
    }

    @Override
    public Getter getGetter() {
        return (Getter) ((PropertyProvider) getReflected()).getGetter();
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    public GetterFunction getGetterFunction() {
        // Adds a second cast on top of the `Getter` cast in `getGetter`.
        return (GetterFunction) getGetter();
    }
}
