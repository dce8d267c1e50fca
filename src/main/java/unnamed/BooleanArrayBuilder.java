/*
 * Accumulates booleans in a growable buffer whose first position slots are in use.
 */
package unnamed;

import java.util.Arrays;

public final class BooleanArrayBuilder extends ArrayBuilder {
    public boolean[] buffer;
    public int position;

    @Override
    public final Object toBooleanArray() {
        // Returns a new array trimmed to position, so later writes to buffer don't show in it.
        return Arrays.copyOf(this.buffer, this.position);
    }

    @Override
    public final void ensureCapacity(int i) {
        boolean[] zArr = this.buffer;
        if (zArr.length < i) {
            // Grows to the larger of the request and double the length: length 8 with request 10
            // gives 16, with request 20 gives 20.
            int length = zArr.length * 2;
            if (i < length) {
                i = length;
            }
            this.buffer = Arrays.copyOf(zArr, i);
        }
    }

    @Override
    public final int size() {
        return this.position;
    }
}
