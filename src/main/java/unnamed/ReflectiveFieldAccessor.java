/*
 * PropertyRefBase subclass that passes all five constructor arguments on unchanged and overrides
 * get, which first calls getGetter.
 */
package unnamed;

public class ReflectiveFieldAccessor extends PropertyRefBase {
    @Override
    public Object get() {
        getGetter();
        // always fails with a NullPointerException
        throw null;
    }

    public ReflectiveFieldAccessor(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
