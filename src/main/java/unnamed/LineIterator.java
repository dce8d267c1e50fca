/*
 * Splits a string into lines lazily and returns each line without its break, treating \r\n, a lone
 * \r or a lone \n as one break. hasNext finds the next break and caches the line's bounds, and
 * next returns that line and advances. state is 0 when a scan is needed, 1 when a line is ready
 * and 2 when finished.
 */
package unnamed;

import java.util.Iterator;

public final class LineIterator implements Iterator, IteratorMarker {
    public int state;
    public final String text;
    public int position = 0;
    // length of the line break after the current line, -1 when the text ends without one
    public int nextStart = 0;
    public int lineEnd = 0;

    public LineIterator(String str) {
        this.text = str;
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            this.state = 0;
            int i = this.lineEnd;
            int i2 = this.position;
            int i3 = this.nextStart;
            // Skips past the break so the next scan starts on the following line; for "a\r\nb",
            // position moves from 0 to 3.
            this.position = i3 + i;
            return this.text.subSequence(i2, i).toString();
        }
        Logger.logMissing();
        return null;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.state) {
            case 0:
                break;
            case 1:
                return true;
            default:
                return false;
        }
        // the previous line was the last one
        if (this.nextStart < 0) {
            this.state = 2;
            return false;
        }
        String str = this.text;
        int length = str.length();
        int i = 2;
        int i2 = this.position;
        int length2 = str.length();
        while (true) {
            // With no break before the end, the rest of the text is the last line and -1 marks
            // that nothing follows. For example, empty text yields one empty line, and "a\n"
            // yields "a" and then "".
            if (i2 >= length2) {
                i = -1;
                break;
            }
            char charAt = str.charAt(i2);
            if (charAt != '\n' && charAt != '\r') {
                i2++;
                continue;
            }
            if (charAt != '\r' || i2 + 1 >= str.length() || str.charAt(i2 + 1) != '\n') {
                i = 1;
            }
            length = i2;
            break;
        }
        this.state = 1;
        this.nextStart = i;
        this.lineEnd = length;
        return true;
    }
}
