/*
 * A two-argument function that casts its first argument to SaverScope. It forwards that scope, the
 * second argument and the stored to value to ListSaverKt.a for kind 0 or MapSaverKt.b for any
 * other kind.
 */
package unnamed;

import androidx.compose.runtime.saveable.ListSaverKt;
import androidx.compose.runtime.saveable.MapSaverKt;
import androidx.compose.runtime.saveable.SaverScope;

public final class SaverLambda implements to {
    public final int kind;
    public final to saver;

    public SaverLambda(int kind, to saver) {
        this.kind = kind;
        this.saver = saver;
    }

    @Override
    public final Object invoke(Object obj, Object value) {
        int kind = this.kind;
        to saver = this.saver;
        SaverScope saverScope = (SaverScope) obj;
        switch (kind) {
            case 0:
                return ListSaverKt.a(saver, saverScope, value);
            default:
                return MapSaverKt.b(saver, saverScope, value);
        }
    }
}
