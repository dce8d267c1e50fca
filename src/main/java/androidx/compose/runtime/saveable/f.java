/*
 * Passes the scope and holder through to SaveableStateHolderImpl.d, casting them to SaverScope and
 * SaveableStateHolderImpl.
 */
package androidx.compose.runtime.saveable;

import unnamed.to;

public final class f implements to {
    @Override
    public final Object invoke(Object scope, Object holder) {
        return SaveableStateHolderImpl.d((SaverScope) scope, (SaveableStateHolderImpl) holder);
    }
}
