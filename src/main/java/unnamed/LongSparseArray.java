/*
 * Maps long keys to objects with a sorted keys array and a parallel values array, searched by
 * binary search over the first size2 slots. remove only marks a slot with CoerceKt.TOMBSTONE and
 * sets needsCompaction. size, keyAt and valueAt squeeze those slots out before they answer, and
 * put either reuses a marked slot or compacts before it grows. Each instance owns its arrays,
 * which are replaced on growth and on clone.
 */
package unnamed;

import java.util.Arrays;

public final class LongSparseArray implements Cloneable {
    public boolean needsCompaction;
    /**
     * Count of used slots, including tombstoned ones until the next compaction; slots past it are
     * unused.
     */
    public int size2;
    public long[] keys;
    public Object[] values;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int i) {
        if (i == 0) {
            this.keys = RoomSuspendDao.EMPTY_LONGS;
            this.values = RoomSuspendDao.EMPTY_OBJECTS;
        } else {
            // Capacity is reckoned at 8 bytes per entry, rounded up to the next 2^n - 12. For
            // example, 10 gives 80 bytes, whose first fit is 116, so the no-argument constructor
            // gets 14 slots.
            int byteSize = i * 8;
            // round the byte size up to the next (2^n - 12)
            for (int i2 = 4; i2 < 32; i2++) {
                if (byteSize <= (1 << i2) - 12) {
                    byteSize = (1 << i2) - 12;
                    break;
                }
            }
            int i3 = byteSize / 8;
            this.keys = new long[i3];
            this.values = new Object[i3];
        }
    }

    public final void remove(long j) {
        int binarySearch = RoomSuspendDao.binarySearch(this.keys, this.size2, j);
        if (binarySearch >= 0) {
            Object[] objArr = this.values;
            Object obj = objArr[binarySearch];
            Object obj2 = CoerceKt.TOMBSTONE;
            // Removing a missing or already removed key changes nothing; needsCompaction is set
            // only when a live value is marked.
            if (obj != obj2) {
                objArr[binarySearch] = obj2;
                this.needsCompaction = true;
            }
        }
    }

    @Override // java.lang.Object
    public final Object clone() throws CloneNotSupportedException {
        Object clone = super.clone();
        LongSparseArray longSparseArray = (LongSparseArray) clone;
        // super.clone copies only the fields, so both arrays are cloned to keep later puts and
        // removes apart; the stored values themselves stay shared.
        longSparseArray.keys = (long[]) this.keys.clone();
        longSparseArray.values = (Object[]) this.values.clone();
        return longSparseArray;
    }

    public final void put(long j, Object obj) {
        Object obj2 = CoerceKt.TOMBSTONE;
        int binarySearch = RoomSuspendDao.binarySearch(this.keys, this.size2, j);
        // An existing key keeps its slot, and only its value is replaced.
        if (binarySearch >= 0) {
            this.values[binarySearch] = obj;
            return;
        }
        // put treats a negative search result as the bitwise complement of the insertion point.
        int i = binarySearch ^ (-1);
        int i3 = this.size2;
        // A tombstoned slot at the insertion point holds the next larger key, so writing the new
        // key there keeps the keys sorted without any shifting.
        if (i < i3) {
            Object[] objArr4 = this.values;
            if (objArr4[i] == obj2) {
                this.keys[i] = j;
                objArr4[i] = obj;
                return;
            }
        }
        // Compaction runs here only when the arrays are full, because squeezing out tombstones may
        // avoid growing. Indices move during it, so the insertion point is searched again.
        if (this.needsCompaction && i3 >= this.keys.length) {
            long[] jArr = this.keys;
            Object[] objArr5 = this.values;
            int i5 = 0;
            for (int i6 = 0; i6 < i3; i6++) {
                Object obj3 = objArr5[i6];
                if (obj3 != obj2) {
                    if (i6 != i5) {
                        jArr[i5] = jArr[i6];
                        objArr5[i5] = obj3;
                        objArr5[i6] = null;
                    }
                    i5++;
                }
            }
            this.needsCompaction = false;
            this.size2 = i5;
            i = RoomSuspendDao.binarySearch(this.keys, i5, j) ^ (-1);
        }
        int i7 = this.size2;
        if (i7 >= this.keys.length) {
            // Growth uses the same rounding on size2 + 1. For example, a table full at 14 gives
            // 120 bytes, rounded to 244, so 30 slots.
            int byteSize = (i7 + 1) * 8;
            for (int i8 = 4; i8 < 32; i8++) {
                if (byteSize <= (1 << i8) - 12) {
                    byteSize = (1 << i8) - 12;
                    break;
                }
            }
            int i9 = byteSize / 8;
            this.keys = Arrays.copyOf(this.keys, i9);
            this.values = Arrays.copyOf(this.values, i9);
        }
        int i10 = this.size2;
        // Opens slot i by moving the entries from i up to size2 one place right; an insertion at
        // the end needs no move.
        if (i10 - i != 0) {
            long[] jArr4 = this.keys;
            ArrayUtils.copyLongs(jArr4, jArr4, i + 1, i, i10);
            Object[] objArr10 = this.values;
            ArrayUtils.copyObjects(objArr10, objArr10, i + 1, i, this.size2);
        }
        this.keys[i] = j;
        this.values[i] = obj;
        this.size2++;
    }

    public final int size() {
        // Moves live entries left over tombstoned ones in order, nulls the vacated value slots and
        // shrinks size2 to the live count; keyAt and valueAt repeat the same pass.
        if (this.needsCompaction) {
            int i = this.size2;
            long[] jArr = this.keys;
            Object[] objArr = this.values;
            int i2 = 0;
            for (int i3 = 0; i3 < i; i3++) {
                Object obj = objArr[i3];
                if (obj != CoerceKt.TOMBSTONE) {
                    if (i3 != i2) {
                        jArr[i2] = jArr[i3];
                        objArr[i2] = obj;
                        objArr[i3] = null;
                    }
                    i2++;
                }
            }
            this.needsCompaction = false;
            this.size2 = i2;
        }
        return this.size2;
    }

    public final long keyAt(int i) {
        // Out of range, the message goes to Logger.error and 0L is returned instead of a key.
        if (i >= 0 && i < this.size2) {
            if (this.needsCompaction) {
                int i3 = this.size2;
                long[] jArr = this.keys;
                Object[] objArr = this.values;
                int i4 = 0;
                for (int i5 = 0; i5 < i3; i5++) {
                    Object obj = objArr[i5];
                    if (obj != CoerceKt.TOMBSTONE) {
                        if (i5 != i4) {
                            jArr[i4] = jArr[i5];
                            objArr[i4] = obj;
                            objArr[i5] = null;
                        }
                        i4++;
                    }
                }
                this.needsCompaction = false;
                this.size2 = i4;
            }
            return this.keys[i];
        }
        Logger.error(Messages.concat(i, "Expected index to be within 0..size()-1, but was "));
        return 0L;
    }

    @Override // java.lang.Object
    public final String toString() {
        if (size() <= 0) {
            return "{}";
        }
        // size() has already compacted, so the keyAt and valueAt calls below find no tombstones.
        // The 28 characters per entry is only a starting capacity.
        StringBuilder builder = new StringBuilder(this.size2 * 28);
        builder.append('{');
        int count = this.size2;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(keyAt(i));
            builder.append('=');
            Object objValueAt = valueAt(i);
            // A map that holds itself as a value prints "(this Map)" instead of recursing into its
            // own toString.
            if (objValueAt != this) {
                builder.append(objValueAt);
            } else {
                builder.append("(this Map)");
            }
        }
        return builder.append('}').toString();
    }

    public final Object valueAt(int i) {
        // Same bounds rule as keyAt, but it returns null when out of range.
        if (i >= 0 && i < this.size2) {
            if (this.needsCompaction) {
                int i3 = this.size2;
                long[] jArr = this.keys;
                Object[] objArr = this.values;
                int i4 = 0;
                for (int i5 = 0; i5 < i3; i5++) {
                    Object obj = objArr[i5];
                    if (obj != CoerceKt.TOMBSTONE) {
                        if (i5 != i4) {
                            jArr[i4] = jArr[i5];
                            objArr[i4] = obj;
                            objArr[i5] = null;
                        }
                        i4++;
                    }
                }
                this.needsCompaction = false;
                this.size2 = i4;
            }
            return this.values[i];
        }
        Logger.error(Messages.concat(i, "Expected index to be within 0..size()-1, but was "));
        return null;
    }
}
