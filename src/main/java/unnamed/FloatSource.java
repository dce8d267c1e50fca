/*
 * Supplies a float on demand by calling one of two static library accessors, chosen by kind. Zero
 * picks the first, and every other value, negatives included, picks the second.
 */
package unnamed;

import androidx.compose.material3.DefaultTwoRowsTopAppBarOverride;
import androidx.compose.material3.NavigationDrawerKt;
import androidx.compose.material3.internal.FloatProducer;

public final class FloatSource implements FloatProducer {
    public final int kind;

    public FloatSource(int i) {
        this.kind = i;
    }

    @Override
    public final float invoke() {
        switch (this.kind) {
            case 0:
                return DefaultTwoRowsTopAppBarOverride.e();
            default:
                return NavigationDrawerKt.i();
        }
    }
}
