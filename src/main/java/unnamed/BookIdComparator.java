/*
 * Sorts books with a BookComparator, and on a tie falls back to comparing their ids with the
 * arguments swapped. Equal primary keys therefore order by id in the direction opposite to
 * ComparisonUtils.compare's own.
 */
package unnamed;

import com.welrolor.minimalreader.data.Book;

import java.util.Comparator;

public final class BookIdComparator implements Comparator {
    public final int order;
    public final Comparator comparator;

    public BookIdComparator(Comparator comparator, int order) {
        this.order = order;
        this.comparator = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Both branches run the same steps, so the order value does not change the result.
        switch (this.order) {
            case 0:
                int result = ((BookComparator) this.comparator).compare(obj, obj2);
                if (result == 0) {
                    // Both arguments are cast to Book; any other type throws ClassCastException.
                    return ComparisonUtils.compare(Integer.valueOf(((Book) obj2).getId()), Integer.valueOf(((Book) obj).getId()));
                }
                return result;
            default:
                int result2 = ((BookComparator) this.comparator).compare(obj, obj2);
                if (result2 == 0) {
                    return ComparisonUtils.compare(Integer.valueOf(((Book) obj2).getId()), Integer.valueOf(((Book) obj).getId()));
                }
                return result2;
        }
    }
}
