/*
 * Read-only list view over a fixed enum array, with size and element access backed directly by
 * that array. Membership and index queries do not scan: they read the slot at the element's
 * ordinal and accept it only if it holds that same instance, so each lookup is constant time.
 * Lookups therefore succeed only when the array is laid out in ordinal order.
 */
package unnamed;

import java.io.Serializable;

public final class EnumEntriesList extends l implements ol, Serializable {
    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        super(0);
        // getClass on a null array throws NullPointerException, so null is rejected at
        // construction.
        entries.getClass();
        this.entries = entries;
    }

    @Override
    public final Object get(int index) {
        h companion = l.Companion;
        Enum[] entries = this.entries;
        int length = entries.length;
        companion.getClass();
        // Called with the index and the size before the array is read.
        h.a(index, length);
        return entries[index];
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof Enum) {
            Enum entry = (Enum) element;
            Enum candidate;
            int ordinal = entry.ordinal();
            Enum[] entries = this.entries;
            entries.getClass();
            // An ordinal outside the array, for example from a constant of a larger enum type,
            // yields no candidate instead of ArrayIndexOutOfBoundsException.
            if (ordinal >= 0 && ordinal < entries.length) {
                candidate = entries[ordinal];
            } else {
                candidate = null;
            }
            // Identity comparison: an ordinal-2 constant of a different enum type lands on
            // entries[2] but fails here, so contains returns false.
            if (candidate == entry) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        Enum candidate;
        int ordinal = entry.ordinal();
        Enum[] entries = this.entries;
        entries.getClass();
        if (ordinal >= 0 && ordinal < entries.length) {
            candidate = entries[ordinal];
        } else {
            candidate = null;
        }
        if (candidate == entry) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        Enum candidate;
        int ordinal = entry.ordinal();
        Enum[] entries = this.entries;
        entries.getClass();
        if (ordinal >= 0 && ordinal < entries.length) {
            candidate = entries[ordinal];
        } else {
            candidate = null;
        }
        // Returns the same position as indexOf, because the only slot ever checked is the one at
        // the ordinal.
        if (candidate == entry) {
            return ordinal;
        }
        return -1;
    }
}
