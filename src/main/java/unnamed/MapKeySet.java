/*
 * Presents the keys of an ArrayMap as a Set backed by the map itself. Every lookup, removal and
 * clear reads or edits the map, so changes show through in both directions. add and addAll always
 * throw UnsupportedOperationException. Iteration is handed to a MapKeyIterator built over the same
 * map with 0. equals and hashCode follow the java.util.Set contract, computed over the keys.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set {
    public final ArrayMap map;

    public MapKeySet(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override
    public final boolean add(Object obj) {
        // A key alone carries no value for the map, so insertion through this view is refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.containsAllKeys(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        ArrayMap arrayMap = this.map;
        // A reference to itself is equal at once. Otherwise any Set of the same size that holds
        // every key is equal. A NullPointerException or ClassCastException raised while the other
        // set is checked counts as "not equal" rather than propagating.
        if (this != obj) {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                try {
                    if (arrayMap.size == set.size() && arrayMap.containsAllKeys(set)) {
                        return true;
                    }
                } catch (NullPointerException | ClassCastException unused) {
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        SimpleArrayMap simpleArrayMap = this.map;
        // Sums the key hashes from the last index down to 0, with a null key adding 0, as
        // Set.hashCode requires. For example, keys hashing to 3 and 5 give 8, and an empty map
        // gives 0.
        int size = simpleArrayMap.size - 1;
        int i = 0;
        while (true) {
            while (true) {
                if (size >= 0) {
                    Object keyAt = simpleArrayMap.keyAt(size);
                    i += keyAt == null ? 0 : keyAt.hashCode();
                    size--;
                } else {
                    return i;
                }
            }
        }
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new MapKeyIterator(this.map, 0);
    }

    @Override
    public final boolean remove(Object obj) {
        SimpleArrayMap simpleArrayMap = this.map;
        // An absent key gives a negative index, so the method returns false and leaves the map
        // unchanged.
        int indexOfKey = simpleArrayMap.indexOfKey(obj);
        if (indexOfKey >= 0) {
            simpleArrayMap.removeAt(indexOfKey);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return this.map.removeAllKeys(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        SimpleArrayMap simpleArrayMap = this.map;
        int i = simpleArrayMap.size;
        // Walks backwards because removeAt shifts later entries down; going forwards would skip
        // the entry that moves into the freed slot. The result compares the size before and after.
        for (int i2 = i - 1; i2 >= 0; i2--) {
            if (!collection.contains(simpleArrayMap.keyAt(i2))) {
                simpleArrayMap.removeAt(i2);
            }
        }
        return i != simpleArrayMap.size;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        SimpleArrayMap simpleArrayMap = this.map;
        int i = simpleArrayMap.size;
        // An array that is too short is replaced by a new one of the same component type and
        // exactly size long. For example, 2 keys and a length-5 array fill slots 0 and 1, set slot
        // 2 to null, and leave slots 3 and 4 as they were.
        if (objArr.length < i) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = simpleArrayMap.keyAt(i2);
        }
        if (objArr.length > i) {
            objArr[i] = null;
        }
        return objArr;
    }

    @Override
    public final Object[] toArray() {
        SimpleArrayMap simpleArrayMap = this.map;
        int i = simpleArrayMap.size;
        // Copies the keys in the map's index order into a new Object array of exactly size length.
        Object[] objArr = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = simpleArrayMap.keyAt(i2);
        }
        return objArr;
    }
}
