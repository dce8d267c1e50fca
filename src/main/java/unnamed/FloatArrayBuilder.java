/*
 * Appends floats to the inherited array a at index b and grows the array when it is full.
 */
package unnamed;

import java.util.Arrays;

public final class FloatArrayBuilder extends tm {
    public final void append(float value) {
        int required = this.b + 1;
        float[] values = this.a;
        if (values.length < required) {
            // Grows to the larger of one past the size and 1.5 times the old length. A full array
            // of length 4 becomes 6, and an empty one becomes 1.
            this.a = Arrays.copyOf(values, Math.max(required, (values.length * 3) / 2));
        }
        float[] grown = this.a;
        int size = this.b;
        grown[size] = value;
        this.b = size + 1;
    }
}
