/*
 * An immutable value that marks a selection span by its page, paragraph and character index at
 * each end. Equality, hashing and the text form all use the six fields. The constructor checks
 * neither range nor order, so the start may come after the end and indices may be negative.
 */
package unnamed;

public final class MultiPageSelection {
    public final int startPageIndex;
    public final int startParagraphIndex;
    public final int startCharIndex;
    public final int endPageIndex;
    public final int endParagraphIndex;
    public final int endCharIndex;

    public MultiPageSelection(int startPageIndex, int startParagraphIndex, int startCharIndex, int endPageIndex, int endParagraphIndex, int endCharIndex) {
        this.startPageIndex = startPageIndex;
        this.startParagraphIndex = startParagraphIndex;
        this.startCharIndex = startCharIndex;
        this.endPageIndex = endPageIndex;
        this.endParagraphIndex = endParagraphIndex;
        this.endCharIndex = endCharIndex;
    }

    /**
     * Equal only when all six indices match. Comparison stops at the first field that differs,
     * starting with the start page.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MultiPageSelection)) return false;
        MultiPageSelection multiPageSelection = (MultiPageSelection) other;
        if (this.startPageIndex != multiPageSelection.startPageIndex) return false;
        if (this.startParagraphIndex != multiPageSelection.startParagraphIndex) return false;
        if (this.startCharIndex != multiPageSelection.startCharIndex) return false;
        if (this.endPageIndex != multiPageSelection.endPageIndex) return false;
        if (this.endParagraphIndex != multiPageSelection.endParagraphIndex) return false;
        return this.endCharIndex == multiPageSelection.endCharIndex;
    }

    public final int hashCode() {
        // Integer.hashCode returns its argument, so the seed is startPageIndex times 31: for
        // example, 62 for page 2. The next four fields go through hashStep in declaration order,
        // and endCharIndex is added last without further scaling.
        int startPage = Integer.hashCode(this.startPageIndex) * 31;
        return Integer.hashCode(this.endCharIndex) + SyntheticOutlines.hashStep(this.endParagraphIndex, SyntheticOutlines.hashStep(this.endPageIndex, SyntheticOutlines.hashStep(this.startCharIndex, SyntheticOutlines.hashStep(this.startParagraphIndex, startPage, 31), 31), 31), 31);
    }

    /**
     * Lists the fields in declaration order with their names, for example
     * MultiPageSelection(startPageIndex=0, ...).
     */
    public final String toString() {
        return "MultiPageSelection(startPageIndex=" + this.startPageIndex + ", startParagraphIndex=" + this.startParagraphIndex + ", startCharIndex=" + this.startCharIndex + ", endPageIndex=" + this.endPageIndex + ", endParagraphIndex=" + this.endParagraphIndex + ", endCharIndex=" + this.endCharIndex + ")";
    }
}
