/*
 * Iterates read-only over one of five sources, a ReadOnlyList or a double, float, Object or long
 * array, chosen by the constructor used and recorded in kind. hasNext and next both switch on kind
 * and share the public index cursor, which next advances by one per element. Primitive elements
 * come out boxed through valueOf, and remove throws UnsupportedOperationException for every kind.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator implements Iterator, IteratorMarker {
    /**
     * Position of the next element to hand out; it starts at 0 and hasNext compares it with the
     * source's current length or size on every call.
     */
    public int index;
    /**
     * Source selector: 0 list, 1 double[], 2 float[], 3 Object[]; any other value, such as the 4
     * set by the long[] constructor, is read as long[].
     */
    public final int kind;
    public final Object array;

    public ArrayIterator(ReadOnlyList list) {
        kind = 0;
        array = list;
    }

    public ArrayIterator(long[] jArr) {
        kind = 4;
        array = jArr;
    }

    public ArrayIterator(Object[] objArr) {
        kind = 3;
        array = objArr;
    }

    public ArrayIterator(double[] dArr) {
        kind = 1;
        array = dArr;
    }

    public ArrayIterator(float[] fArr) {
        kind = 2;
        array = fArr;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                // The list's size() is read on every call rather than cached at construction.
                if (index < ((ReadOnlyList) array).size()) {
                    return true;
                }
                break;
            case 1:
                if (index < ((double[]) array).length) {
                    return true;
                }
                break;
            case 2:
                if (index < ((float[]) array).length) {
                    return true;
                }
                break;
            case 3:
                if (index < ((Object[]) array).length) {
                    return true;
                }
                break;
            default:
                if (index < ((long[]) array).length) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 3:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        Object next;
        switch (kind) {
            case 0:
                // Unlike the array kinds, an exhausted list does not throw here: it calls
                // Logger.logMissing and then returns null, leaving index unchanged.
                if (!hasNext()) {
                    Logger.logMissing();
                    return null;
                }
                int i = index;
                index = i + 1;
                next = ((ReadOnlyList) array).get(i);
                return next;
            case 1:
                try {
                    // index++ runs before the array access, so a failed read must step index back
                    // in the catch. For example, with length 3 and index 3, index briefly becomes
                    // 4, the access throws, index returns to 3, and a NoSuchElementException with
                    // the same message is thrown.
                    next = Double.valueOf(((double[]) array)[index++]);
                    return next;
                } catch (ArrayIndexOutOfBoundsException e) {
                    index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            case 2:
                try {
                    next = Float.valueOf(((float[]) array)[index++]);
                    return next;
                } catch (ArrayIndexOutOfBoundsException e2) {
                    index--;
                    throw new NoSuchElementException(e2.getMessage());
                }
            case 3:
                try {
                    next = ((Object[]) array)[index++];
                    return next;
                } catch (ArrayIndexOutOfBoundsException e3) {
                    index--;
                    throw new NoSuchElementException(e3.getMessage());
                }
            default:
                try {
                    next = Long.valueOf(((long[]) array)[index++]);
                    return next;
                } catch (ArrayIndexOutOfBoundsException e4) {
                    index--;
                    throw new NoSuchElementException(e4.getMessage());
                }
        }
    }
}
