/*
 * Bundles a source sequence, a ro predicate and the boolean result it must match; each iterator
 * call builds a fresh om over this instance.
 */
package unnamed;

import java.util.Iterator;

public final class FilteredIterable implements fh0 {
    public final fh0 source;
    public final boolean matchResult;
    public final ro predicate;

    @Override
    public final Iterator iterator() {
        return new om(this);
    }

    public FilteredIterable(fh0 source, boolean matchResult, ro predicate) {
        this.source = source;
        this.matchResult = matchResult;
        this.predicate = predicate;
    }
}
