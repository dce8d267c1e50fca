/*
 * Casts its one argument to a Map and passes it to SaveableStateHolderImpl.a.
 */
package androidx.compose.runtime.saveable;

import java.util.Map;

import unnamed.ro;

public final class g implements ro {
    @Override
    public final Object invoke(Object map) {
        return SaveableStateHolderImpl.a((Map) map);
    }
}
